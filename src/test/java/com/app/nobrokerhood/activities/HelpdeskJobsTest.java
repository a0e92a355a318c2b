/*
 * Robolectric tests drive the helpdesk screens by clicking views looked up through Screens by
 * their id names, then check the rows the test server stored, the latest toast, dialogs and the
 * screens started. Shared helpers carry the flows: complaints() opens the list for usr1, pick()
 * and pickRow() work through the picker screens and hand their answers back, attachPhoto() answers
 * the gallery request with a real file, and resolveByHelpdesk() changes a ticket's state straight
 * on the server. A pick must follow the click that asked for a picker, because it answers the
 * pending started-for-result request. Tests that create tickets sign in usr2, leaving usr1's
 * seeded counts alone.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.TestServer;
import com.app.nobrokerhood.fragments.SendVoiceNoteDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpdesk: raising a complaint and following one (comment, close, reopen, rate). */
@RunWith(RobolectricTestRunner.class)
public class HelpdeskJobsTest {

    /** The home tile SUPPORT_TICKET opens the complaints. */
    private NewComplaintsActivity complaints() throws Exception {
        // usr1 is signed in first so the list loads that resident's seeded tickets; the activity
        // is started with the same "title" extra the other tests pass.
        Screens.signIn("usr1");
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), NewComplaintsActivity.class).putExtra("title", "Helpdesk");
        return Screens.start(NewComplaintsActivity.class, tile);
    }

    /**
     * Returns an empty string, not null, when no toast was shown, so assertEquals reports a
     * readable mismatch; a toast with a TextView as its view is read from that view, any other
     * from the shadow's stored text.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the row of the list that shows the text, scrolling the list to it. */
    static void pickRow(Activity a, String list, String text) {
        // Looks the RecyclerView up by its id name, then scans it as below.
        pickRow(a, (RecyclerView) Screens.view(a, list), text);
    }

    /**
     * Only rows on screen are laid out as children, so each adapter position is scrolled into view
     * and settled before the children are scanned. The first child whose texts contain the text is
     * clicked. With 3 items the loop scrolls to 0, 1 and 2, rechecking children that were already
     * visible.
     */
    static void pickRow(Activity a, RecyclerView rv, String text) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            Screens.settle(100);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (Screens.texts(rv.getChildAt(i)).contains(text)) {
                    Screens.click(rv.getChildAt(i));
                    return;
                }
            }
        }
        // Reached only when no position showed the text; the message lists what the list does
        // show.
        throw new AssertionError("no row " + text + " in " + Screens.texts(rv));
    }

    /** Starts the picker the screen asked for, picks the row, and hands its answer back. */
    static void pick(Activity from, String list, String text) throws Exception {
        // The request is peeked, not consumed, so the same intent can be passed back to
        // receiveResult as the request being answered.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = Screens.startNext(from);
        pickRow(picker, list, text);
        // Whatever result code and intent the picker set when its row was clicked are delivered to
        // the asking screen, and the settle lets it update its fields.
        shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle();
    }

    @Test
    public void raiseCommunityComplaint() throws Exception {
        NewComplaintsActivity home = complaints();
        String screen = Screens.screenText(home);
        // The seed gives usr1 three personal tickets, 1001 among them; the screen text is the
        // assertion message so a failure shows what was on screen.
        assertTrue(screen, screen.contains("Personal (3)") && screen.contains("Ticket ID:1001"));
        Screens.click(Screens.view(home, "fabCreateTicketButton"));
        Activity create = Screens.startNext(home);
        Screens.click(Screens.view(create, "btnNext"));
        // Submitting before a category is chosen must be refused with the category error toast.
        assertEquals(create.getString(R.string.error_category_not_selected), toast());
        // Choosing community makes the location row lead to a picker, which is where the stored
        // placeType AREA and placeId hda1 come from.
        Screens.click(Screens.view(create, "communityRadio"));
        Screens.click(Screens.view(create, "rlSelectCategory"));
        pick(create, "issueCategoryRecyleView", "Electrical");
        pick(create, "issueSubCategoryRecyleView", "Common area lights");
        Screens.click(Screens.view(create, "rlIssueLocation"));
        // The location picker reuses the list id issueCategoryRecyleView, so the same pick() call
        // serves both pickers.
        pick(create, "issueCategoryRecyleView", "Clubhouse");
        ((EditText) Screens.view(create, "issueDescriptionInput")).setText("The clubhouse lights flicker every evening.");
        // a photo from the gallery
        attachPhoto(create, "lights.png");
        // Lets the photo upload started by attachPhoto answer before the form goes on.
        Screens.settle();
        // a voice note: start, stop, send
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Screens.click(Screens.view(create, "rlAudioLayout"));
        View voice = null;
        // The dialog is found among the activity's fragments and its root view kept; if more than
        // one matched, the last one wins.
        for (Fragment f : ((FragmentActivity) create).getSupportFragmentManager().getFragments()) if (f instanceof SendVoiceNoteDialog) voice = f.getView();
        Screens.click(voice.findViewById(R.id.action_icon));
        Screens.click(voice.findViewById(R.id.action_icon));
        Screens.click(voice.findViewById(R.id.action_icon_send));
        Screens.click(Screens.view(create, "btnNext"));
        Map<String, String> mine = null;
        // Stored tickets are matched on their description, so seeded rows are not mistaken for
        // this one.
        for (Map<String, String> t : Screens.rows("ticket")) if ("The clubhouse lights flicker every evening.".equals(t.get("desc"))) mine = t;
        assertEquals("AREA", mine.get("placeType"));
        assertEquals("hda1", mine.get("placeId"));
        assertEquals("COMMON_LIGHTS", mine.get("subCategory"));
        // The photo was attached as a PNG, yet the stored image path must end in .jpeg, and at
        // least one voice note must be stored.
        assertTrue(mine.get("images").endsWith(".jpeg") && !mine.get("voiceNotes").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // its photo and voice note, from the ticket's screen (the community tab)
        shadowOf(home).receiveResult(new Intent(home, CreateTicketActivity.class), Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // The TabLayout's first child holds the tab views; child 1 of it is the second, community
        // tab.
        Screens.click(((ViewGroup) ((TabLayout) Screens.view(home, "tablayout_complaints")).getChildAt(0)).getChildAt(1));
        // The community list is taken from the fragment at index 1 of home's fragment manager.
        View community = home.getSupportFragmentManager().getFragments().get(1).getView();
        pickRow(home, (RecyclerView) community.findViewById(R.id.complaintsExplist), "Ticket ID:" + mine.get("ticketId"));
        Activity details = Screens.startNext(home);
        RecyclerView media = details.findViewById(R.id.audioImageRecyleView);
        // The first media row is the photo and opens the image carousel; the second holds the
        // voice note and opens a player whose URL extra ends in .mp3.
        Screens.click(media.getChildAt(0));
        assertEquals(TicketImagesCarouselActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        Screens.click(media.getChildAt(1).findViewById(R.id.rlAudioView));
        Activity audio = Screens.startNext(details);
        assertTrue(audio.getIntent().getStringExtra("issue_audio_url").endsWith(".mp3"));
        assertTrue(Screens.screenText(audio).contains("Voice Note"));
    }

    @Test
    public void changedCategoryDropsOldSubCategory() throws Exception {
        // catches: a subcategory picked under the first category is still sent after the category changes
        Screens.signIn("usr2"); // another resident, so usr1's ticket counts stay as the other tests expect
        // Started with the same intent complaints() builds, but under usr2.
        NewComplaintsActivity home = Screens.start(NewComplaintsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewComplaintsActivity.class).putExtra("title", "Helpdesk"));
        Screens.click(Screens.view(home, "fabCreateTicketButton"));
        Activity create = Screens.startNext(home);
        Screens.click(Screens.view(create, "rlSelectCategory"));
        pick(create, "issueCategoryRecyleView", "Electrical");
        pick(create, "issueSubCategoryRecyleView", "Common area lights");
        // The category picker is opened again, and the new category must leave the subcategory
        // empty in the stored ticket.
        Screens.click(Screens.view(create, "rlSelectCategory"));
        pick(create, "issueCategoryRecyleView", "Housekeeping");
        ((EditText) Screens.view(create, "issueDescriptionInput")).setText("The stairs were not swept this week.");
        Screens.click(Screens.view(create, "btnNext"));
        Map<String, String> mine = null;
        for (Map<String, String> t : Screens.rows("ticket")) if ("The stairs were not swept this week.".equals(t.get("desc"))) mine = t;
        // If nothing was stored, the latest toast in the message tells why the submit was refused.
        assertTrue("no ticket stored, toast: " + toast(), mine != null);
        assertEquals("HOUSEKEEPING", mine.get("category"));
        assertEquals("", mine.get("subCategory"));
    }

    @Test
    public void leavingWhileListsReloadDoesNotCrash() throws Exception {
        // catches: a ticket list answering after the screen is closed throws on the missing host screen
        Screens.signIn("usr1");
        // Built through a controller, not Screens.start, so the test can move the activity through
        // pause, stop and destroy itself.
        ActivityController<NewComplaintsActivity> screen = Robolectric.buildActivity(NewComplaintsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewComplaintsActivity.class).putExtra("title", "Helpdesk")).setup();
        Screens.settle();
        NewComplaintsActivity home = screen.get();
        Screens.click(Screens.view(home, "fabCreateTicketButton"));
        // a ticket was raised: both tabs ask for their lists again, and the resident leaves at once
        shadowOf(home).receiveResult(new Intent(home, CreateTicketActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("new_ticket_created", "create_ticket"));
        Screens.view(home, "ivBack").performClick();
        // The activity is destroyed before any answer arrives; the test passes if the settle below
        // throws nothing.
        screen.pause().stop().destroy();
        Screens.settle(); // the answers come in here
    }

    @Test
    public void photoStillUploadingHoldsTheSubmit() throws Exception {
        // catches: a ticket submitted while its photo is still uploading is sent without the photo
        Screens.signIn("usr2");
        NewComplaintsActivity home = Screens.start(NewComplaintsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewComplaintsActivity.class).putExtra("title", "Helpdesk"));
        Screens.click(Screens.view(home, "fabCreateTicketButton"));
        Activity create = Screens.startNext(home);
        Screens.click(Screens.view(create, "rlSelectCategory"));
        pick(create, "issueCategoryRecyleView", "Housekeeping");
        ((EditText) Screens.view(create, "issueDescriptionInput")).setText("The lobby mirror is cracked.");
        attachPhoto(create, "mirror.png");
        // submitted before the upload has answered
        Screens.view(create, "btnNext").performClick();
        assertEquals("Please wait till the images are uploaded", toast());
        // Once the upload has answered, the same submit goes through and the stored ticket carries
        // the image.
        Screens.settle();
        Screens.click(Screens.view(create, "btnNext"));
        Map<String, String> mine = null;
        for (Map<String, String> t : Screens.rows("ticket")) if ("The lobby mirror is cracked.".equals(t.get("desc"))) mine = t;
        assertTrue(mine.get("images").endsWith(".jpeg"));
    }

    /** Picks a new picture from the gallery on the ticket form; its upload starts. */
    private static void attachPhoto(Activity create, String fileName) throws Exception {
        // Permissions come before the click, so the camera row shows its chooser instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(Screens.view(create, "rlCamaraLayout"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Screens.settle();
        // A real 60 by 40 PNG is written to the cache directory, so the Uri handed back points at
        // a readable file.
        File photo = new File(create.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request the form started for a result is answered with the file's Uri as the intent
        // data, which starts the upload.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    /** Opens the ticket with the number from the personal tab of the complaints. */
    private TicketDetailsActivity open(NewComplaintsActivity home, String number) throws Exception {
        // Searches complaintsExplist, the personal tab's list, for the "Ticket ID:" row and
        // returns the details screen it starts.
        pickRow(home, "complaintsExplist", "Ticket ID:" + number);
        return (TicketDetailsActivity) Screens.startNext(home);
    }

    /**
     * Returns the first stored ticket row with that ticketId, or null when none matches.
     */
    static Map<String, String> ticket(String number) throws Exception {
        for (Map<String, String> t : Screens.rows("ticket")) if (number.equals(t.get("ticketId"))) return t;
        return null;
    }

    /** What the society's helpdesk does on its side: it resolves the ticket. */
    static void resolveByHelpdesk(String number) throws Exception {
        // Bypasses any proxy and asks the test server's desk endpoint to set the ticket RESOLVED;
        // anything but HTTP 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl()
                + "helpdesk-desk/ticket/update?state=RESOLVED&staff=Anil%20Sharma&ticketId=" + number).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void commentAndCloseWithRating() throws Exception {
        NewComplaintsActivity home = complaints();
        TicketDetailsActivity details = open(home, "1001");
        String screen = Screens.screenText(details);
        assertTrue(screen, screen.contains("It gets worse when the dishwasher runs."));
        Screens.click(Screens.view(details, "sendImage"));
        // An empty comment must be refused with the error_message toast before anything is sent.
        assertEquals(details.getString(R.string.error_message), toast());
        ((EditText) Screens.view(details, "userCommentInput")).setText("The plumber has not come yet.");
        Screens.click(Screens.view(details, "sendImage"));
        boolean commented = false;
        // The flag is OR-ed over every stored comment, so one matching row is enough.
        for (Map<String, String> c : Screens.rows("ticketcomment")) commented |= "The plumber has not come yet.".equals(c.get("desc"));
        assertTrue(commented);
        assertTrue(Screens.screenText(details).contains("The plumber has not come yet."));
        // the helpdesk resolves it; the resident closes it with a rating
        resolveByHelpdesk("1001");
        // The details screen is opened again after the server change so it shows the resolved
        // state and its close button.
        details = open(home, "1001");
        Screens.click(Screens.view(details, "btnCloseIssue"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.click(sheet.findViewById(R.id.btnCloseIssue));
        // Closing from the sheet without a rating must be refused with the rating toast.
        assertEquals(details.getString(R.string.error_rating_mandatory_for_close_ticket), toast());
        ((RatingBar) sheet.findViewById(R.id.feedbackRatingBar)).setRating(4);
        ((EditText) sheet.findViewById(R.id.edit_feedback_desc)).setText("Fixed in a day");
        Screens.click(sheet.findViewById(R.id.btnCloseIssue));
        // The close stores state CLOSED and the rating as the string "4".
        assertEquals("CLOSED", ticket("1001").get("state"));
        assertEquals("4", ticket("1001").get("rating"));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void reopenResolvedComplaint() throws Exception {
        NewComplaintsActivity home = complaints();
        TicketDetailsActivity details = open(home, "1002");
        Screens.click(Screens.view(details, "btnReopenIssue"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.click(sheet.findViewById(R.id.reopenIssueBtn));
        // An empty reason is refused through the error on the TextInputLayout, not through a
        // toast.
        assertEquals("Reason required.", ((TextInputLayout) sheet.findViewById(R.id.reasonTextInputLayout)).getError());
        ((EditText) sheet.findViewById(R.id.userReasonEditText)).setText("The pressure is low again.");
        Screens.click(sheet.findViewById(R.id.reopenIssueBtn));
        // Ticket 1002 goes back to OPEN once a reason is given.
        assertEquals("OPEN", ticket("1002").get("state"));
        assertEquals("Ticket reopen successfully.", toast());
    }
}
