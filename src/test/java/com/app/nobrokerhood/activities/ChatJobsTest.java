/*
 * Drives chat, group, call, push and newer chat-screen flows end to end in Robolectric against the
 * test server. Residents are signed in with CommunityJobsTest.home, and Screens moves between
 * screens. Results are checked both on screen text and on the server's chat thread dump, which
 * stored reads. started and answer do the system's part: started takes the app's queued screen or
 * service intent for a class, and answer hands a finished screen's result back to its caller.
 * Tests that change server rows or remote configuration undo the change in finally, because the
 * server is shared by later tests.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.cometchat.pro.constants.CometChatConstants;
import com.cometchat.pro.core.Call;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.TextMessage;
import com.cometchat.pro.models.User;
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService;
import com.app.nobrokerhood.services.ChatSyncForegroundService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.selrezo.chatSdk.ui.main.NbChatMainActivity;
import com.taltefen.activities.CometRingingActivity;
import com.taltefen.activities.FeedbackDialogActivity;
import com.taltefen.activities.OngoingCallActivity;
import com.taltefen.broadcast_receivers.VoipNotificationAction;
import com.taltefen.service.CometRingingService;
import com.taltefen.service.OngoingCallService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PrefsManager;
import voip.CallConstants;

import static com.app.nobrokerhood.Screens.type;
import static com.app.nobrokerhood.activities.CommunityJobsTest.byText;
import static com.app.nobrokerhood.activities.CommunityJobsTest.communityTab;
import static com.app.nobrokerhood.activities.CommunityJobsTest.db;
import static com.app.nobrokerhood.activities.CommunityJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats with residents and groups (chat database stand-in), their attachments, calls and the call log, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** A new process: the chat sign-in keeps no screen of an earlier test as its context. */
    /** The chat database's threads hold every part. */
    private static void stored(String... parts) {
        // The thread map is turned into its toString form, so parts are written as key=value
        // pieces such as "usr2={count="; the whole dump is the failure message.
        String threads = String.valueOf(db("chat/soc1/threads"));
        // Each part only has to occur somewhere; their order is not checked.
        for (String part : parts) assertTrue(threads, threads.contains(part));
    }

    /** The contact picker the chats tab opens, after two other residents have used chat. */
    private static Activity newChat() throws Exception {
        // usr2 and usr3 sign in first so that they have used chat and appear in the picker; usr1
        // signs in last and stays the current user.
        home("usr2");
        home("usr3");
        Activity home = communityTab(home("usr1"), 1);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity pick = Screens.startNext(home);
        // the residents the chat database sends are read on their own thread, then listed anew
        RecyclerView rows = Screens.view(pick, "contactsRecyclerView");
        // The picker's first adapter is kept so the wait can tell when the list is replaced. After
        // 100 rounds of 100 ms the method returns regardless, and a later lookup fails instead.
        RecyclerView.Adapter<?> empty = rows.getAdapter();
        for (int i = 0; i < 100 && rows.getAdapter() == empty; i++) Screens.settle(100);
        return pick;
    }

    /** The chat with Vikram that the contact picker opens. */
    private static Activity chatWithVikram() throws Exception {
        Activity pick = newChat();
        pick(pick, "Vikram Shetty");
        CommunityJobsTest.confirm();
        // The chat screen is the next screen the picker started.
        return Screens.startNext(pick);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so the screen's room is shared as drawn
    public void chatWithResident() throws Exception {
        Activity chat = chatWithVikram();
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(Screens.screenText(chat).contains("Vikram Shetty"));
        // The message field must be at least partly on screen, which depends on real text
        // measurement.
        assertTrue(Screens.view(chat, "userMessageEditText").getGlobalVisibleRect(new Rect()));
        type(chat, "userMessageEditText", "Hello Vikram, is the lift working?");
        Screens.click(Screens.view(chat, "sendMessageImageView"));
        // rowWith searches from the bottom, so this is the newest shown text row.
        android.widget.TextView sent = rowWith(chat, R.id.txt_content).findViewById(R.id.txt_content);
        assertTrue(sent.getText().toString().contains("Hello Vikram, is the lift working?"));
        assertTrue(sent.getGlobalVisibleRect(new Rect()));
        stored("payload=Hello Vikram, is the lift working?", "usr2={count="); // unread by Vikram
    }

    private static void pick(Activity picker, String name) {
        pick(picker, "contactsRecyclerView", name);
    }

    /** Scrolls the list until the resident shows, and taps the row. */
    private static void pick(Activity picker, String list, String name) {
        Screens.click(shown(picker, list, name));
    }

    /** Scrolls the list until the resident shows: the row. */
    private static View shown(Activity screen, String list, String name) {
        RecyclerView rows = Screens.view(screen, list);
        // Positions are scrolled to one by one, with 200 ms each, until the name appears. An empty
        // list skips the loop, and the assertion below then fails with the screen text as its
        // message.
        for (int i = 0; i < rows.getAdapter().getItemCount() && byText(screen.getWindow().getDecorView(), name) == null; i++) {
            rows.scrollToPosition(i);
            Screens.settle(200);
        }
        assertNotNull(Screens.screenText(screen), byText(screen.getWindow().getDecorView(), name));
        // The view returned is the first one whose text matches; pick then clicks it.
        return byText(screen, name);
    }

    /** Makes a group with Vikram and Meera from the contact picker; the chat screen it opens. */
    private static Activity makeGroup(Activity pick, String name, boolean open, String... people) throws Exception {
        Screens.click(byText(pick, "Create a group"));
        Activity form = Screens.startNext(pick);
        type(form, "groupNameEditText", name);
        type(form, "groupDescEditText", "School runs and events");
        // open selects the public radio button; otherwise the form's default stays.
        if (open) Screens.click(Screens.view(form, "publicRadioButton"));
        Screens.click(Screens.view(form, "createGroupButton"));
        // Creating a group before any member is picked must fail with the member-limit toast; this
        // is checked on every group the tests make.
        assertEquals(form.getString(R.string.group_member_limit_required), ShadowToast.getTextOfLatestToast());
        Screens.click(Screens.view(form, "addMembersRelativeLayout"));
        // Peeked rather than taken, because startNext below consumes the same request and
        // receiveResult later needs it to match the result.
        Intent asked = shadowOf(form).peekNextStartedActivity();
        Activity members = Screens.startNext(form);
        Screens.settle(2000);
        // Residents are picked in the order given.
        for (String person : people) pick(members, person);
        Screens.click(Screens.view(members, "continueLinearLayout"));
        // The picker's result is handed to the form by hand, because the two screens run under
        // separate controllers.
        shadowOf(form).receiveResult(asked, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        // The second create now passes and opens the group's chat screen.
        Screens.click(Screens.view(form, "createGroupButton"));
        return Screens.startNext(form);
    }

    @Test
    public void createGroup() throws Exception {
        Activity chat = makeGroup(newChat(), "Tower B parents", false, "Meera Iyer", "Vikram Shetty");
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(Screens.screenText(chat).contains("Tower B parents"));
        assertTrue(Screens.screenText(chat).contains("created group Tower B parents")); // the welcome line, shown where its row hides the bubble
        // The member ids appear as keys of the stored thread.
        stored("name=Tower B parents", "usr2=", "usr3=");
        for (Object thread : ((Map<?, ?>) db("chat/soc1/threads")).values()) {
            Map<?, ?> details = (Map<?, ?>) ((Map<?, ?>) thread).get("details");
            // String.valueOf accepts the type whether it is stored as a number or as text. If no
            // thread had this name the loop would check nothing, but stored above already requires
            // one.
            if (details != null && "Tower B parents".equals(details.get("name"))) assertEquals("1", String.valueOf(details.get("type_v4"))); // private, untouched
        }
    }

    /** The public groups screen that the contact picker of the resident's chats tab opens. */
    private static Activity publicGroups(String userId) throws Exception {
        Activity home = communityTab(home(userId), 1);
        Screens.click(Screens.view(home, "addFloatingButton"));
        Activity pick = Screens.startNext(home);
        // The fixed waits let the residents, and then the public groups, arrive from the server.
        Screens.settle(2000);
        Screens.click(byText(pick, "Join public groups"));
        Activity join = Screens.startNext(pick);
        Screens.settle(2000);
        return join;
    }

    @Test
    public void joinPublicGroup() throws Exception {
        Activity pick = newChat();
        // The group is made public so that residents outside it can find it.
        makeGroup(pick, "Book club", true, "Meera Iyer", "Vikram Shetty");
        // usr5's resident signs in afterwards and is not among the members.
        Activity join = publicGroups("usr5"); // Kiran, who is not in the group
        assertTrue(Screens.screenText(join).contains("Book club"));
        // The first join button on the screen is the one clicked.
        Screens.click(Screens.view(join, "joinTextView"));
        assertTrue(join.isFinishing());
        // The join appears as a system line in the thread and as usr5's member status.
        stored("payload=Kiran Menon has joined the group", "usr5={status=member}");
    }

    @Test
    public void callLogs() throws Exception {
        home("usr1");
        // With a null intent, the screen is started with a plain explicit intent.
        Activity directory = Screens.start(DirectoryActivity.class, null);
        Screens.click(Screens.view(directory, "callLogRelativeLayout"));
        Activity logs = Screens.startNext(directory);
        String shown = Screens.screenText(logs);
        assertTrue(shown, shown.contains("Vikram Shetty") && shown.contains("Ramesh Kumar"));
    }

    /** The oldest intent the app has started and no test took yet for the class (a screen or a service). */
    private static Intent started(Class<?> type, boolean service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        // Intents of other classes are taken off the queue and dropped; when the queue runs out,
        // the null it returns ends the loop with a NullPointerException.
        do i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
        while (!type.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    @Test
    public void voiceCall() throws Exception {
        home("usr2"); // Vikram's phone hears his calls
        // usr1 signs in last and is the caller.
        Activity home = home("usr1");
        Application app = RuntimeEnvironment.getApplication();
        // Microphone permission is granted before the call is started.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity menu = Screens.start(ActivityDynamicDirectory.class, new Intent(home, ActivityDynamicDirectory.class).putExtra("title", "Directory"));
        Screens.click(byText(menu, "Residents Directory"));
        Activity blocks = Screens.startNext(menu);
        Screens.click(byText(blocks, "Tower B"));
        Activity tower = Screens.startNext(blocks);
        RecyclerView flats = Screens.view(tower, "footerRecycler");
        // Scrolls to the last flat so that the rows at the end of the tower's list are bound
        // before they are searched.
        flats.scrollToPosition(flats.getAdapter().getItemCount() - 1);
        Screens.settle();
        View row = null;
        // Only bound child views are checked, and the last match wins; no match leaves row null,
        // so the click below fails.
        for (int i = 0; i < flats.getChildCount(); i++) {
            if (Screens.texts(flats.getChildAt(i)).contains("Vikram Shetty")) row = flats.getChildAt(i);
        }
        Screens.click(row.findViewById(R.id.callImageView));
        CommunityJobsTest.confirm();
        // The ringing service is built from the intent the app started and is given start id 1, as
        // the system would start it.
        Robolectric.buildService(CometRingingService.class, started(CometRingingService.class, true)).create().startCommand(0, 1);
        Screens.settle();
        // The ringing screen is the one the app asked for, started with its own intent.
        Activity ringing = Screens.start(CometRingingActivity.class, started(CometRingingActivity.class, false));
        String shown = Screens.screenText(ringing);
        assertTrue(shown, shown.contains("Vikram Shetty") && shown.contains("Calling..."));
        // per2 is the callee's chat-service id, and the receiver of a one-to-one call is a User.
        assertEquals("per2", ((User) CometChat.getActiveCall().getCallReceiver()).getUid());
        Screens.click(Screens.view(ringing, "btnReject"));
        assertTrue(ringing.isFinishing());
        // Rejecting also clears the chat service's active call.
        assertNull(CometChat.getActiveCall());
    }

    /** Hands the result back to the screen that asked for it, as the system does. */
    private static void answer(Activity from, Activity asked) {
        // receiveResult matches the result by the asked screen's starting intent, so that intent
        // must be the one the caller started for a result.
        shadowOf(from).receiveResult(asked.getIntent(), shadowOf(asked).getResultCode(), shadowOf(asked).getResultIntent());
        Screens.settle();
    }

    /** Opens the screen's attach menu on "Upload from gallery"; the picker it starts. */
    private static Intent galleryPicker(Activity chat) {
        // Camera and storage permissions are granted so the attach menu does not stop at a
        // permission request.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(Screens.view(chat, "cameraRelativeLayout"));
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list's item click runs the dialog's handler as a tap would, with 2 as both the
        // position and the row id.
        items.performItemClick(items, 2, 2); // Upload from gallery
        Screens.settle();
        // The picker was started for a result, and its intent is what receiveResult needs later.
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sendPhoto() throws Exception {
        Activity chat = chatWithVikram();
        type(chat, "userMessageEditText", "The leak under the sink");
        Intent picker = galleryPicker(chat);
        File photo = new File(chat.getCacheDir(), "sink.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 PNG is written so that the app reads and uploads an actual image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The 2.5 s wait lets the upload and the message write finish.
        Screens.settle(2500);
        assertTrue(Screens.screenText(chat).contains("The leak under the sink"));
        // Both the uploaded image's URL key and the caption must be stored in the thread.
        stored("image-url", "payload=The leak under the sink");
    }

    /** The photo is stored, but the connection drops before its link is fetched: the user is told. */
    @Test
    public void sendPhotoWhoseLinkCannotBeFetched() throws Exception {
        Activity chat = chatWithVikram();
        Intent picker = galleryPicker(chat);
        File photo = new File(chat.getCacheDir(), "gate.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uploaded objects appear as files under the files folder of the directory held in the
        // storage instance's bucketDir field.
        File bucket = new File((File) ReflectionHelpers.getField(FirebaseStorage.getInstance(), "bucketDir"), "files");
        // Names already there are excluded so that only this test's upload counts as new.
        List<String> earlier = Arrays.asList(bucket.isDirectory() ? bucket.list() : new String[0]);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A one-element array lets the runnable hand the found file back to the test.
        File[] copy = new File[1];
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() { // queued behind the upload, so it runs before the upload's listeners
            int turns;

            @Override
            public void run() {
                // Each turn lists the folder, and the last new name listed is taken. Until one is
                // found, the runnable reposts itself, up to 1000 more turns.
                for (String name : bucket.isDirectory() ? bucket.list() : new String[0]) if (!earlier.contains(name)) copy[0] = new File(bucket, name);
                if (copy[0] != null) copy[0].delete(); // the stored copy is out of reach when its link is asked for
                else if (turns++ < 1000) main.post(this);
            }
        });
        Screens.settle(2500);
        // Checks that the upload was caught and deleted, not that the wait ran out.
        assertTrue(copy[0] != null && !copy[0].exists());
        // The failure reaches the user as the generic error toast.
        assertEquals(chat.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    /** A PDF picked where photos are picked is sent as a document. */
    @Test
    public void sendPdfFromGallery() throws Exception {
        Activity chat = chatWithVikram();
        Intent picker = galleryPicker(chat);
        File pdf = new File(chat.getCacheDir(), "bylaws.pdf");
        try (OutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n".getBytes());
        }
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(HouseholdJobsTest.shared(pdf)));
        Screens.settle(2500);
        // The backslash-quoted patterns match the JSON written inside the stored message: the
        // file's name and a PDF document type.
        stored("docName\":\"bylaws.pdf", "docType\":\"PDF");
    }

    @Test
    public void sendLocation() throws Exception {
        Activity chat = chatWithVikram();
        View location = Screens.view(chat, "llLocation");
        assertFalse(location.isShown()); // the attachment panel opens on its button
        Screens.click(Screens.view(chat, "ivAttachment"));
        // The attachment button reveals the location entry.
        assertTrue(location.isShown());
        Screens.click(location);
        // The map screen is started from the intent that the location entry queued.
        Activity map = Screens.start(MapActivity.class, started(MapActivity.class, false));
        // the search box's suggestion the resident picks (no places service here to list them)
        Fragment search = ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // The fragment's listener field is read by reflection and given a place with an id, name,
        // address and coordinates, as a picked suggestion would be.
        ReflectionHelpers.<PlaceSelectionListener>getField(search, "listener").onPlaceSelected(new Place() {
            public String getId() { return "lake-road"; }
            public String getName() { return "Lake Road"; }
            public String getAddress() { return "12 Lake Road, Koramangala"; }
            public LatLng getLatLng() { return new LatLng(12.935, 77.624); }
        });
        Screens.click(Screens.view(map, "ll_share_location"));
        // Sharing finishes the map screen with a result, which answer then hands to the chat.
        assertTrue(map.isFinishing());
        answer(chat, map);
        assertTrue(Screens.screenText(chat).contains("12 Lake Road, Koramangala"));
        // The latitude is stored as a JSON number, and the address as the message text.
        stored("\"lat\":12.935", "payload=12 Lake Road, Koramangala");
    }

    @Test
    public void sendGifFromKeyboard() throws Exception {
        Activity chat = chatWithVikram();
        EditorInfo info = new EditorInfo(); // the keyboard's GIF picker commits a GIF into the message field
        // onCreateInputConnection fills info with what the field accepts, and commitContent checks
        // the GIF against it.
        InputConnection keyboard = ((EditText) Screens.view(chat, "userMessageEditText")).onCreateInputConnection(info);
        Uri gif = Uri.parse("https://media.example/gifs/wave.gif");
        // The content URI is the keyboard's own copy; the gif URL is passed as the link URI, which
        // the app stores.
        InputConnectionCompat.commitContent(keyboard, info, new InputContentInfoCompat(Uri.parse("content://keyboard/wave"),
                new ClipDescription("wave", new String[]{"image/gif"}), gif), 0, null);
        Screens.settle();
        // Committing a GIF opens a preview screen, and the GIF is sent from there.
        Activity preview = Screens.start(MediaPreviewActivity.class, started(MediaPreviewActivity.class, false));
        Screens.click(Screens.view(preview, "iv_sendMedia"));
        answer(chat, preview);
        // The stored message carries the link URI as its gif URL, and type=7.
        stored("gif-url\":\"" + gif, "type=7");
    }

    @Test
    public void editGroup() throws Exception {
        home("usr5"); // Kiran uses chat too
        Activity chat = makeGroup(newChat(), "Tower B parents", false, "Meera Iyer", "Vikram Shetty");
        Screens.click(Screens.view(chat, "titleTextView"));
        Activity detail = Screens.start(GroupDetailActivity.class, started(GroupDetailActivity.class, false));
        Screens.click(Screens.view(detail, "add_image_view"));
        Activity edit = Screens.startNext(detail);
        // Saving with the name cleared must be refused with a toast.
        type(edit, "groupNameEditText", "");
        Screens.click(Screens.view(edit, "saveTextView"));
        assertEquals("Group Name is required", ShadowToast.getTextOfLatestToast());
        type(edit, "groupNameEditText", "Tower B families");
        Screens.click(Screens.view(edit, "saveTextView"));
        // The edit screen's result goes back to the detail screen before the member is added.
        answer(detail, edit);
        RecyclerView rows = addMember(detail, "Kiran Menon");
        // Scrolls back to the top, where the name and the member count are shown.
        rows.scrollToPosition(0);
        Screens.settle();
        String shown = Screens.screenText(detail);
        // Four members: the creator, the two picked residents and the one added.
        assertTrue(shown, shown.contains("Tower B families") && shown.contains("4 Members"));
        Screens.click(Screens.view(detail, "back_image"));
        // Going back from the detail screen hands its result to the chat, whose title then shows
        // the new name.
        answer(chat, detail);
        assertTrue(Screens.screenText(chat).contains("Tower B families"));
        stored("name=Tower B families", "usr5={status=member");
    }

    @Test
    public void mentionInGroup() throws Exception {
        Activity pick = newChat();
        // the society turns mentions on in its chat settings (remote configuration)
        String settings = new java.util.Scanner(pick.getResources().openRawResource(R.raw.default_chat_config)).useDelimiter("\\A").next();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Only the exact text with one space after the colon is replaced, so the flag turns on
        // only if the resource is written that way.
        config.setDefaultsAsync(Map.of("chatConfig", settings.replace("\"enableMentionTagging\": false", "\"enableMentionTagging\": true")));
        // Half a second lets the new defaults take effect before the group is made.
        Screens.settle(500);
        try {
            Activity chat = makeGroup(pick, "Lift watch", false, "Meera Iyer", "Vikram Shetty");
            EditText message = Screens.view(chat, "userMessageEditText");
            // Typing @ followed by part of a name brings up the mention suggestions.
            message.append("Please check with @Vik");
            Screens.settle();
            // Clicking the suggestion in rvMentions completes the mention in the field.
            Screens.click(byText(Screens.view(chat, "rvMentions"), "Vikram Shetty"));
            message.append("about the lift");
            Screens.click(Screens.view(chat, "sendMessageImageView"));
            String shown = Screens.screenText(chat);
            assertTrue(shown, shown.contains("Please check with @Vikram Shetty about the lift"));
            // The screen shows the mention as the name, while the stored text holds a user-id
            // token.
            stored("payload=Please check with @[userId:usr2] about the lift");
        } finally {
            // The defaults are reset even when an assertion fails, so the changed setting does not
            // reach later tests.
            config.setDefaultsAsync(Map.of());
            Screens.settle(500);
        }
    }

    /** The shown row of the chat's message list that holds a view with the id. */
    private static View rowWith(Activity chat, int id) {
        RecyclerView list = Screens.view(chat, "list_chat");
        // Children are scanned from the last, so the bottommost shown row with the view wins;
        // isShown also requires every ancestor to be visible.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) return list.getChildAt(i);
        }
        // The failure names the id by its resource entry.
        throw new AssertionError("no row with " + chat.getResources().getResourceEntryName(id));
    }

    @Test
    public void audioNote() throws Exception {
        Activity chat = chatWithVikram();
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every media source reports 4000 ms, so the recorded note and its player both last 4 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0)); // every sound lasts 4 s
        View record = Screens.view(chat, "ivRecordAudio");
        // A down event with zero times and zero position is what the record button's touch handler
        // receives.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // held: the beep, then recording
        Screens.settle(2000);
        // The chat's voiceRecorder field, and that field's outputFile, are read by reflection to
        // find the file being recorded.
        File take = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "voiceRecorder"), "outputFile");
        try (OutputStream out = new FileOutputStream(take)) {
            out.write(new byte[2048]); // what the microphone heard (the recorder here writes nothing)
        }
        // Releasing the button ends the recording, and the send button is then taken from the
        // latest dialog.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.settle();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAudioSend));
        Screens.settle(2500);
        // The note is stored as type 11 with the file's name and a local file: URL.
        stored("type=11", "audioFileName\":\"" + take.getName(), "audioUrl\":\"file:");
        View row = rowWith(chat, R.id.rlAudio);
        Screens.click(row.findViewById(R.id.ivAudioPlayStop)); // plays it to the end
        // 4000 ms is shown as minutes and seconds: 00:04.
        assertEquals("00:04", ((android.widget.TextView) row.findViewById(R.id.tvAudioDuration)).getText().toString());
        // The seek bar counts in milliseconds, so its maximum equals the duration.
        assertEquals(4000, ((android.widget.SeekBar) row.findViewById(R.id.sbAudio)).getMax());
    }

    /** Long-presses the member's row on the group's detail screen and picks an option. */
    private static void memberOption(Activity detail, String member, int option) {
        // shown scrolls the member into view first, so the matching row is a bound child.
        shown(detail, "contactListRecyclerView", member);
        RecyclerView rows = Screens.view(detail, "contactListRecyclerView");
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every bound row that holds the name is long-pressed, and the options come from the
            // latest dialog.
            if (Screens.texts(rows.getChildAt(i)).contains(member)) rows.getChildAt(i).performLongClick();
        }
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // option is both the list position and the row id; the entries that 0 and 1 stand for are
        // named at the calls.
        items.performItemClick(items, option, option);
        Screens.settle();
    }

    @Test
    public void removeMemberAndLeaveGroup() throws Exception {
        Activity chat = makeGroup(newChat(), "Garden crew", false, "Meera Iyer", "Vikram Shetty");
        Screens.click(Screens.view(chat, "titleTextView"));
        Activity detail = Screens.start(GroupDetailActivity.class, started(GroupDetailActivity.class, false));
        memberOption(detail, "Vikram Shetty", 1); // Remove Vikram Shetty
        stored("payload=Asha Rao has removed \"Vikram Shetty\" from the group");
        RecyclerView rows = Screens.view(detail, "contactListRecyclerView");
        rows.scrollToPosition(0);
        Screens.settle();
        // Two of the three members remain.
        assertTrue(Screens.screenText(detail), Screens.screenText(detail).contains("2 Members"));
        // The exit button sits below the member rows, so the list is scrolled to its end.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        Screens.click(Screens.view(detail, "exitAndDeleteGroupTextView"));
        CommunityJobsTest.confirm();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("At least 1 admin required to exit.")); // the only admin
        ShadowDialog.getLatestDialog().dismiss();
        memberOption(detail, "Meera Iyer", 0); // Make Group Admin
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        // With another admin in the group, the same exit now finishes the detail screen.
        Screens.click(Screens.view(detail, "exitAndDeleteGroupTextView"));
        CommunityJobsTest.confirm();
        assertTrue(detail.isFinishing());
        answer(chat, detail);
        // The chat screen closes once it receives the detail screen's result after the exit.
        assertTrue(chat.isFinishing());
        stored("payload=Asha Rao has left group");
    }

    /** Adds the named contact through the group detail's add-members picker; gives the member rows. */
    private static RecyclerView addMember(Activity detail, String name) throws Exception {
        RecyclerView rows = Screens.view(detail, "contactListRecyclerView");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // add members, below the members
        Screens.settle();
        Screens.click(Screens.view(detail, "addMembersRelativeLayout"));
        // The picker is the SelectContactActivity that the add row queued.
        Activity members = Screens.start(SelectContactActivity.class, started(SelectContactActivity.class, false));
        Screens.settle(2000);
        // After a 2 s wait for the list, the named resident is picked, and continue returns the
        // choice.
        pick(members, name);
        Screens.click(Screens.view(members, "continueLinearLayout"));
        answer(detail, members);
        // The detail screen's list is returned so callers can scroll it after the add.
        return rows;
    }

    /** The names on the member rows of the group's detail screen, top to bottom. */
    private static List<String> memberNames(Activity detail) {
        RecyclerView rows = Screens.view(detail, "contactListRecyclerView");
        List<String> names = new ArrayList<>();
        // Each position is scrolled into view and laid out in turn, so its holder exists when it
        // is fetched.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Screens.settle(200);
            View name = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.contactNameTextView);
            // Rows without a contact name view, such as the add row, add nothing.
            if (name != null) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    @Test
    public void groupMembersListedByName() throws Exception {
        Activity chat = makeGroup(newChat(), "Night walkers", false, "Vikram Shetty", "Meera Iyer");
        Screens.click(Screens.view(chat, "titleTextView"));
        Activity detail = Screens.start(GroupDetailActivity.class, started(GroupDetailActivity.class, false));
        // The members were picked in the other order, so this passes only if the list is sorted by
        // name.
        assertEquals(List.of("Asha Rao", "Meera Iyer", "Vikram Shetty"), memberNames(detail));
    }

    @Test
    public void addedMemberListedByName() throws Exception {
        home("usr5"); // Kiran uses chat too
        Activity chat = makeGroup(newChat(), "Night walkers", false, "Meera Iyer", "Vikram Shetty");
        Screens.click(Screens.view(chat, "titleTextView"));
        Activity detail = Screens.start(GroupDetailActivity.class, started(GroupDetailActivity.class, false));
        // The group gets a second admin before usr5's resident is added.
        memberOption(detail, "Meera Iyer", 0); // Make Group Admin
        addMember(detail, "Kiran Menon");
        // The added member takes its place by name, not at the end.
        assertEquals(List.of("Asha Rao", "Kiran Menon", "Meera Iyer", "Vikram Shetty"), memberNames(detail));
    }

    @Test
    public void soleAdminLeavesEmptiedGroup() throws Exception {
        Activity chat = makeGroup(newChat(), "Night walkers", false, "Meera Iyer", "Vikram Shetty");
        Screens.click(Screens.view(chat, "titleTextView"));
        Activity detail = Screens.start(GroupDetailActivity.class, started(GroupDetailActivity.class, false));
        memberOption(detail, "Vikram Shetty", 1); // Remove Vikram Shetty
        // After both removals, the creator is the only member.
        memberOption(detail, "Meera Iyer", 1); // Remove Meera Iyer
        RecyclerView rows = Screens.view(detail, "contactListRecyclerView");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        Screens.click(Screens.view(detail, "exitAndDeleteGroupTextView"));
        CommunityJobsTest.confirm();
        assertTrue(detail.isFinishing()); // no other member is left to need an admin
        stored("payload=Asha Rao has left group");
    }

    @Test
    public void communityTabWithChatsAndPollsOff() throws Exception {
        // the society turns chats (and with them the forum) and polls off
        Map<String, String> chats = new HashMap<>(Map.of("societyId", "soc1", "featureType", "CHAT_FEATURE", "enable", "false"));
        Map<String, String> polls = new HashMap<>(Map.of("societyId", "soc1", "featureType", "POLL_FEATURE", "enable", "false"));
        // rows returns the server's live list, so the added rows change what the server sends.
        // HashMap copies are used so these same objects can be removed in finally.
        Screens.rows("feature").add(chats);
        Screens.rows("feature").add(polls);
        try {
            // Signing in after the rows are added lets home read the changed features.
            Activity home = home("usr1");
            ((BottomNavigationView) Screens.view(home, "bottom_navigation")).setSelectedItemId(R.id.action_item2);
            Screens.settle();
            assertFalse(Screens.view(home, "addFloatingButton").isShown()); // no page to start a post or chat on
            assertFalse(Screens.view(home, "add_image_view").isShown()); // nor one to search in
        } finally {
            // The rows are removed even on failure, because later tests share the server.
            Screens.rows("feature").remove(chats);
            Screens.rows("feature").remove(polls);
        }
    }

    /** What the chat service answered, kept for the test. */
    static class Got<T> extends CometChat.CallbackListener<T> {
        /**
         * Holds the last success value; an error leaves it unchanged, so it stays null if no
         * success came.
         */
        T result;
        @Override public void onSuccess(T r) { result = r; }
        @Override public void onError(CometChatException e) { }
    }

    /** Vikram's phone rings Asha through the chat service and she answers: the service that runs the call. */
    private static ServiceController<OngoingCallService> answeredCall() throws Exception {
        home("usr2");
        home("usr1"); // Asha's phone hears her calls
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The default ringtone is given a 30 s duration so the ringing player has something to
        // play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0)); // the phone's ringtone
        // The call is started from per2's session, and then per1 logs back in so that the call
        // arrives for per1.
        CometChat.login("per2", "", new Got<>());
        Call call = new Call("per1", CometChatConstants.RECEIVER_TYPE_USER, CometChatConstants.CALL_TYPE_AUDIO);
        // The ringing screen shows the initiator's name from this metadata.
        call.setMetadata(new JSONObject().put(CallConstants.INITIATOR_NAME, "Vikram Shetty"));
        CometChat.initiateCall(call, new Got<>());
        CometChat.login("per1", "", new Got<>());
        Screens.settle();
        // The ringing service and screen are started from the intents that the incoming call
        // queued.
        Robolectric.buildService(CometRingingService.class, started(CometRingingService.class, true)).create().startCommand(0, 1);
        Activity ringing = Screens.start(CometRingingActivity.class, started(CometRingingActivity.class, false));
        assertTrue(Screens.screenText(ringing), Screens.screenText(ringing).contains("Vikram Shetty"));
        Screens.click(Screens.view(ringing, "btnAccept"));
        // Accepting makes the chat service's active call ongoing.
        assertEquals(CometChatConstants.CALL_STATUS_ONGOING, CometChat.getActiveCall().getCallStatus());
        // The ongoing-call service is returned so tests can destroy it as the system would.
        ServiceController<OngoingCallService> service = Robolectric.buildService(OngoingCallService.class, started(OngoingCallService.class, true)).create().startCommand(0, 1);
        Screens.settle();
        return service;
    }

    @Test
    public void answerCall() throws Exception {
        answeredCall();
        Activity ongoing = Screens.start(OngoingCallActivity.class, started(OngoingCallActivity.class, false));
        assertTrue(Screens.screenText(ongoing), Screens.screenText(ongoing).contains("Vikram Shetty"));
    }

    @Test
    public void rateCallAfterItEnds() throws Exception {
        ServiceController<OngoingCallService> service = answeredCall();
        Activity ongoing = Screens.start(OngoingCallActivity.class, started(OngoingCallActivity.class, false));
        Screens.click(Screens.view(ongoing, "imgReject")); // Asha hangs up
        assertNull(CometChat.getActiveCall());
        // Hanging up makes the call service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy(); // as the system does with a stopped service
        // Ending the call starts the rating screen.
        Activity rating = Screens.start(FeedbackDialogActivity.class, started(FeedbackDialogActivity.class, false));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.imageViewStarTwo)); // two stars: asks why
        assertTrue(rating.isFinishing());
        // A second rating screen opens for the reasons after the first one finishes.
        Activity reasons = Screens.start(FeedbackDialogActivity.class, started(FeedbackDialogActivity.class, false));
        Dialog form = ShadowDialog.getLatestDialog();
        Screens.click(form.findViewById(R.id.textViewSubmit));
        // Submitting with no reason checked is refused.
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        RecyclerView list = form.findViewById(R.id.recyclerView);
        // The first reason in the list is checked.
        android.widget.CheckBox first = list.getChildAt(0).findViewById(R.id.checkBoxReason);
        Screens.click(first);
        Screens.click(form.findViewById(R.id.textViewSubmit));
        assertTrue(reasons.isFinishing());
        Screens.settle();
        boolean sent = false;
        for (Map<String, String> row : Screens.rows("voipfeedback")) {
            // A row counts only if it has the user, a rating of 2 and the checked reason's text as
            // its reasons.
            sent |= "usr1".equals(row.get("userId")) && "2".equals(row.get("rating")) && first.getText().toString().equals(row.get("reasons"));
        }
        // The failure message lists every stored feedback row.
        assertTrue(String.valueOf(Screens.rows("voipfeedback")), sent);
    }

    /** Asha taps the ongoing call's notification: how many call screens open. */
    private static int callScreensOnTap(ServiceController<OngoingCallService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Earlier screen starts are drained so that only the tap's starts are counted.
        while (shadowOf(app).getNextStartedActivity() != null) { } // the screens opened before
        // The tap intent of the service's foreground notification is delivered straight to the
        // receiver, as the system would deliver it on a tap.
        PendingIntent tap = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        new VoipNotificationAction().onReceive(app, shadowOf(tap).getSavedIntent());
        Screens.settle();
        int screens = 0;
        // Only starts of the ongoing-call screen are counted.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (OngoingCallActivity.class.getName().equals(i.getComponent().getClassName())) screens++;
        }
        return screens;
    }

    /** A call ends, then Asha answers the next one: the ended call's service no longer acts on the new call's events. */
    @Test
    public void endedCallLeavesTheNextCallAlone() throws Exception {
        ServiceController<OngoingCallService> first = answeredCall();
        Activity ongoing = Screens.start(OngoingCallActivity.class, started(OngoingCallActivity.class, false));
        int screens = callScreensOnTap(first); // one for each call service that runs
        Screens.click(Screens.view(ongoing, "imgReject")); // Asha hangs up
        first.destroy(); // as the system does with a stopped service
        ServiceController<OngoingCallService> next = answeredCall();
        ongoing = Screens.start(OngoingCallActivity.class, started(OngoingCallActivity.class, false));
        assertEquals(screens, callScreensOnTap(next)); // none more for the ended call
        Screens.click(Screens.view(ongoing, "imgReject"));
        next.destroy();
        OngoingCallService.Companion.setFeedbackCalled(false); // as in a new process: a later call still asks for a rating
    }

    /** Asha hangs up with the phone at her ear: the screen that the proximity sensor turned off is let on again. */
    @Test
    public void hangUpNearTheEarLetsTheScreenOn() throws Exception {
        answeredCall();
        ActivityController<OngoingCallActivity> ongoing = Robolectric.buildActivity(OngoingCallActivity.class, started(OngoingCallActivity.class, false)).setup();
        // A proximity reading of 0 counts as near, and the latest wake lock is then held.
        ongoing.get().onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY), new float[] {0f}).build());
        PowerManager.WakeLock screenOff = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOff.isHeld());
        Screens.click(Screens.view(ongoing.get(), "imgReject"));
        // The screen is taken to destroyed, as the system does after the call ends.
        ongoing.pause().stop().destroy();
        assertFalse(screenOff.isHeld());
    }

    /** The phone turns while the rating asks for stars: one rating dialog, not a second over the restored one. */
    @Test
    public void rateCallAfterTurningThePhone() throws Exception {
        OngoingCallService.Companion.setFeedbackCalled(false); // a new process: no rating screen of an earlier call
        ServiceController<OngoingCallService> service = answeredCall();
        Activity ongoing = Screens.start(OngoingCallActivity.class, started(OngoingCallActivity.class, false));
        Screens.click(Screens.view(ongoing, "imgReject"));
        service.destroy();
        Intent open = started(FeedbackDialogActivity.class, false);
        Bundle state = new Bundle();
        // The first rating screen saves its state into the bundle and is torn down, as on a
        // rotation.
        Robolectric.buildActivity(FeedbackDialogActivity.class, open).setup().saveInstanceState(state).pause().stop().destroy();
        // A new instance is built from the same intent and restored from that bundle.
        FeedbackDialogActivity turned = Robolectric.buildActivity(FeedbackDialogActivity.class, open).setup(state).get();
        Screens.settle();
        int dialogs = 0;
        // Only AudioCallRatingDialog fragments are counted; exactly one means the restored dialog
        // was not doubled.
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) if (f instanceof app.audiofeedback.AudioCallRatingDialog) dialogs++;
        assertEquals(1, dialogs);
    }

    /** The society's admin turns the newer chat screens on (a society feature the server sends): the row to take out after. */
    private static Map<String, String> chatSdkOn() throws Exception {
        // A HashMap copy, returned so the caller removes that same row in finally.
        Map<String, String> on = new HashMap<>(Map.of("societyId", "soc1", "featureType", "ENABLE_CHAT_SDK", "enable", "true"));
        Screens.rows("feature").add(on);
        return on;
    }

    @Test
    public void chatSdkScreens() throws Exception {
        home("usr2");
        Map<String, String> on = chatSdkOn();
        try {
            communityTab(home("usr1"), 1);
            // The newer chat screen is started from the intent that the community tab queued.
            Activity main = Screens.start(NbChatMainActivity.class, started(NbChatMainActivity.class, false));
            assertTrue(Screens.screenText(main).contains("No chats yet"));
            // After close_button, the resident is picked from the selected_users_recycler list.
            Screens.click(Screens.view(main, "close_button"));
            pick(main, "selected_users_recycler", "Vikram Shetty"); // every resident who has used chat
            type(main, "message_input", "Your parcel is at the gate");
            Screens.click(Screens.view(main, "send_button"));
            String shown = Screens.screenText(main);
            // Both the recipient and the sent text must appear on screen.
            assertTrue(shown, shown.contains("Vikram Shetty") && shown.contains("Your parcel is at the gate"));
        } finally {
            Screens.rows("feature").remove(on);
        }
    }

    @Test
    public void chatSdkUserListLoadsAgain() throws Exception {
        home("usr2");
        Map<String, String> on = chatSdkOn();
        try {
            communityTab(home("usr1"), 1);
            FragmentActivity main = Screens.start(NbChatMainActivity.class, started(NbChatMainActivity.class, false));
            Screens.click(Screens.view(main, "close_button"));
            Screens.settle();
            ((app.userlist.UserListFragment) main.getSupportFragmentManager().findFragmentByTag("UserListFragment")).getUserAdapter().refresh();
            Screens.settle();
            shown(main, "selected_users_recycler", "Vikram Shetty"); // the list loads from its first page again
        } finally {
            Screens.rows("feature").remove(on);
        }
    }

    /** A chat push for a new message in a thread: the notification shows it, the sync service fetches the thread. */
    @Test
    public void chatPushSyncsThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        home("usr1");
        PrefsManager.getInstance().putString(app, "user_email", "9000000001"); // as the sign-in leaves it
        ChatActivity.isActive = false; // no chat screen of an earlier test is open in a new process
        // The push data gives the message type, the title, the message text, the society and the
        // thread.
        Map<String, String> data = Map.of("messageType", "NEW_CHAT", "title", "Vikram Shetty",
                "bigMessage", "Is the lift working?", "societyId", "soc1", "threadId", "per1_per2");
        // setupService creates the service, and the message is handed to it directly, as a push
        // delivery would.
        Robolectric.setupService(DoorFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("chat@fcm").setData(data).build());
        Screens.settle();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String shown = "";
        // The text extras of every posted notification are joined, with missing ones appearing as
        // "null".
        for (Notification n : shadowOf(notices).getAllNotifications()) shown += n.extras.get(Notification.EXTRA_TEXT) + "\n";
        assertTrue(shown, shown.contains("Is the lift working?"));
        // The sync service is built from the intent that the push queued.
        ChatSyncForegroundService sync = Robolectric.buildService(ChatSyncForegroundService.class,
                started(ChatSyncForegroundService.class, true)).create().startCommand(0, 1).get();
        Screens.settle();
        assertTrue(shadowOf(sync).isForegroundStopped()); // the thread arrived
    }

    /** Vikram's phone writes to Asha through the chat service. */
    private static void fromVikram(String text) {
        // Logs in as per2 to send, then logs back in as per1 so the receiving session is the
        // current one; the settle lets the message arrive.
        CometChat.login("per2", "", new Got<>());
        CometChat.sendMessage(new TextMessage("per1", text, CometChatConstants.RECEIVER_TYPE_USER), new Got<>());
        CometChat.login("per1", "", new Got<>());
        Screens.settle();
    }

    /** Messages that came while the chat screens were closed are fetched on opening; those that come while open show at once. */
    @Test
    public void chatSdkRoomListKeepsUp() throws Exception {
        home("usr2");
        Map<String, String> on = chatSdkOn();
        try {
            communityTab(home("usr1"), 1);
            // The chat screen's intent is taken before the first message is sent, so the screen
            // starts only afterwards.
            Intent open = started(NbChatMainActivity.class, false);
            fromVikram("Did you get the parcel?");
            // the platform's sticky broadcast of the network state reaches the screen as it starts
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Activity main = Screens.start(NbChatMainActivity.class, open);
            // The message sent while the screens were closed is fetched on opening.
            assertTrue(Screens.screenText(main), Screens.screenText(main).contains("Did you get the parcel?"));
            // A second message arrives while the screen is open.
            fromVikram("The lift is working again");
            String shown = Screens.screenText(main);
            assertTrue(shown, shown.contains("Vikram Shetty") && shown.contains("The lift is working again"));
        } finally {
            // The feature row is removed even if an assertion fails.
            Screens.rows("feature").remove(on);
        }
    }
}
