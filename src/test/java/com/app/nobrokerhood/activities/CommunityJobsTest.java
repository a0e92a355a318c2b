/*
 * Drives the resident's community screens end to end under Robolectric: forum discussions,
 * reactions, photos, reports, moderation, polls and the notice board. Each test signs a seeded
 * user in through home, which leaves the app on its home activity. It then moves between screens
 * with the Screens helpers and the lookups here (byText, confirm, post). Results are checked on
 * screen, in toasts, and in stored state, read back from the chat database through db or from
 * server tables through Screens.rows. Data written by one test can still be present in later ones,
 * so checks rely on unique titles and on list order rather than on an empty store.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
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

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import prefs.PrefsManager;

import static com.app.nobrokerhood.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forum, polls and the notice board, each reached from the home screen of a signed-in resident. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /** Home of a signed-in resident, as the sign-in screens and the push service leave the device. */
    static Activity home(String userId) throws Exception {
        // The verified flag from the sign-in result is copied into preferences under
        // userVerifiedPref before any screen of the app is started.
        UserDataWrapper data = Screens.signIn(userId);
        PrefsManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "userVerifiedPref",
                data.getData().getUser().isUserVerified());
        // A push token tied to the user, such as push-usr1 for usr1, is handed to the push
        // service, which is built and created directly rather than started by the app.
        Robolectric.buildService(DoorFirebaseMessagingService.class).create().get().onNewToken("push-" + userId);
        // The splash is started with no intent, and startNext follows it to the activity it opens,
        // which callers treat as home.
        return Screens.startNext(Screens.start(DoorSplashScreen.class, null));
    }

    /** The community tab of the home screen, on its page number page (0 forum, 1 chats, 2 polls). */
    static Activity communityTab(Activity home, int page) {
        ((BottomNavigationView) Screens.view(home, "bottom_navigation")).setSelectedItemId(R.id.action_item2);
        // settle runs after the bottom tab switch and before tabLayout is looked up. page must be
        // within the tab count, or getTabAt returns null and select throws.
        Screens.settle();
        ((TabLayout) Screens.view(home, "tabLayout")).getTabAt(page).select();
        // The longer wait lets the chosen page load before callers read it. The same activity is
        // returned so calls chain, as in communityTab(home("usr1"), 0).
        Screens.settle(2000);
        return home;
    }

    /** The value at a path of the chat database. */
    static Object db(String path) {
        // An anonymous listener can only assign to effectively final locals, so a one-element
        // array carries the snapshot value out.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue turns nested nodes into maps and lists, so callers match on
                // Map.toString text such as title=Gym timings.
                out[0] = snapshot.getValue();
            }

            // A cancelled read leaves out[0] null, and callers' String.valueOf then yields "null",
            // which fails their contains checks.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The value is read only after this fixed wait, and the method returns null if the
        // callback has not run by then.
        Screens.settle(300);
        return out[0];
    }

    /** The clickable view showing the text (or holding the view that shows it), or null. */
    static View byText(View root, String text) {
        // contentEquals compares the characters of the shown CharSequence with the string, so
        // styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // From the matching label, parents are climbed until one has a click listener; if none
            // has one, the climb stops at the topmost view, which is returned.
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        // The search is depth-first in child order, so the first match in layout order wins; for
        // views that are not groups the loop never runs.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = byText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Searches the whole window from its decor view and fails the test, naming the text and the
     * screen, when nothing matches, so callers never get null.
     */
    static View byText(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    /** Answers yes to the dialog on screen. */
    static void confirm() {
        // Acts on the most recently shown dialog. AndroidX and framework AlertDialog are both
        // handled because their getButton methods sit on unrelated classes; any other dialog type
        // throws ClassCastException.
        Dialog d = ShadowDialog.getLatestDialog();
        Screens.click(d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Fills and submits the new-discussion form from the forum tab. The form is returned unchecked
     * so each caller can assert either that it finished or that it stayed open with a toast.
     */
    private static Activity post(Activity home, String topic, String text) throws Exception {
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity form = Screens.startNext(home);
        type(form, "topicTextView", topic);
        type(form, "descriptionTextView", text);
        Screens.click(Screens.view(form, "postTextView"));
        return form;
    }

    /**
     * A successful post closes the form, stores the title with the author's id under soc1, and
     * shows on the forum list of the same home screen.
     */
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

    /**
     * A topic of one space counts as empty: the topic toast shows and the form stays open.
     */
    @Test
    public void discussionNeedsATopic() throws Exception {
        Activity form = post(communityTab(home("usr1"), 0), " ", "No topic given");
        assertEquals("Topic cannot be Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    /**
     * Two posts are made, and row 0 opens the later one, Lost keys, whose description must show,
     * so the newest discussion is expected first.
     */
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
        // The reply goes through the chat input and send button, and it must appear on the detail
        // screen and be stored as replyText under the forum node.
        type(detail, "chat_sdk_et_message_to_send", "At the office, 10 to 5.");
        Screens.click(Screens.view(detail, "chat_sdk_btn_chat_send_message"));
        assertTrue(Screens.screenText(detail).contains("At the office, 10 to 5."));
        String posts = String.valueOf(db("chat/soc1/forum"));
        assertTrue(posts, posts.contains("replyText=At the office, 10 to 5."));
    }

    /**
     * Each pair of asterisks is dropped from the shown reply, so "*Tower A* at 9, *Tower B* at
     * 11." reads "Tower A at 9, Tower B at 11.". The check covers a second pair, not just the
     * first.
     */
    @Test
    public void replyInForumWithTwoBoldWords() throws Exception {
        Activity home = communityTab(home("usr1"), 0);
        post(home, "Water supply", "When does the tanker come?");
        Screens.click(((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0).findViewById(R.id.llPostLayout));
        Activity detail = Screens.startNext(home);
        type(detail, "chat_sdk_et_message_to_send", "*Tower A* at 9, *Tower B* at 11.");
        Screens.click(Screens.view(detail, "chat_sdk_btn_chat_send_message"));
        String shown = Screens.screenText(detail);
        assertTrue(shown, shown.contains("Tower A at 9, Tower B at 11."));
    }

    @Test
    public void reactToDiscussion() throws Exception {
        Activity home = communityTab(home("usr1"), 0);
        post(home, "Diwali lights", "Shall we put lights on all towers?");
        View row = ((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0);
        // Tapping the like area opens the emoji strip inside the same row, and its first item
        // gives the LIKE reaction.
        Screens.click(row.findViewById(R.id.llLikeForum));
        RecyclerView emojis = row.findViewById(R.id.rvEmojis);
        Screens.click(emojis.getChildAt(0));
        String posts = String.valueOf(db("chat/soc1/forum"));
        // The reaction is stored under reaction, keyed by the reacting user's id, with that user's
        // name and the emoji code.
        assertTrue(posts, posts.contains("reaction={usr1={senderName=Asha Rao") && posts.contains("emojiUnicode=LIKE"));
        // The row is looked up again instead of reusing the earlier reference, so the count is
        // read from the view the list shows after the reaction.
        row = ((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0);
        TextView count = row.findViewById(R.id.tvLikeForum);
        // One reaction must read exactly "1 Like". Tapping the count opens the likes screen, which
        // must show the title and the reactor's name.
        assertTrue(count.getVisibility() == View.VISIBLE && "1 Like".contentEquals(count.getText()));
        Screens.click(count);
        Activity likes = Screens.startNext(home);
        assertEquals(LikesActivity.class, likes.getClass());
        String shown = Screens.screenText(likes);
        assertTrue(shown, shown.contains("Diwali lights") && shown.contains("Asha Rao"));
    }

    @Test
    public void discussionWithPhotos() throws Exception {
        Activity home = communityTab(home("usr1"), 0);
        // Camera and storage permissions are granted up front, so the photo choice goes ahead
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity form = Screens.startNext(home);
        // Two small 40 by 30 pixel JPEGs are written to temp files and passed to
        // AlbumSelectActivity before the form's library choice starts it.
        File a = File.createTempFile("IMG_", ".jpg"), b = File.createTempFile("IMG_", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", a);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", b);
        AlbumSelectActivity.setFiles(Arrays.asList(a, b));
        Screens.click(Screens.view(form, "captureImageRelativeLayout"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Choose from Library
        // The album screen is built from the exact intent the form asked for, and its result code
        // and data go back to the form as the reply to that request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity album = Robolectric.buildActivity(AlbumSelectActivity.class, pick).create().get();
        shadowOf(form).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Screens.settle(3000);
        // Both picked files must reach the form's image list before posting.
        assertEquals(2, ((RecyclerView) Screens.view(form, "imageListRecyclerView")).getAdapter().getItemCount());
        type(form, "topicTextView", "Garden photos");
        type(form, "descriptionTextView", "New plants by the pool.");
        Screens.click(Screens.view(form, "postTextView"));
        String posts = String.valueOf(db("chat/soc1/forum"));
        // Both images are stored in imageUrlList as quoted file URIs, each ending in _image.jpg.
        assertTrue(posts, posts.contains("imageUrlList=[\"file:") && posts.contains("_image.jpg\",\"file:"));
        RecyclerView strip = ((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0).findViewById(R.id.forumImageRecyclerView);
        assertEquals(2, strip.getChildCount());
        Screens.click(strip.getChildAt(1).findViewById(R.id.thumbnail));
        // Tapping the second thumbnail opens the image pager with every image of the post in
        // param1, two here, not just the tapped one.
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getStringArrayListExtra("param1").size());
    }

    /**
     * Report must sit at index item, because the detail menu lists it second and the list row's
     * menu first. The item is tapped, the confirmation answered yes, and the toast compared.
     */
    private static void reportFromMenu(int item, String expected) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Report", String.valueOf(menu.getItemAtPosition(item)));
        menu.performItemClick(null, item, item);
        Screens.settle();
        confirm();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * usr1 posts, then usr2 follows and reports the post. The width check confirms the title is
     * laid out, not only set.
     */
    @Test
    public void followAndReportDiscussion() throws Exception {
        post(communityTab(home("usr1"), 0), "Loud music at night", "Tower B, after 11 pm.");
        Activity home = communityTab(home("usr2"), 0);
        Screens.click(((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0).findViewById(R.id.llPostLayout));
        Activity detail = Screens.startNext(home);
        TextView title = Screens.view(detail, "title_tv");
        assertTrue(title.getWidth() > 0 && "Loud music at night".contentEquals(title.getText()));
        Screens.click(Screens.view(detail, "add_text_view"));
        assertEquals("Following", ((TextView) Screens.view(detail, "add_text_view")).getText().toString());
        // Following stores usr2=true under the post.
        assertTrue(String.valueOf(db("chat/soc1/forum")).contains("usr2=true"));
        View menu = Screens.view(detail, "imgMenu");
        assertTrue(menu.isShown());
        Screens.click(menu); // the post's menu: Chat Privately, Report
        reportFromMenu(1, "Reported. The society's moderators will review it.");
        // The detail closes and the same post is reported again from its list row, which must be
        // refused with a toast.
        detail.finish();
        Screens.click(((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0).findViewById(R.id.imgMenu));
        reportFromMenu(0, "You have already reported this");
        // Exactly one forumreport row for usr2 must exist, so the refused report writes nothing.
        assertEquals(1, Screens.rows("forumreport").stream().filter(r -> "usr2".equals(r.get("userId"))).count());
    }

    /** A discussion by a resident who has since moved out (no contact of theirs is kept here), opened by Asha. */
    private static Activity movedOutResidentsPost(String topic) throws Exception {
        Activity home = home("usr1");
        ForumQuestionModel post = new ForumQuestionModel();
        post.setTitle(topic);
        post.setDescription("Who owns the blue cycle by the gate?");
        // The author id is usr4, not the reader, and the status is a JSON string, the form the
        // other tests find in stored posts.
        post.setUserId("usr4");
        post.setStatus("{\"status\":\"ACTIVE\"}");
        // push gives the node a new unique key, and the write comes before the forum tab opens, so
        // the list's first row is this post.
        FirebaseDatabase.getInstance().getReference("chat/soc1/forum").push().setValue(post); // as the author's phone wrote it
        communityTab(home, 0);
        Screens.click(((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0).findViewById(R.id.llPostLayout));
        Activity detail = Screens.startNext(home);
        assertTrue(Screens.screenText(detail).contains("Who owns the blue cycle by the gate?"));
        return detail;
    }

    /**
     * The post's menu must still open a popup when no contact of its author is kept.
     */
    @Test
    public void discussionOfAResidentWhoMovedOutHasItsMenu() throws Exception {
        Activity detail = movedOutResidentsPost("Cycle stand");
        Screens.click(Screens.view(detail, "imgMenu")); // the post's menu: Chat Privately, Report
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * The author's name slot must not fall back to the reader's own name.
     */
    @Test
    public void discussionOfAResidentWhoMovedOutIsNotShownAsTheReaders() throws Exception {
        Activity detail = movedOutResidentsPost("Cycle by the gate");
        assertTrue(!"Asha Rao".contentEquals(((TextView) Screens.view(detail, "name_text_view")).getText()));
    }

    /** A discussion posted in Cedar Court (moderated) by a resident, opened by its admin. */
    private static Activity pendingForModerator(String topic) throws Exception {
        // usr82 posts in soc8, where the new discussion is stored as PENDING while the form still
        // closes.
        Activity form = post(communityTab(home("usr82"), 0), topic, "Cars block the ramp every morning.");
        assertTrue(form.isFinishing() && String.valueOf(db("chat/soc8/forum")).contains("status={\"status\":\"PENDING\"}"));
        // usr81 then signs in as the moderator of soc8 and sees the post marked Waiting for
        // approval.
        Activity home = communityTab(home("usr81"), 0);
        assertTrue(Screens.screenText(home).contains("Waiting for approval"));
        // Here the whole first row is clicked, not its llPostLayout, and the activity it starts is
        // returned as the detail.
        Screens.click(((RecyclerView) Screens.view(home, "forumRecyclerView")).getChildAt(0));
        return Screens.startNext(home);
    }

    @Test
    public void moderatorApprovesOrRejectsWithAReason() throws Exception {
        Activity detail = pendingForModerator("Parking on the ramp");
        Screens.click(Screens.view(detail, "btnApprove"));
        Screens.settle(2000); // the approve slider plays, then the status is written
        // Approval stores ACTIVE followed by an approvedOrRejectedOn field, and the detail then
        // offers Follow.
        assertTrue(String.valueOf(db("chat/soc8/forum")).contains("{\"status\":\"ACTIVE\",\"approvedOrRejectedOn\""));
        assertTrue(Screens.screenText(detail).contains("Follow"));
        // A second pending post is needed for the rejection because the first is already approved.
        detail = pendingForModerator("Ramp parking again");
        Screens.click(Screens.view(detail, "btnReject"));
        View sheet = ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("Forum Rejection Bottom Sheet Dialog").getView();
        assertTrue(!sheet.findViewById(R.id.submitButton).isEnabled()); // no reason picked yet
        // Picking Offensive enables submit, and the stored status then carries REJECTED with
        // rejectionReason Offensive.
        Screens.click(sheet.findViewById(R.id.tvOffensive));
        Screens.click(sheet.findViewById(R.id.submitButton));
        Screens.settle(2000);
        assertTrue(String.valueOf(db("chat/soc8/forum")).contains("\"status\":\"REJECTED\",\"rejectionReason\":\"Offensive\""));
        // Back as the author, the rejected post is still listed and shows its reason.
        String shown = Screens.screenText(communityTab(home("usr82"), 0));
        assertTrue(shown, shown.contains("Ramp parking again") && shown.contains("Offensive"));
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
        // With only the first option filled, creating fails with the blank-option toast; once the
        // second is filled, the form finishes.
        Screens.click(Screens.view(form, "txt_create_poll"));
        assertEquals(form.getString(R.string.toast_added_option_cannot_be_blank), ShadowToast.getTextOfLatestToast());
        ((EditText) options.getChildAt(1).findViewById(R.id.edt_option)).setText("7 am");
        Screens.click(Screens.view(form, "txt_create_poll"));
        assertTrue(form.isFinishing());
        // The newest poll is taken as the last row returned, and exactly two polloption rows must
        // point at its id.
        Map<String, String> poll = Screens.rows("poll").get(Screens.rows("poll").size() - 1);
        assertEquals("Pool timings", poll.get("title"));
        assertEquals(2, Screens.rows("polloption").stream().filter(o -> poll.get("id").equals(o.get("pollId"))).count());
        // The poll web page lists the poll for its author but not for usr81, the moderator of
        // another society.
        assertTrue(Screens.get("hood-webview/poll?openInHybrid=true", "usr1").contains("Pool timings"));
        assertTrue(!Screens.get("hood-webview/poll?openInHybrid=true", "usr81").contains("Pool timings")); // Cedar Court
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp") // room for the seed's notices under any posted by other tests
    public void readNotices() throws Exception {
        Activity home = home("usr1");
        // Notices is a label on home, so byText climbs to its clickable parent.
        Screens.click(byText(home, "Notices"));
        Activity board = Screens.startNext(home);
        String shown = Screens.screenText(board);
        assertTrue(shown, shown.contains("Water supply off on Saturday") && shown.contains("Diwali celebration at the clubhouse"));
        Screens.click(byText(board, "Water supply off on Saturday"));
        // The unread count is read right after the notice is tapped, before the detail opens.
        CharSequence unread = ((TextView) Screens.view(board, "tvUnreadCountCircle")).getText();
        Activity detail = Screens.startNext(board);
        assertEquals(NoticeBoardDetailsActivity.class, detail.getClass());
        assertTrue(Screens.screenText(detail).contains("Please store water the evening before."));
        // Notices is tapped again on home, which still exists under the detail, and the new board
        // must show the captured unread count.
        Screens.click(byText(home, "Notices"));
        assertEquals(unread.toString(), ((TextView) Screens.view(Screens.startNext(home), "tvUnreadCountCircle")).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void filterNoticesByTwoCategories() throws Exception {
        Activity home = home("usr1");
        Screens.click(byText(home, "Notices"));
        Activity board = Screens.startNext(home);
        Screens.click(Screens.view(board, "tvFilterCategory"));
        View sheet = ((androidx.fragment.app.FragmentActivity) board).getSupportFragmentManager()
                .findFragmentByTag("NoticeCategoryBottomSheet").getView();
        // With two categories picked, notices of either show: both seed notices stay while Lift
        // maintenance in Tower A is hidden.
        Screens.click(byText(sheet, "EVENT"));
        Screens.click(byText(sheet, "MAINTENANCE"));
        Screens.click(sheet.findViewById(R.id.tvApply));
        String shown = Screens.screenText(board);
        assertTrue(shown, shown.contains("Water supply off on Saturday") && shown.contains("Diwali celebration at the clubhouse")
                && !shown.contains("Lift maintenance in Tower A"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void filterKeptWhenTheSheetIsOpenedAgain() throws Exception {
        Activity home = home("usr1");
        Screens.click(byText(home, "Notices"));
        Activity board = Screens.startNext(home);
        // The sheet is looked up by tag at each step rather than held, so every step acts on the
        // sheet shown at that moment.
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) board).getSupportFragmentManager();
        Screens.click(Screens.view(board, "tvFilterCategory"));
        Screens.click(byText(fm.findFragmentByTag("NoticeCategoryBottomSheet").getView(), "EVENT"));
        Screens.click(fm.findFragmentByTag("NoticeCategoryBottomSheet").getView().findViewById(R.id.tvApply));
        Screens.click(Screens.view(board, "tvFilterCategory")); // EVENT is still ticked: apply it again
        Screens.click(fm.findFragmentByTag("NoticeCategoryBottomSheet").getView().findViewById(R.id.tvApply));
        String shown = Screens.screenText(board);
        // With only EVENT kept, the Diwali notice stays and the water notice is hidden.
        assertTrue(shown, shown.contains("Diwali celebration at the clubhouse") && !shown.contains("Water supply off on Saturday"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void ownersOnlyNoticeIsNotOnATenantsBoard() throws Exception {
        Activity home = home("usr3"); // a tenant of B-201
        Screens.click(byText(home, "Notices"));
        String shown = Screens.screenText(Screens.startNext(home));
        // The owners' Tower B notice must be absent from a tenant's board while general notices
        // remain.
        assertTrue(shown, shown.contains("Diwali celebration at the clubhouse") && !shown.contains("Tower B owners' meeting"));
    }

    @Test
    public void searchAndSaveNotices() throws Exception {
        Activity home = home("usr1");
        Screens.click(byText(home, "Notices"));
        Activity board = Screens.startNext(home);
        type(board, "searchEditText", "Diwali");
        // Results are read after a 2.5 second wait.
        Screens.settle(2500);
        String shown = Screens.screenText(board);
        assertTrue(shown, shown.contains("Diwali celebration at the clubhouse") && !shown.contains("Water supply off on Saturday"));
        // byText returns the clickable part of the row, which may not hold the save button, so
        // parents are climbed until one contains tvSave.
        View row = byText(board, "Diwali celebration at the clubhouse");
        while (row.findViewById(R.id.tvSave) == null) row = (View) row.getParent();
        Screens.click(row.findViewById(R.id.tvSave));
        // Saving stores a noticesave row pairing notice ntc2 with usr1.
        assertTrue(Screens.rows("noticesave").stream().anyMatch(m -> "ntc2".equals(m.get("noticeId")) && "usr1".equals(m.get("userId"))));
    }

    @Test
    public void noticeByIdFromPushOrLink() throws Exception {
        home("usr3"); // Tower B
        PrefsManager.getInstance().putString(RuntimeEnvironment.getApplication(), "user_email", "9000000003"); // as the sign-in leaves it
        // The message data carries the tenant/notice deep link and notice id ntc2 along with its
        // title and texts.
        Robolectric.setupService(DoorFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("messageType", "GENERAL").addData("title", "Diwali at the clubhouse").addData("bigMessage", "Programme inside")
                .addData("smallMessage", "Diwali").addData("deepLink", "tenant/notice").addData("noticeId", "ntc2").build());
        Screens.settle();
        Notification push = null;
        // The notification is picked by title from all those posted, so others do not interfere;
        // if none matches, push stays null and the next line throws.
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Diwali at the clubhouse".equals(n.extras.getString(Notification.EXTRA_TITLE))) push = n;
        }
        // The notification's saved content intent is replayed through the splash, and the screen
        // it opens must show the notice body and its attachment name.
        Activity detail = Screens.startNext(Screens.start(DoorSplashScreen.class, shadowOf(push.contentIntent).getSavedIntent()));
        String shown = Screens.screenText(detail);
        assertTrue(shown, shown.contains("The programme is attached.") && shown.contains("diwali-poster.jpg"));
        // A link uses the extra key deeplink, spelt unlike the push data key, with ntc4 from
        // another society; a toast follows and that notice's title must not show.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DoorSplashScreen.class)
                .putExtra("deeplink", "tenant/notice").putExtra("noticeId", "ntc4"); // Palm Grove's
        detail = Screens.startNext(Screens.start(DoorSplashScreen.class, link));
        assertEquals("This notice is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(!Screens.screenText(detail).contains("Garden walkway repairs"));
    }
}
