/*
 * Robolectric tests that drive the app's engagement features end to end: push messages, the
 * notification inbox, the notification troubleshooter, help and web feature pages, consent, review
 * and survey sheets, QR-code training feedback, stories, and photo and video picking. Pushes are
 * built as RemoteMessage data, handed to the messaging service, and read back from the shadow
 * NotificationManager, and their action and delete intents are fed straight into the app's
 * receivers. The shared Screens and HomeJobsTest helpers sign a user in, start and click screens,
 * advance pending work with settle, and read recorded rows by table name through Screens.rows,
 * which is how most tests check what the app sent. Most tests sign in first through
 * HomeJobsTest.home, because a push for a phone with no session is expected to post nothing.
 * Activities that the app starts are not launched on their own: each test picks up the next
 * started intent and starts or answers it itself.
 */
package com.app.nobrokerhood.notifications;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.activities.*;
import com.app.nobrokerhood.fragments.HybridWebFragment;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.inappreview.InAppReviewManager;
import com.app.nobrokerhood.models.FeedbackCategory;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSActivity;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPS;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSResponse;
import com.app.nobrokerhood.trainingfeedback.ScannedBarcodeActivity;
import com.darsh.multipleimageselect.models.Image;
import com.draveza.StoryPlayer;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import prefs.PrefsManager;
import story.StoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Engage jobs: pushes, the inbox, troubleshooting, help and web features, feedback. */
@RunWith(RobolectricTestRunner.class)
public class EngageJobsTest {

