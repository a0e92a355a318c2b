package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import prefs.PrefsManager;

import static com.app.nobrokerhood.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forum, polls and the notice board, each reached from the home screen of a signed-in resident. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /** Home of a signed-in resident, as the sign-in screens and the push service leave the device. */
    static Activity home(String userId) throws Exception {
        UserDataWrapper data = Screens.signIn(userId);
        PrefsManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "userVerifiedPref",
                data.getData().getUser().isUserVerified());
        Robolectric.buildService(DoorFirebaseMessagingService.class).create().get().onNewToken("push-" + userId);
        return Screens.startNext(Screens.start(DoorSplashScreen.class, null));
    }

    /** The community tab of the home screen, on its page number page (0 forum, 1 chats, 2 polls). */
    static Activity communityTab(Activity home, int page) {
        ((BottomNavigationView) Screens.view(home, "bottom_navigation")).setSelectedItemId(R.id.action_item2);
        Screens.settle();
        ((TabLayout) Screens.view(home, "tabLayout")).getTabAt(page).select();
        Screens.settle(2000);
        return home;
    }

    /** The value at a path of the chat database. */
    static Object db(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Screens.settle(300);
        return out[0];
    }

    /** The clickable view showing the text (or holding the view that shows it), or null. */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = byText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static View byText(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    /** Answers yes to the dialog on screen. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        Screens.click(d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Activity post(Activity home, String topic, String text) throws Exception {
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity form = Screens.startNext(home);
        type(form, "topicTextView", topic);
        type(form, "descriptionTextView", text);
        Screens.click(Screens.view(form, "postTextView"));
        return form;
    }

    @Test
    public void startDiscussion() throws Exception {
        Activity home = communityTab(home("usr1"), 0);
        Activity form = post(home, "Gym timings", "Can the gym open at 5 am?");
        assertEquals(StartNewForumActivity.class, form.getClass());
        assertTrue(form.isFinishing());
        String posts = String.valueOf(db("chat/soc1/forum"));
        assertTrue(posts, posts.contains("title=Gym timings") && posts.contains("userId=usr1"));
        assertTrue(Screens.screenText(home).contains("Gym timings"));
    }

    @Test
    public void discussionNeedsATopic() throws Exception {
        Activity form = post(communityTab(home("usr1"), 0), " ", "No topic given");
        assertEquals("Topic cannot be Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void replyInForum() throws Exception {
        Activity home = communityTab(home("usr1"), 0);
        post(home, "Parking stickers", "Where do we collect the new stickers?");
        post(home, "Lost keys", "Found a key ring near Tower A.");
        RecyclerView list = Screens.view(home, "forumRecyclerView");
        String shown = Screens.screenText(home);
        assertTrue(shown, shown.contains("Parking stickers") && shown.contains("Lost keys"));
        Screens.click(list.getChildAt(0).findViewById(R.id.llPostLayout));
        Activity detail = Screens.startNext(home);
        assertEquals(ForumDetailOrReplyActivity.class, detail.getClass());
        assertTrue(Screens.screenText(detail).contains("Found a key ring near Tower A."));
        type(detail, "chat_sdk_et_message_to_send", "At the office, 10 to 5.");
        Screens.click(Screens.view(detail, "chat_sdk_btn_chat_send_message"));
        assertTrue(Screens.screenText(detail).contains("At the office, 10 to 5."));
        String posts = String.valueOf(db("chat/soc1/forum"));
        assertTrue(posts, posts.contains("replyText=At the office, 10 to 5."));
    }

    @Test
    public void reactToDiscussion() throws Exception {
        Activity home = communityTab(home("usr1"), 0);
        post(home, "Diwali lights", "Shall we put lights on all towers?");
        View row = ((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0);
        Screens.click(row.findViewById(R.id.llLikeForum));
        RecyclerView emojis = row.findViewById(R.id.rvEmojis);
        Screens.click(emojis.getChildAt(0));
        String posts = String.valueOf(db("chat/soc1/forum"));
        assertTrue(posts, posts.contains("reaction={usr1={senderName=Asha Rao") && posts.contains("emojiUnicode=LIKE"));
        row = ((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0);
        Screens.click(row.findViewById(R.id.tvLikeForum));
        Activity likes = Screens.startNext(home);
        assertEquals(LikesActivity.class, likes.getClass());
        assertTrue(Screens.screenText(likes).contains("Diwali lights"));
    }

    @Test
    public void createPoll() throws Exception {
        Activity home = communityTab(home("usr1"), 2);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity form = Screens.startNext(home);
        assertEquals(ActivityCreatePolls.class, form.getClass());
        type(form, "titleEditText", "Pool timings");
        type(form, "descriptionEditText", "When should the pool open?");
        RecyclerView options = Screens.view(form, "rv_option");
        ((EditText) options.getChildAt(0).findViewById(R.id.edt_option)).setText("6 am");
        Screens.click(Screens.view(form, "txt_create_poll"));
        assertEquals(form.getString(R.string.toast_added_option_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        ((EditText) options.getChildAt(1).findViewById(R.id.edt_option)).setText("7 am");
        Screens.click(Screens.view(form, "txt_create_poll"));
        assertTrue(form.isFinishing());
        Map<String, String> poll = Screens.rows("poll").get(Screens.rows("poll").size() - 1);
        assertEquals("Pool timings", poll.get("title"));
        assertEquals(2, Screens.rows("polloption").stream().filter(o -> poll.get("id").equals(o.get("pollId"))).count());
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp") // room for the seed's notices under any posted by other tests
    public void readNotices() throws Exception {
        Activity home = home("usr1");
        Screens.click(byText(home, "Notices"));
        Activity board = Screens.startNext(home);
        String shown = Screens.screenText(board);
        assertTrue(shown, shown.contains("Water supply off on Saturday") && shown.contains("Diwali celebration at the clubhouse"));
        Screens.click(byText(board, "Water supply off on Saturday"));
        Activity detail = Screens.startNext(board);
        assertEquals(NoticeBoardDetailsActivity.class, detail.getClass());
        assertTrue(Screens.screenText(detail).contains("Please store water the evening before."));
    }

    @Test
    public void searchAndSaveNotices() throws Exception {
        Activity home = home("usr1");
        Screens.click(byText(home, "Notices"));
        Activity board = Screens.startNext(home);
        type(board, "searchEditText", "Diwali");
        Screens.settle(2500);
        String shown = Screens.screenText(board);
        assertTrue(shown, shown.contains("Diwali celebration at the clubhouse") && !shown.contains("Water supply off on Saturday"));
        View row = byText(board, "Diwali celebration at the clubhouse");
        while (row.findViewById(R.id.tvSave) == null) row = (View) row.getParent();
        Screens.click(row.findViewById(R.id.tvSave));
        assertTrue(Screens.rows("noticesave").stream().anyMatch(m -> "ntc2".equals(m.get("noticeId")) && "usr1".equals(m.get("userId"))));
    }

    @Test
    public void noticeOfAnotherSocietyIsRefused() throws Exception {
        home("usr1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeBoardDetailsActivity.class).putExtra("noticeId", "ntc4");
        Activity detail = Screens.start(NoticeBoardDetailsActivity.class, open);
        assertEquals("This notice is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(!Screens.screenText(detail).contains("Garden walkway repairs"));
    }
}
