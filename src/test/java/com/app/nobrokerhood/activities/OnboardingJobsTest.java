/*
 * Robolectric tests for getting into the app: phone or e-mail sign-in, picking one of several
 * profiles, forgotten and changed passwords, sign-up with society and flat, the magic link, and
 * referring a society. Most tests begin at signInScreen, which resets the app with Screens.fresh,
 * and then chain helpers such as otpScreenFor, signUpScreen, enterOtp and chooseFlat. The OTP is
 * the first six characters of the newest outbox entry with its address stripped. Outcomes are
 * checked against the user saved in LocalDataCache under "user_data", against stored rows, or
 * against which screen was started next. Views inside dialogs and pop-ups are found through id,
 * which resolves id names at run time.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.onboarding.MultiProfileActivity;
import com.app.nobrokerhood.utilities.views.HintSpinnerView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.hbb20.CountryCodePicker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util.LocalDataCache;

import static com.app.nobrokerhood.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding jobs, from the screen the splash routes a new install to (or the home screen's More tab). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    @Test
    public void signInWithPhoneAndOtp() throws Exception {
        // The OTP screen must show the number with the "+91" that the SIM country set by
        // signInScreen selects.
        Activity otp = otpScreenFor("9000000001");
        assertTrue(Screens.screenText(otp).contains("+91 9000000001"));
        // The wrong code is picked to differ from the real one, so the first attempt fails
        // whatever the real code is.
        type(otp, "pin_hidden_edittext", "000000".equals(lastOtp()) ? "111111" : "000000"); // a wrong code first
        Screens.click(Screens.view(otp, "verifyButton"));
        assertEquals("Invalid OTP, please try again", ShadowToast.getTextOfLatestToast());
        // A failed code must keep the user on this screen, with nothing started.
        assertNull(nextScreen(otp));
        // the SMS arrives; Play services' SMS retriever hands it to the app, which fills the code in
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, lastMessage()));
        // Lets the broadcast receiver run and submit the filled code, so that the next screen is
        // started.
        Screens.settle();
        Activity home = Screens.startNext(otp);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("usr1", savedUser().getData().getUser().getId());
        assertTrue(Screens.screenText(home).contains("Green Meadows"));
    }

    @Test
    public void missedCallCheckWaitsForTheCallPermissionsAnswer() throws Exception {
        Activity signIn = signInScreen();
        type(signIn, "editTextEmailMobile", "9000000001");
        Screens.click(Screens.view(signIn, "buttonLogin"));
        // The positive button allows the missed-call check. It then asks for the call permissions,
        // and the test answers that request below.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // nextScreen drains the queue here, so the permission request itself must not have started
        // any screen.
        assertNull(nextScreen(signIn)); // the phone still asks the user
        answerCallPermissions(signIn, false); // refused: the OTP way
        assertTrue(Screens.screenText(Screens.startNext(signIn)).contains("+91 9000000001"));
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        Activity signIn = signInScreen();
        type(signIn, "editTextEmailMobile", "vikram.shetty@example.org");
        Screens.click(Screens.view(signIn, "buttonLogin"));
        // An e-mail address needs a password; without one the wrapper shows the error and no
        // screen starts.
        assertEquals("Password field cannot be blank", error(signIn, "passwordWrapper"));
        assertNull(nextScreen(signIn));
        type(signIn, "editTextPassword", "vikram1234");
        Screens.click(Screens.view(signIn, "buttonLogin"));
        assertEquals(HomeActivity.class, Screens.startNext(signIn).getClass());
        // The saved user is read from the local cache, so this checks what the app stored, not
        // only which screen opened.
        assertEquals("usr2", savedUser().getData().getUser().getId());
    }

    @Test
    public void signInWithSeveralProfilesAsksWhichOne() throws Exception {
        // Number 9000000005 belongs to more than one profile, so the OTP leads to the profile
        // choice instead of home.
        Activity choice = enterOtp(otpScreenFor("9000000005"), lastOtp());
        assertEquals(MultiProfileActivity.class, choice.getClass());
        assertTrue(Screens.screenText(choice).contains("kiran.work@example.org")); // signed in by phone: e-mails shown
        // Child 1 of the list is the second profile, which is expected to be usr6.
        Screens.click(((ViewGroup) Screens.view(choice, "profiles")).getChildAt(1));
        assertEquals(HomeActivity.class, Screens.startNext(choice).getClass());
        assertEquals("usr6", savedUser().getData().getUser().getId());
    }

    @Test
    public void switchProfileFromMore() throws Exception {
        Screens.signIn("usr5");
        Activity home = Screens.startNext(Screens.start(DoorSplashScreen.class, null));
        ((BottomNavigationView) Screens.view(home, "bottom_navigation")).setSelectedItemId(id("action_item5"));
        Screens.settle();
        clickText(home.getWindow().getDecorView(), "Switch profile");
        Activity choice = Screens.startNext(home);
        assertEquals(MultiProfileActivity.class, choice.getClass());
        Screens.click(((ViewGroup) Screens.view(choice, "profiles")).getChildAt(1));
        assertEquals(HomeActivity.class, Screens.startNext(choice).getClass());
        assertEquals("usr6", savedUser().getData().getUser().getId());
    }

    @Test
    public void forgotPasswordSignsInWithEmailOtpAndSetsANewOne() throws Exception {
        Activity signIn = signInScreen();
        type(signIn, "editTextEmailMobile", "meera.iyer@example.org");
        Screens.click(Screens.view(signIn, "textViewForgotPassword"));
        Activity otp = Screens.startNext(signIn);
        // The reset code goes to the address typed in the sign-in field, by e-mail, as the outbox
        // prefix shows.
        assertTrue(Screens.outbox().get(Screens.outbox().size() - 1).startsWith("E-mail to meera.iyer@example.org"));
        assertEquals(HomeActivity.class, enterOtp(otp, lastOtp()).getClass());
        // After the OTP the app signs in and shows a sheet for the new password, taken here as the
        // newest dialog.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) sheet.findViewById(id("et_new_pwd"))).setText("meera5678");
        ((TextView) sheet.findViewById(id("et_confirm_new_pwd"))).setText("meera5678");
        Screens.click(sheet.findViewById(id("btn_forgot_pwd")));
        assertEquals("meera5678", row("user", "id", "usr3").get("password"));
    }

    @Test
    public void changePasswordAfterOtp() throws Exception {
        Screens.signIn("usr7");
        // The OTP screen is started directly with the extras that make it generate a code and lead
        // to the password change.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OTPVerificationActivity.class)
                .putExtra("bundleItem", true).putExtra("phone", "9000000007").putExtra("generateOtp", true);
        Activity change = enterOtp(Screens.start(OTPVerificationActivity.class, i), lastOtp());
        assertEquals(ChangePasswordActivity.class, change.getClass());
        type(change, "editTextPassword", "ravi9999");
        type(change, "editTextRePassword", "ravi999");
        Screens.click(Screens.view(change, "submitTextView"));
        // Mismatched entries must show the app's own mismatch string and leave the stored password
        // alone.
        assertEquals(change.getString(R.string.password_not_matching), ShadowToast.getTextOfLatestToast());
        type(change, "editTextRePassword", "ravi9999");
        Screens.click(Screens.view(change, "submitTextView"));
        assertEquals("ravi9999", row("user", "id", "usr7").get("password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void signUpThenChooseSocietyBlockFlatAndRole() throws Exception {
        Activity signUp = signUpScreen("Leela Nair", "leela.nair@example.org", "9000000077");
        Screens.click(Screens.view(signUp, "btnContinue"));
        // The user row already exists right after Continue, before the OTP is entered.
        assertEquals("Leela Nair", row("user", "phone", "9000000077").get("name"));
        Activity locality = enterOtp(Screens.startNext(signUp), lastOtp());
        assertEquals(SelectLocalityActivity.class, locality.getClass());
        Screens.click(Screens.view(locality, "btnContinue"));
        // Continuing with no society chosen shows the toast and starts nothing.
        assertEquals(locality.getString(R.string.toast_select_society), ShadowToast.getTextOfLatestToast());
        chooseFlat(locality, "Palm", "Palm Grove", "Palm Tower", "P-101");
        assertEquals("P-101", ((TextView) Screens.view(locality, "editTextApartment")).getText().toString());
        Screens.click(Screens.view(locality, "radioButtonOwner"));
        // "Moving in" sends the user to a web form screen marked MOVE_IN instead of home. The test
        // then switches to "currently residing" and continues again.
        Screens.click(Screens.view(locality, "linearLayoutOwnerMovingIn")); // moving in: the society's web form
        Screens.click(Screens.view(locality, "btnContinue"));
        // Read with getNextStartedActivity so the intent is removed, and the startNext below sees
        // the home screen.
        Intent moveIn = shadowOf(locality).getNextStartedActivity();
        assertEquals(HybridGenericActivity.class.getName(), moveIn.getComponent().getClassName());
        assertEquals("MOVE_IN", moveIn.getStringExtra("movementType"));
        Screens.click(Screens.view(locality, "linearLayoutCurrentlyResiding"));
        Screens.click(Screens.view(locality, "btnContinue"));
        assertEquals(HomeActivity.class, Screens.startNext(locality).getClass());
        Map<String, String> res = row("resident", "userId", row("user", "phone", "9000000077").get("id"));
        // Owner and currently residing are stored as OWNER with occupancy SELF.
        assertEquals("ppt101", res.get("flatId"));
        assertEquals("OWNER", res.get("ownershipType"));
        assertEquals("SELF", res.get("occupancy"));
    }

    @Test
    public void signUpAsATenantLivingInTheFlat() throws Exception {
        Activity signUp = signUpScreen("Dev Malhotra", "dev.malhotra@example.org", "9000000078");
        Screens.click(Screens.view(signUp, "btnContinue"));
        Activity locality = enterOtp(Screens.startNext(signUp), lastOtp());
        chooseFlat(locality, "Palm", "Palm Grove", "Palm Tower", "P-101"); // a society with move-in on
        Screens.click(Screens.view(locality, "radioButtonTenant"));
        Screens.click(Screens.view(locality, "btnContinue"));
        // For a tenant in a society with move-in on, occupancy must be chosen before Continue goes
        // anywhere.
        assertEquals("Please select occupancy status", ShadowToast.getTextOfLatestToast());
        Screens.click(Screens.view(locality, "linearLayoutCurrentlyResidingTenant"));
        Screens.click(Screens.view(locality, "btnContinue"));
        assertEquals(HomeActivity.class, Screens.startNext(locality).getClass());
        Map<String, String> res = row("resident", "userId", row("user", "phone", "9000000078").get("id"));
        assertEquals("ppt101", res.get("flatId"));
        assertEquals("TENANT", res.get("ownershipType"));
    }

    @Test
    public void magicLinkSignsIn() throws Exception {
        // A full reset, because the link has to reach the splash as if on a new install.
        Screens.fresh();
        // screens of earlier tests, stopped on a phone, still listen for the link here: they stop, as in onStop
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        // typesBySubscriber is a private EventBus field, so it is read by reflection.
        subscribers.setAccessible(true);
        // The keys are copied into a new list first, since unregister removes entries from that
        // same map and would otherwise break the iteration.
        for (Object o : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) if (o instanceof Activity) EventBus.getDefault().unregister(o);
        // the link as Play services hands a tapped dynamic link to the app
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DoorSplashScreen.class);
        // The link is stored the way Play services delivers a tapped dynamic link: a serialized
        // DynamicLinkData in the intent extra that Firebase reads.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null,
                "https://app.example/login?s1=gm-welcome&s2=asha&s3=magic", 0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // Splash leads to onboarding, which is expected to sign the user in from the link and then
        // open home.
        Activity onboarding = Screens.startNext(Screens.start(DoorSplashScreen.class, link));
        assertEquals(HomeActivity.class, Screens.startNext(onboarding).getClass());
        assertEquals("usr1", savedUser().getData().getUser().getId());
    }

    @Test
    public void referASocietyNotYetHere() throws Exception {
        Activity signIn = signInScreen();
        Screens.click(Screens.view(signIn, "referLinearLayout"));
        Activity refer = Screens.startNext(signIn);
        // the person to contact comes from the phone's address book
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A one-row fake address book served for the phone content uri; READ_CONTACTS is granted
        // first so the screen can query it.
        RoboCursor book = new RoboCursor();
        book.setColumnNames(List.of(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI));
        book.setResults(new Object[][]{{7L, "Suresh Pillai", "+91 98765 00011", null}});
        shadowOf(refer.getContentResolver()).setCursor(Phone.CONTENT_URI, book);
        Screens.click(Screens.view(refer, "image_contact_icon"));
        // Picking the first contact row fills the person's name into the form.
        Screens.click(((RecyclerView) Screens.view(refer, "contactListRecyclerView")).getChildAt(0).findViewById(id("linear_layout")));
        assertEquals("Suresh Pillai", ((TextView) Screens.view(refer, "editTextPersonName")).getText().toString());
        type(refer, "editTextSocietyName", "Silver Oaks");
        type(refer, "editTextYourName", "Anil Das");
        type(refer, "editTextYourNumber", "9000000088");
        choose(refer, "hsv_city", "Pune");
        choose(refer, "hsv_designation", "Secretary");
        Screens.click(Screens.view(refer, "button_refer_now"));
        Map<String, String> lead = row("lead", "societyName", "Silver Oaks");
        assertEquals("Pune", lead.get("societyCity"));
        // The contact's "+91 98765 00011" is stored as "9876500011", with the country code and
        // spaces removed.
        assertEquals("9876500011", lead.get("phone"));
        assertEquals("Secretary", lead.get("designation"));
        assertEquals("Anil Das", lead.get("referrerName"));
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you!"));
        // The thank-you dialog is dismissed so the terms link underneath can be clicked.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.click(Screens.view(refer, "text_know_more")); // the referral's terms
        assertEquals(ReferralTermsAndConditionsActivity.class.getName(), nextScreen(refer));
    }

    @Test
    public void signUpNeedsANameAndANewNumber() throws Exception {
        Activity signUp = signUpScreen("", "asha.again@example.org", "9000000001");
        Screens.click(Screens.view(signUp, "btnContinue"));
        // An empty name fails first, with the app's own string, before the number is checked.
        assertEquals(signUp.getString(R.string.enter_name), error(signUp, "nameWrapper"));
        type(signUp, "editTextName", "Asha Again");
        Screens.click(Screens.view(signUp, "btnContinue"));
        // The number already belongs to an existing account, so the server refuses it and no
        // screen starts.
        assertEquals("Account with this number already exists.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(signUp));
    }

    @Test
    public void signUpWithAnotherCountrysNumberAfterATypo() throws Exception {
        Activity signUp = signUpScreen("Omar Khan", "omar.khan@example.org", "50123");
        ((CountryCodePicker) Screens.view(signUp, "ccp")).setCountryForPhoneCode(971);
        Screens.click(Screens.view(signUp, "btnContinue"));
        assertNull(row("user", "email", "omar.khan@example.org"));
        // Only the number changes; the name and e-mail typed earlier stay in place.
        type(signUp, "editTextEmailMobile", "501234567"); // a UAE mobile has nine digits
        Screens.click(Screens.view(signUp, "btnContinue"));
        assertEquals("Omar Khan", row("user", "email", "omar.khan@example.org").get("name"));
    }

    /** The sign-in screen as a new install reaches it: onboarding, "Get Started". */
    private static Activity signInScreen() throws Exception {
        // a phone in India: the country picker takes the SIM's country
        shadowOf(Screens.fresh().getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        // The gotoLoginScreen extra makes onboarding show its "Get Started" step; the result is
        // the sign-in screen that button starts.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class).putExtra("gotoLoginScreen", "gotoLoginScreen");
        Activity onboarding = Screens.start(OnBoardingActivity.class, i);
        Screens.click(Screens.view(onboarding, "btnGetStarted"));
        return Screens.startNext(onboarding);
    }

    /** Phone sign-in: the missed-call check is allowed (not available here), so an OTP is sent. */
    private static Activity otpScreenFor(String phone) throws Exception {
        // Each call resets the app through signInScreen, so earlier state does not carry over.
        Activity signIn = signInScreen();
        type(signIn, "editTextEmailMobile", phone);
        Screens.click(Screens.view(signIn, "buttonLogin"));
        // The positive button agrees to the missed-call check; granting the permissions then makes
        // the flow fall back to an OTP.
        Screens.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        answerCallPermissions(signIn, true);
        return Screens.startNext(signIn);
    }

    /** The user answers the phone's request for the call permissions. */
    private static void answerCallPermissions(Activity a, boolean allow) {
        // The last permission request the activity made; its request code and names are echoed
        // back unchanged.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so allowing needs no
        // fill, while refusing fills every slot with PERMISSION_DENIED.
        int[] results = new int[asked.requestedPermissions.length];
        // The grant is also recorded in the application shadow, so later permission checks agree
        // with the answer.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Lets the work triggered by the answer run before the caller looks for the next screen.
        Screens.settle();
    }

    private static Activity enterOtp(Activity otpScreen, String otp) throws Exception {
        type(otpScreen, "pin_hidden_edittext", otp);
        Screens.click(Screens.view(otpScreen, "verifyButton"));
        // The screen started after verifying is returned; tests tell its kind by its class.
        return Screens.startNext(otpScreen);
    }

    private static Activity signUpScreen(String name, String email, String phone) throws Exception {
        Activity signIn = signInScreen();
        Screens.click(Screens.view(signIn, "textViewSignUp"));
        Activity signUp = Screens.startNext(signIn);
        type(signUp, "editTextName", name);
        type(signUp, "editTextEmail", email);
        // Every sign-up uses the same password; only name, e-mail and phone vary.
        type(signUp, "editTextPassword", "pass1234");
        type(signUp, "editTextEmailMobile", phone);
        return signUp;
    }

    /** The last SMS or e-mail the server sent, without its address; the OTP is its first word. */
    private static String lastMessage() throws Exception {
        List<String> out = Screens.outbox();
        // Everything up to the first ": " is the address and is dropped, leaving the body, which
        // is what the SMS broadcast carries.
        return out.get(out.size() - 1).replaceFirst("^[^:]*: ", "");
    }

    private static String lastOtp() throws Exception {
        // Takes exactly six characters, so a body shorter than six throws
        // StringIndexOutOfBoundsException.
        return lastMessage().substring(0, 6);
    }

    /** Society, then block, then flat, on the search screen the locality screen opens for its result. */
    private static void chooseFlat(Activity locality, String query, String... picks) throws Exception {
        Screens.click(Screens.view(locality, "editTextSocietyName"));
        // peek leaves the request queued and keeps a reference to it, so the search result can
        // later be delivered under this same intent.
        Intent request = shadowOf(locality).peekNextStartedActivity();
        Activity search = Screens.startNext(locality);
        ((SearchView) Screens.view(search, "searchView")).setQuery(query, false);
        Screens.settle();
        // Each pick replaces the list with the next level, society then block then flat, in the
        // order given.
        for (String pick : picks) pickRow(search, pick);
        // Robolectric does not return results between activities, so the search screen's result is
        // handed to the locality screen manually.
        shadowOf(locality).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static void pickRow(Activity search, String name) {
        ListView list = Screens.view(search, "listView");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position through the adapter, so rows the
            // ListView has not laid out can still be matched and clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(id("autoText"))).getText())) {
                Screens.click(row.findViewById(id("relativeLayout")));
                return;
            }
        }
        // Fails the test naming the row when no position shows that text.
        throw new AssertionError("no row " + name);
    }

    /** Picks a value of a drop-down field from its pop-up list. */
    private static void choose(Activity a, String field, String value) {
        Screens.click(((HintSpinnerView) Screens.view(a, field)).getTextInputEditText());
        // The drop-down opens as a pop-up window, whose content is read from the newest one.
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The ListView only creates its child views during layout, so the pop-up content is
        // measured 800 wide, up to 2000 tall, and laid out before its texts can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        clickText(list, value);
    }

    /** Clicks the view that shows the text (or its clickable parent). */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        Screens.click(v);
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView in child order whose text equals the
        // given one exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The next screen the activity started (permission requests aside), or null. */
    private static String nextScreen(Activity a) {
        // Drains the started-activity queue and skips intents with no component, returning the
        // first class name found, or null once the queue is empty. Calling it consumes those
        // intents.
        for (Intent n; (n = shadowOf(a).getNextStartedActivity()) != null; ) if (n.getComponent() != null) return n.getComponent().getClassName();
        return null;
    }

    private static String error(Activity a, String layout) {
        return String.valueOf(((TextInputLayout) Screens.view(a, layout)).getError());
    }

    private static int id(String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then finds nothing.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.app.nobrokerhood");
    }

    private static UserDataWrapper savedUser() {
        return LocalDataCache.INSTANCE.load(RuntimeEnvironment.getApplication(), "user_data", UserDataWrapper.class);
    }

    private static Map<String, String> row(String kind, String key, String value) throws Exception {
        // First row of that kind whose column equals value, or null, so chained .get calls throw
        // on a missing row.
        for (Map<String, String> r : Screens.rows(kind)) if (value.equals(r.get(key))) return r;
        return null;
    }
}
