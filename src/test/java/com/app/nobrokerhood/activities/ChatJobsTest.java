package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.models.User;
import com.taltefen.activities.CometRingingActivity;
import com.taltefen.service.CometRingingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.app.nobrokerhood.activities.CommunityJobsTest.byText;
import static com.app.nobrokerhood.activities.CommunityJobsTest.communityTab;
import static com.app.nobrokerhood.activities.CommunityJobsTest.db;
import static com.app.nobrokerhood.activities.CommunityJobsTest.home;
import static com.app.nobrokerhood.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats with residents and groups (chat database stand-in) and the call log, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A new process: the chat sign-in keeps no screen of an earlier test as its context. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(app.util.FirebaseChatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.util.FirebaseChatManager.class, "appContext", null);
    }

    /** The contact picker the chats tab opens, after two other residents have used chat. */
    private static Activity newChat() throws Exception {
        home("usr2");
        home("usr3");
        Activity home = communityTab(home("usr1"), 1);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity pick = Screens.startNext(home);
        Screens.settle(2000);
        return pick;
    }

    /** Scrolls the contact list to its first (0) or last (-1) row. */
    private static void scroll(Activity pick, int row) {
        androidx.recyclerview.widget.RecyclerView contacts = Screens.view(pick, "contactsRecyclerView");
        contacts.scrollToPosition(row < 0 ? contacts.getAdapter().getItemCount() - 1 : row);
        Screens.settle();
    }

    @Test
    public void chatWithResident() throws Exception {
        Activity pick = newChat();
        scroll(pick, -1);
        Screens.click(byText(pick, "Vikram Shetty"));
        CommunityJobsTest.confirm();
        Activity chat = Screens.startNext(pick);
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(Screens.screenText(chat).contains("Vikram Shetty"));
        type(chat, "userMessageEditText", "Hello Vikram, is the lift working?");
        Screens.click(Screens.view(chat, "sendMessageImageView"));
        assertTrue(Screens.screenText(chat).contains("Hello Vikram, is the lift working?"));
        String threads = String.valueOf(db("chat/soc1/threads"));
        assertTrue(threads, threads.contains("payload=Hello Vikram, is the lift working?") && threads.contains("usr2={count=1"));
    }

    /** Makes a group with Vikram and Meera from the contact picker; the chat screen it opens. */
    private static Activity makeGroup(Activity pick, String name, boolean open) throws Exception {
        Screens.click(byText(pick, "Create a group"));
        Activity form = Screens.startNext(pick);
        type(form, "groupNameEditText", name);
        type(form, "groupDescEditText", "School runs and events");
        if (open) Screens.click(Screens.view(form, "publicRadioButton"));
        Screens.click(Screens.view(form, "createGroupButton"));
        assertEquals(form.getString(R.string.group_member_limit_required), ShadowToast.getTextOfLatestToast());
        Screens.click(Screens.view(form, "addMembersRelativeLayout"));
        Intent asked = shadowOf(form).peekNextStartedActivity();
        Activity members = Screens.startNext(form);
        Screens.settle(2000);
        Screens.click(byText(members, "Meera Iyer"));
        scroll(members, -1);
        Screens.click(byText(members, "Vikram Shetty"));
        Screens.click(Screens.view(members, "continueLinearLayout"));
        shadowOf(form).receiveResult(asked, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        Screens.click(Screens.view(form, "createGroupButton"));
        return Screens.startNext(form);
    }

    @Test
    public void createGroup() throws Exception {
        Activity chat = makeGroup(newChat(), "Tower B parents", false);
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(Screens.screenText(chat).contains("Tower B parents"));
        String threads = String.valueOf(db("chat/soc1/threads"));
        assertTrue(threads, threads.contains("name=Tower B parents") && threads.contains("usr2=") && threads.contains("usr3="));
    }

    /** The public groups screen that the contact picker of the resident's chats tab opens. */
    private static Activity publicGroups(String userId) throws Exception {
        Activity home = communityTab(home(userId), 1);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity pick = Screens.startNext(home);
        Screens.settle(2000);
        Screens.click(byText(pick, "Join public groups"));
        Activity join = Screens.startNext(pick);
        Screens.settle(2000);
        return join;
    }

    @Test
    public void joinPublicGroup() throws Exception {
        Activity pick = newChat();
        makeGroup(pick, "Book club", true);
        Activity join = publicGroups("usr5"); // Kiran, who is not in the group
        assertTrue(Screens.screenText(join).contains("Book club"));
        Screens.click(Screens.view(join, "joinTextView"));
        assertTrue(join.isFinishing());
        String threads = String.valueOf(db("chat/soc1/threads"));
        assertTrue(threads, threads.contains("payload=Kiran Menon has joined the group") && threads.contains("usr5={status=member}"));
    }

    @Test
    public void callLogs() throws Exception {
        home("usr1");
        Activity directory = Screens.start(DirectoryActivity.class, null);
        Screens.click(Screens.view(directory, "callLogRelativeLayout"));
        Activity logs = Screens.startNext(directory);
        String shown = Screens.screenText(logs);
        assertTrue(shown, shown.contains("Vikram Shetty") && shown.contains("Ramesh Kumar"));
    }

    @Test
    public void voiceCall() throws Exception {
        home("usr2"); // Vikram's phone hears his calls
        Activity home = home("usr1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity menu = Screens.start(ActivityDynamicDirectory.class, new Intent(home, ActivityDynamicDirectory.class).putExtra("title", "Directory"));
        Screens.click(byText(menu, "Residents Directory"));
        Activity blocks = Screens.startNext(menu);
        Screens.click(byText(blocks, "Tower B"));
        Activity tower = Screens.startNext(blocks);
        RecyclerView flats = Screens.view(tower, "footerRecycler");
        flats.scrollToPosition(flats.getAdapter().getItemCount() - 1);
        Screens.settle();
        View row = null;
        for (int i = 0; i < flats.getChildCount(); i++) {
            if (Screens.texts(flats.getChildAt(i)).contains("Vikram Shetty")) row = flats.getChildAt(i);
        }
        Screens.click(row.findViewById(R.id.callImageView));
        CommunityJobsTest.confirm();
        Intent service;
        do service = shadowOf(app).getNextStartedService(); while (!CometRingingService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(CometRingingService.class, service).create().startCommand(0, 1);
        Screens.settle();
        Activity ringing = Screens.start(CometRingingActivity.class, shadowOf(app).getNextStartedActivity());
        String shown = Screens.screenText(ringing);
        assertTrue(shown, shown.contains("Vikram Shetty") && shown.contains("Calling..."));
        assertEquals("per2", ((User) CometChat.getActiveCall().getCallReceiver()).getUid());
        Screens.click(Screens.view(ringing, "btnReject"));
        assertTrue(ringing.isFinishing());
        assertNull(CometChat.getActiveCall());
    }
}