    /**
     * The Robolectric application, used as the context and, through its shadow, to read started
     * activities and to grant permissions.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a RemoteMessage with the given id, which may be null, and one data entry per key and
     * value pair, so ("title", "Water supply") adds the data title. keyValues needs an even
     * length, because an odd one reads past the end on its last key. The returned list holds every
     * notification currently posted, not only this push's, so callers that expect others look
     * theirs up by title.
     */
    private static List<Notification> push(String messageId, String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm").setMessageId(messageId);
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // setupService creates a new service and runs its creation, so each push goes to a fresh
        // instance.
        Robolectric.setupService(DoorFirebaseMessagingService.class).onMessageReceived(message.build());
        // Lets the work queued by the service run before the posted notifications are read.
        Screens.settle();
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Data of a call-to-action push, in key and value order for push. Each button is a JSON string
     * with a title and params; only button1 carries openDeepLink and its own deepLink, so the two
     * buttons take different paths in the action receiver.
     */
    private static final String[] CTA = {"messageType", "GenericCTANotification", "title", "Diwali at the clubhouse",
            "bigMessage", "Join us on 2 November, 7 pm", "smallMessage", "Join us", "deepLink", "tenant/notice",
            "button1", "{\"title\":\"Going\",\"params\":\"{}\",\"openDeepLink\":\"true\",\"deepLink\":\"tenant/events\"}",
            "button2", "{\"title\":\"Not going\",\"params\":\"{}\"}"};

    @Test
    public void pushShowsNotificationWithActions() throws Exception {
        HomeJobsTest.home("usr1");
        // Without this stored value the push may be treated as meant for another phone;
        // pushForSignedOutPhoneIsDropped checks that case with no session at all.
        PrefsManager.getInstance().putString(app(), "user_email", "9000000001"); // as the sign-in leaves it
        List<Notification> shown = push(null, CTA);
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Diwali at the clubhouse", n.extras.getString(Notification.EXTRA_TITLE));
        // The actions are expected in button order: button1 first, then button2.
        assertEquals("Going", n.actions[0].title.toString());
        assertEquals("Not going", n.actions[1].title.toString());
        // a tap opens the splash with the deeplink; the first button opens its own
        Intent tap = shadowOf(n.contentIntent).getSavedIntents()[0];
        assertEquals("tenant/notice", tap.getStringExtra("deeplink"));
        // The saved intent of the first action goes straight to a new receiver instead of firing
        // the PendingIntent, which runs the same onReceive path the system would.
        new NotificationActionReceiver().onReceive(app(), shadowOf(n.actions[0].actionIntent).getSavedIntent());
        Intent opened = shadowOf(app()).getNextStartedActivity();
        // getShortClassName is relative to the package, hence the leading dot.
        assertEquals(".activities.DoorSplashScreen", opened.getComponent().getShortClassName());
        assertEquals("tenant/events", opened.getStringExtra("deeplink"));
    }

    @Test
    public void pushButtonDismissesOnlyItsNotification() throws Exception {
        HomeJobsTest.home("usr1");
        PrefsManager.getInstance().putString(app(), "user_email", "9000000001");
        // A second notification is posted first, so the check below proves that only the tapped
        // push goes away.
        push("0:water-82", "messageType", "GENERAL", "title", "Water supply", "bigMessage", "No water from 2 to 4 pm", "smallMessage", "No water");
        Notification cta = null;
        // The second push returns both notifications, so the CTA one is picked by its title.
        for (Notification shown : push(null, CTA)) {
            if ("Diwali at the clubhouse".equals(shown.extras.getString(Notification.EXTRA_TITLE))) cta = shown;
        }
        // actions[1] is the Not going button, which has no deep link, so nothing is opened and
        // only the dismissal is checked.
        new NotificationActionReceiver().onReceive(app(), shadowOf(cta.actions[1].actionIntent).getSavedIntent());
        List<String> left = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            left.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        // The remaining titles are the failure message, which shows what was left when the check
        // fails.
        assertTrue(left.toString(), left.contains("Water supply") && !left.contains("Diwali at the clubhouse"));
    }

    @Test
    public void dismissedPushIsReported() throws Exception {
        HomeJobsTest.home("usr1");
        PrefsManager.getInstance().putString(app(), "user_email", "9000000001");
        // The loop keeps the notification titled Water supply; a null here would fail later when
        // its deleteIntent is read.
        Notification n = null; // the push's own, whatever else the app shows
        for (Notification shown : push("0:dismiss-81", "messageType", "GENERAL", "title", "Water supply",
                "bigMessage", "No water from 2 to 4 pm", "smallMessage", "No water")) {
            if ("Water supply".equals(shown.extras.getString(Notification.EXTRA_TITLE))) n = shown;
        }
        // deleteIntent is what the system fires when the user swipes a notification away; its
        // saved intent is handed directly to the dismiss receiver.
        new NotificationDismissBroadcastReceiver().onReceive(app(), shadowOf(n.deleteIntent).getSavedIntent());
        Screens.settle();
        boolean reported = false;
        // The test expects the reported code without the leading 0: of the message id, so
        // 0:dismiss-81 is recorded as dismiss-81. The |= keeps the result true once any row
        // matches.
        for (Map<String, String> row : Screens.rows("notificationStatus")) {
            reported |= "dismiss-81".equals(row.get("uniqueCode")) && "DISMISS".equals(row.get("status"));
        }
        assertTrue(reported);
    }

    @Test
    public void pushForSignedOutPhoneIsDropped() throws Exception {
        // Resets to a state with no signed-in user, which is why the same CTA push that shows
        // above is expected to post nothing here.
        Screens.fresh();
        assertTrue(push(null, CTA).isEmpty());
    }

    @Test
    public void inboxListsNotificationsNewestFirst() throws Exception {
        HomeActivity home = HomeJobsTest.home("usr1");
        HomeJobsTest.clickText(home, "More");
        HomeJobsTest.clickText(home, "Notifications");
        // startNext opens the inbox screen that the Notifications click started, and screenText
        // joins its visible text.
        String text = Screens.screenText(Screens.startNext(home));
        // Both titles are located in the screen text; if the second one is missing, b is -1 and a
        // < b fails, so the check also proves that both titles are shown.
        int a = text.indexOf("Visitor at the gate"), b = text.indexOf("Flat verified");
        // Newest first means the visitor entry comes before the verification entry, for example a
        // = 10 and b = 80.
        assertTrue(text, a >= 0 && a < b);
        assertTrue(text.contains("Ravi (delivery) was let in at the Main Gate"));
    }

    @Test
    public void troubleshootSendsTestNotification() throws Exception {
        HomeActivity home = HomeJobsTest.home("usr1");
        HomeJobsTest.clickText(home, "More");
        HomeJobsTest.clickText(home, "Troubleshoot notifications");
        Activity check = Screens.startNext(home);
        // The check runs in steps, so the screen is settled for 3000 before the App Settings
        // section is read.
        Screens.settle(3000);
        assertTrue(Screens.screenText(check).contains("App Settings"));
        boolean sent = false;
        // The test notification is recorded as a notification row for usr1; any matching row is
        // enough.
        for (Map<String, String> n : Screens.rows("notification")) {
            sent |= "usr1".equals(n.get("userId")) && "Test notification".equals(n.get("title"));
        }
        assertTrue(sent);
    }

    @Test
    public void helpAndSupportLoadsTheHelpPage() throws Exception {
        HomeActivity home = HomeJobsTest.home("usr1");
        // Help & support is reached through the drawer's My society group, so the group has to be
        // opened before its item can be clicked.
        Screens.click(Screens.view(home, "drawer_button"));
        HomeJobsTest.clickText(home, Screens.view(home, "drawer_recycler"), "My society");
        HomeJobsTest.clickText(home, Screens.view(home, "drawer_recycler"), "Help & support");
        FragmentActivity support = (FragmentActivity) Screens.startNext(home);
        String url = webUrl(support);
        assertTrue(url, url.endsWith("/support"));
        // The path from support onward is cut out of the page URL (a URL ending in /support gives
        // support) and fetched as usr1, to check that the page the web view points at serves the
        // help questions.
        assertTrue(Screens.get(url.substring(url.indexOf("/support") + 1), "usr1").contains("How do I add a family member?"));
    }

    /** The market's web page, opened from the Explore card of a fresh start. */
    private static FragmentActivity stallsPage() throws Exception {
        // The first home is finished, so the splash start below builds a new home whose Explore
        // card is then clicked.
        HomeJobsTest.home("usr1").finish();
        // A null intent starts the splash with no extras, as on a normal launch.
        HomeActivity home = (HomeActivity) Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        HomeJobsTest.clickText(home, "Explore");
        HomeJobsTest.clickText(home, "See stalls");
        return (FragmentActivity) Screens.startNext(home);
    }

    @Test
    public void exploreCardOpensWebFeature() throws Exception {
        FragmentActivity web = stallsPage();
        assertEquals(HybridGenericActivity.class, web.getClass());
        // The generic hybrid activity is expected to load the market page that the card points to.
        assertTrue(webUrl(web).startsWith("https://explore.app.example/market"));
    }

    @Test
    public void linkToAnotherSiteOpensOutsideTheWebFeature() throws Exception {
        WebView view = webPage(stallsPage()).webView;
        // A link on the same site is not overridden, so it loads inside the web view.
        assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://explore.app.example/market/stall-4"));
        // A link to another site is overridden, and the app starts an activity whose data is that
        // link.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://offers.example/diwali"));
        assertEquals("https://offers.example/diwali", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkNeedingATokenOpensTheLinkAskedFor() throws Exception {
        FragmentActivity web = stallsPage(); // no token is kept yet, so one is fetched first
        String link = "https://explore.app.example/services?isTokenRequired=true";
        // The isTokenRequired flag makes the link wait for a token; the test checks that the page
        // finally opened is the exact link asked for, in its url extra.
        HybridGenericActivity.openFromActivity(web, link);
        Screens.settle();
        // Settling first lets the token fetch finish before the started activity is read.
        assertEquals(link, shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void linkNeedingATokenOpensBeforeAnyWebPageWasOpen() throws Exception {
        HomeActivity home = HomeJobsTest.home("usr1"); // a fresh start: no web page yet, no token kept
        String link = "https://explore.app.example/services?isTokenRequired=true";
        // Same as the previous test but from home, so the token path cannot rely on any web page
        // that is already open.
        HybridGenericActivity.openFromActivity(home, link);
        Screens.settle();
        assertEquals(link, shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void linkToAWebFeatureOpensTheHybridPage() throws Exception {
        HomeJobsTest.home("usr1").finish();
        // a tapped push or link with a page flagged for the app (the hybrid flag of the config is off)
        String link = "https://explore.app.example/offers?openInHybrid=true";
        // The splash gets the link in its deeplink extra; startNext opens the home it starts, and
        // the next startNext opens the web page that the home starts.
        Activity home = Screens.startNext(Screens.start(DoorSplashScreen.class, new Intent(app(), DoorSplashScreen.class).putExtra("deeplink", link)));
        FragmentActivity web = (FragmentActivity) Screens.startNext(home);
        // The openInHybrid query flag alone routes the link to the deep-link hybrid activity.
        assertEquals(HybridDeeplinkActivity.class, web.getClass());
        assertTrue(webUrl(web), webUrl(web).startsWith("https://explore.app.example/offers"));
    }

    @Test
    public void partnerPageAsksForConsent() throws Exception {
        FragmentActivity web = stallsPage();
        // Calls the method the page's script would call, with a partner name and an id, which
        // should bring up the consent dialog.
        webPage(web).getRefreshToken("market", "sup1"); // the page's script asks for a partner token
        Screens.settle();
        // The consent dialog is found by its fragment tag, and its window's decor view holds the
        // texts.
        View consent = dialogOn(web, "ShowConsentDialog");
        assertTrue(Screens.texts(consent).contains("I agree to the terms and conditions of the society market"));
        // Continue with the box unticked must record no consent row.
        Screens.click(consent.findViewById(R.id.tv_continue)); // not ticked: nothing sent
        assertTrue(Screens.rows("consent").isEmpty());
        // After ticking the terms box, the same Continue click records one row, and the first row
        // must say AGREE.
        Screens.click(consent.findViewById(R.id.cb_tnc));
        Screens.click(consent.findViewById(R.id.tv_continue));
        assertEquals("AGREE", Screens.rows("consent").get(0).get("consent"));
    }

    /**
     * Returns the first HybridWebFragment among the activity's fragments. It fails with an
     * AssertionError naming the activity when there is none, so a wrong screen shows up clearly.
     */
    private static HybridWebFragment webPage(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HybridWebFragment) return (HybridWebFragment) f;
        }
        throw new AssertionError("no web page on " + activity);
    }

    /**
     * The URL of the activity's web page, as the fragment reports it.
     */
    private static String webUrl(FragmentActivity activity) {
        return webPage(activity).getUrl();
    }

    /** The review is asked for (as the server's trigger does), rated low, and the what-went-wrong sheet follows. */
    private static View whatWentWrong(int stars) throws Exception {
        HomeJobsTest.home("usr1");
        // A zero delay lets the review request fire as soon as pending work runs.
        InAppReviewManager.INSTANCE.requestReviewWithDelay(0);
        Screens.settle();
        // The review activity is only asked for; the test checks its class name and then starts it
        // with that same intent.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NBReviewFragmentActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity review = (FragmentActivity) Screens.start(NBReviewFragmentActivity.class, next);
        // The rating sheet is a DialogFragment found by its tag; its own view holds the rating bar
        // and the submit button.
        View rate = sheet(review, "NbReviewFragment");
        assertTrue(Screens.texts(rate).contains("How would you rate your experience with the app?"));
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setProgress(stars);
        Screens.click(rate.findViewById(R.id.btnSubmit));
        return sheet(review, "NbWhatWentWrongFragment");
    }

    @Test
    public void troubleshootOffersBatteryAndNotificationFixes() throws Exception {
        HomeActivity home = HomeJobsTest.home("usr1");
        // Both device problems are set up before the screen opens: battery optimisation applies to
        // the app and its notifications are off.
        shadowOf(app().getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), false);
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        HomeJobsTest.clickText(home, "More");
        HomeJobsTest.clickText(home, "Troubleshoot notifications");
        Activity check = Screens.startNext(home);
        Screens.settle(3000);
        View device = Screens.view(check, "layout_ts_deviceSetting");
        // With battery optimisation on, the device section shows only the battery row and its Fix
        // It, even though notifications are also off.
        assertEquals(List.of("Device Settings", "Battery optimisation might be delaying notifications", "Fix It"), Screens.texts(device));
        Screens.click(device.findViewById(R.id.tv_fix_it));
        // Fix It opens a confirmation dialog, and Allow is what starts the system request.
        Screens.click(dialogOn((FragmentActivity) check, "BatteryOptimizationDialogFragment").findViewById(R.id.allowTextView));
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(check).getNextStartedActivity().getAction());
        // battery optimisation off now: the check again, the notifications row's fix
        shadowOf(app().getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        // The screen is started again with its own intent, so the check reruns against the new
        // battery state.
        check = Screens.start(check.getClass(), check.getIntent());
        Screens.settle(3000);
        device = Screens.view(check, "layout_ts_deviceSetting");
        // Once battery is fine, the notifications row is shown and the battery text is gone.
        assertEquals(List.of("Device Settings", "Turn on notifications"), Screens.texts(device));
        Screens.click(device.findViewById(R.id.tv_fix_it_2));
        Screens.click(dialogOn((FragmentActivity) check, "NotificationDisabledDialogFragment").findViewById(R.id.allowTextView));
        Intent settings = shadowOf(check).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The app settings intent must name this package so the system opens this app's
        // notification page.
        assertEquals(app().getPackageName(), settings.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
    }

    /**
     * For dialogs whose content sits in the dialog window. It fails with a NullPointerException if
     * no fragment has the tag, or with a ClassCastException if the fragment is not a
     * DialogFragment.
     */
    private static View dialogOn(FragmentActivity a, String tag) {
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * For sheets whose content is the fragment's own view; a missing tag fails in the same way as
     * in dialogOn.
     */
    private static View sheet(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void lowRatingAsksWhatWentWrongAndSavesIt() throws Exception {
        View wrong = whatWentWrong(2);
        Spinner categories = wrong.findViewById(R.id.spCategory);
        // The search starts at position 1, so position 0 is never chosen; if several items match,
        // the last one stays selected.
        for (int i = 1; i < categories.getCount(); i++) {
            if ("The app is slow".equals(((FeedbackCategory) categories.getItemAtPosition(i)).getValue())) categories.setSelection(i);
        }
        ((EditText) wrong.findViewById(R.id.edtReview)).setText("Screens take long to open");
        Screens.click(wrong.findViewById(R.id.btnSubmit));
        // The newest review row, taken as the last one in the list, is the one this submission
        // recorded.
        Map<String, String> saved = Screens.rows("review").get(Screens.rows("review").size() - 1);
        assertEquals("2", saved.get("ratingStars"));
        // The category shown as The app is slow is expected to be stored under its code SLOW, not
        // its label.
        assertEquals("SLOW", saved.get("ratingCategory"));
        assertEquals("Screens take long to open", saved.get("ratingDescription"));
    }

    @Test
    public void whatWentWrongNeedsACategory() throws Exception {
        View wrong = whatWentWrong(1);
        ((EditText) wrong.findViewById(R.id.edtReview)).setText("Slow");
        Screens.click(wrong.findViewById(R.id.btnSubmit));
        // Submitting without a category shows this toast instead of saving the review.
        assertEquals("Please Select Category", ShadowToast.getTextOfLatestToast());
        // No review row may carry the one-star rating that this test gave.
        for (Map<String, String> saved : Screens.rows("review")) assertTrue(!"1".equals(saved.get("ratingStars")));
    }

    @Test
    public void npsSurveyAnswerIsRecorded() throws Exception {
        // usr9 has a survey waiting, so the first screen that home starts is the survey activity.
        FragmentActivity nps = (FragmentActivity) Screens.startNext(HomeJobsTest.home("usr9")); // the club's survey waits
        assertEquals(NPSActivity.class, nps.getClass());
        View sheet = sheet(nps, "NPSRatingFragment");
        assertTrue(Screens.texts(sheet).contains("How likely are you to recommend the app to a neighbour?"));
        ((RatingBar) sheet.findViewById(R.id.ratingBar_nps)).setProgress(4);
        ((EditText) sheet.findViewById(R.id.edt_Comment)).setText("Gate entry is quick");
        Screens.click(sheet.findViewById(R.id.btnSubmit));
        // The first survey response row must carry the survey's id and the four-star rating.
        Map<String, String> answer = Screens.rows("npsresponse").get(0);
        assertEquals("srv1", answer.get("surveyId"));
        assertEquals("4", answer.get("rating"));
        // answered: the next start opens no survey
        assertEquals("null", HomeJobsTest.next(Screens.startNext(Screens.start(DoorSplashScreen.class, null))));
    }

    @Test
    public void npsSheetClosedAfterAMissingRemarkIsASkip() throws Exception {
        Screens.signIn("usr1"); // the club's survey, as the server gives it to a user who has not answered it
        // The survey is fetched as usr1 would get it from the server, parsed with Gson, and passed
        // to the activity in the NPSData extra.
        NPS survey = new Gson().fromJson(Screens.get("api/v1/secured/feedback_service/survey/getInfo?societyId=soc3", "usr1"), NPSResponse.class).getData();
        FragmentActivity nps = Screens.start(NPSActivity.class, new Intent(app(), NPSActivity.class).putExtra("NPSData", survey));
        View sheet = sheet(nps, "NPSRatingFragment");
        ((RatingBar) sheet.findViewById(R.id.ratingBar_nps)).setProgress(3);
        // A three-star rating with no remark is not accepted, so the sheet stays open after
        // submit.
        Screens.click(sheet.findViewById(R.id.btnSubmit)); // a low rating needs a remark
        // touch_outside is the Material bottom sheet's view around the sheet; clicking it closes
        // the sheet the way a tap outside does.
        Screens.click(((DialogFragment) nps.getSupportFragmentManager().findFragmentByTag("NPSRatingFragment"))
                .getDialog().findViewById(com.google.android.material.R.id.touch_outside)); // a tap outside the sheet
        assertTrue(nps.isFinishing());
        boolean skipped = false;
        // Closing the sheet must finish the activity and record a skipped response for usr1; any
        // matching row counts.
        for (Map<String, String> r : Screens.rows("npsresponse")) skipped |= "usr1".equals(r.get("userId")) && "true".equals(r.get("skipped"));
        assertTrue(skipped);
    }

    /** The QR screen, and the camera seeing one code: the detector hands it to the screen's processor. */
    private static ScannedBarcodeActivity scan(String text) throws Exception {
        // A signed-in home is needed before the scanner screen can look up the code.
        HomeJobsTest.home("usr1");
        // The camera permission is granted before the scanner starts.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        return see(Screens.start(ScannedBarcodeActivity.class, null), text);
    }

    private static ScannedBarcodeActivity see(ScannedBarcodeActivity scanner, String text) throws Exception {
        // Only displayValue is filled in, since that field carries the scanned text the screen
        // reads.
        Barcode code = new Barcode();
        code.displayValue = text;
        SparseArray<Barcode> seen = new SparseArray<>();
        // The key 0 is arbitrary; one entry makes this a single seen code.
        seen.put(0, code);
        // The last argument marks the detector as working, so the detections are handled as real
        // ones.
        processorOf(scanner).receiveDetections(new Detector.Detections<>(seen, new Frame.Metadata(), true));
        Screens.settle();
        return scanner;
    }

    @Test
    public void trainingFeedbackByQrCode() throws Exception {
        ScannedBarcodeActivity scanner = scan("TRAINING-GM-0142");
        // A known training code opens the feedback form for that training.
        Activity form = Screens.startNext(scanner);
        assertTrue(Screens.screenText(form).contains("Pooja Nair"));
        ((RatingBar) Screens.view(form, "RatingBar")).setRating(4);
        ((EditText) Screens.view(form, "feedbackEditText")).setText("Clear and useful session");
        Screens.click(Screens.view(form, "tvSubmit"));
        Map<String, String> saved = Screens.rows("trainingfeedback").get(0);
        // The code scanned as TRAINING-GM-0142 is expected to be saved under the validation code
        // VC-0142.
        assertEquals("VC-0142", saved.get("validationCode"));
        // setRating(4) stores a float, so the recorded rating reads 4.0.
        assertEquals("4.0", saved.get("rating"));
    }

    @Test
    public void storiesPlayAndAreMarkedSeen() throws Exception {
        HomeJobsTest.home("usr1");
        ArrayList<StoryItem> stories = new ArrayList<>();
        for (String[] st : new String[][]{{"st1", "Diwali night"}, {"st2", "New gym hours"}}) {
            // Gson parses this text leniently, so unquoted keys and values such as st1 and
            // single-quoted strings are read as ordinary JSON strings.
            stories.add(new Gson().fromJson("{storyId:" + st[0] + ",type:IMAGE,mediaType:IMAGE,title:'" + st[1] + "',description:'At the clubhouse',"
                    + "actionUrl:'tenant/notice',textColor:'#FFFFFF',buttonBackgroundColor:'#0CB88F',buttonTextColor:'#FFFFFF',"
                    + "gradientDirection:TOP_TO_BOTTOM,gradientStart:'#000000',gradientEnd:'#333333',duration:5000}", StoryItem.class));
        }
        // The stories go to the player as a parcelable list in the storyImages extra.
        Activity player = Screens.start(StoryPlayer.class, new Intent(app(),
                StoryPlayer.class).putParcelableArrayListExtra("storyImages", stories));
        assertTrue(Screens.screenText(player).contains("At the clubhouse"));
        // Leaving with back is expected to report the stories that were viewed; settling lets that
        // report finish.
        player.onBackPressed();
        Screens.settle();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> row : Screens.rows("storyseen")) seen.add(row.get("storyId"));
        // At least the first story, the one on screen, must be marked seen.
        assertTrue(seen.toString(), seen.contains("st1"));
    }

    @Test
    public void photoFromGalleryIsPostedBack() throws Exception {
        HomeJobsTest.home("usr1");
        // A real temporary file, so the path handed back points to an existing file.
        File photo = File.createTempFile("IMG_", ".jpg");
        Activity camera = Screens.start(ActivityCamera.class, new Intent(
                app(), ActivityCamera.class).putExtra("is_video", false));
        Screens.click(Screens.view(camera, "imgGallery"));
        // The gallery click starts the album picker, and its intent is answered below with a
        // chosen image.
        Intent album = shadowOf(camera).getNextStartedActivity();
        ArrayList<Image> picked = new ArrayList<>();
        // One picked image whose path is the temp file.
        picked.add(new Image(1, photo.getName(), photo.getPath(), true));
        // receiveResult delivers the album's answer to the camera screen as if the picker had
        // returned it.
        shadowOf(camera).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        Activity submit = Screens.startNext(camera);
        Screens.click(Screens.view(submit, "tvContinue"));
        // The submit screen ends with result code 1001 and the picked path in selectedImagePath.
        assertEquals(1001, shadowOf(submit).getResultCode());
        assertEquals(photo.getPath(), shadowOf(submit).getResultIntent().getStringExtra("selectedImagePath"));
    }

    @Test
    public void videoForAWebFeatureIsPostedBack() throws Exception {
        FragmentActivity web = stallsPage();
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-element array, so the lambda below can store the URIs that the page is given.
        Uri[][] posted = new Uri[1][];
        WebView page = webPage(web).webView; // the page's file input asks for a video
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> posted[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"); }
        });
        // The web feature answers by starting the app's camera screen for a result; that intent is
        // started here by hand.
        Intent toCamera = shadowOf(web).getNextStartedActivityForResult().intent;
        Activity camera = Screens.start(ActivityCamera.class, toCamera);
        // a 40 s clip in the gallery: its bytes are no real MP4, the platform's retriever gives its length
        File video = File.createTempFile("VID_", ".mp4");
        // The duration is given in milliseconds, so 40000 is 40 seconds and the trim bar spans
        // 00:00 to 00:40.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.parse(video.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        Screens.click(Screens.view(camera, "imgGallery"));
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(1, video.getName(), video.getPath(), true));
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        Activity submit = Screens.startNext(camera);
        assertTrue(Screens.screenText(submit).contains("00:00 - 00:40")); // the trim bar over the whole clip
        Screens.click(Screens.view(submit, "tvContinue"));
        // Results are passed back by hand, one step at a time: from the submit screen to the
        // camera screen.
        shadowOf(camera).receiveResult(submit.getIntent(), shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        // Then from the camera screen to the web feature, with the camera's result code and data.
        shadowOf(web).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The page's callback must get the file URI of the picked video as its only or first
        // entry.
        assertEquals(Uri.fromFile(video), posted[0][0]);
    }

    @Test
    public void unknownQrCodeShowsServerMessage() throws Exception {
        ScannedBarcodeActivity scanner = scan("NOT-A-TRAINING");
        // An unknown code starts no screen.
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
        // the notice under the camera carries the server's message (it hides again after 3 s)
        android.widget.TextView notice = Screens.view(scanner, "tv_invalid_qr");
        assertEquals("Invalid QR code, please scan the code of your training", notice.getText().toString());
    }

    @Test
    public void qrCodeScannedWithNoFlatLeavesNoSpinner() throws Exception {
        // With no flat in the session the code cannot be looked up, and the scanner must still
        // clear its progress dialog.
        Screens.fresh(); // no flat in the session
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        ScannedBarcodeActivity scanner = see(Screens.start(ScannedBarcodeActivity.class, null), "TRAINING-GM-0142");
        for (Fragment f : scanner.getSupportFragmentManager().getFragments()) {
            // No ProgressDialogFragment may be left among the scanner's fragments.
            assertTrue("the spinner stays", !(f instanceof ProgressDialogFragment));
        }
        // The code-detected flag must be false, meaning the scanner stopped accepting codes after
        // the failed lookup.
        assertTrue("scanning stays blocked", !scanner.getCodeDetected()); // open again once the 3 s notice hides
    }

    @SuppressWarnings("unchecked")
    private static Detector.Processor<Barcode> processorOf(Activity scanner) throws Exception {
        // The activity keeps its detector in a private field named barcodeDetector, so it is read
        // by reflection.
        Field f = scanner.getClass().getDeclaredField("barcodeDetector");
        f.setAccessible(true);
        Object detector = f.get(scanner);
        // Only the fields declared on Detector itself are searched, and the first field whose type
        // is Detector.Processor is taken as the screen's processor.
        for (Field p : Detector.class.getDeclaredFields()) {
            if (p.getType() == Detector.Processor.class) {
                p.setAccessible(true);
                return (Detector.Processor<Barcode>) p.get(detector);
            }
        }
        // Reached when Detector declares no processor field, which fails the test with a clear
        // message.
        throw new AssertionError("no processor");
    }
}
