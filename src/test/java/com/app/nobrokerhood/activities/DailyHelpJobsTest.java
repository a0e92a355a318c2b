package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppSession;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.Screens;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.utilities.views.HintSpinnerView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily help: the flat's helps (mute, remove, add, time slot), a help's profile and rating, paying a help. */
@RunWith(RobolectricTestRunner.class)
public class DailyHelpJobsTest {

    /** The zone of the run, back after a test that puts the phone in another. */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void zoneBack() {
        TimeZone.setDefault(ZONE);
    }

    /** The home tile MY_SERVICES opens the flat's helps. */
    private MyDailyHelpActivity myHelps() throws Exception {
        Screens.signIn("usr1");
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), MyDailyHelpActivity.class).putExtra("title", "Daily Help");
        return Screens.start(MyDailyHelpActivity.class, tile);
    }

    /** The row of a list that shows the text. */
    static View row(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Screens.texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + Screens.texts(rv));
    }

    static <V extends View> V in(View parent, Activity a, String id) {
        return parent.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static Map<String, String> row(String kind, String key, String value) throws Exception {
        for (Map<String, String> r : Screens.rows(kind)) if (value.equals(r.get(key))) return r;
        return null;
    }

    /** The text of the last toast (the app's coloured toasts carry a text view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Picks the item of the menu that the last click opened. */
    static void pick(String item) {
        ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) menu.performItemClick(null, i, i);
        }
        Screens.settle();
    }

    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void muteAndRemoveHelps() throws Exception {
        MyDailyHelpActivity a = myHelps();
        String screen = Screens.screenText(a);
        assertTrue(screen, screen.contains("Savitri Devi") && screen.contains("Manjunath K"));
        RecyclerView list = Screens.view(a, "recyclerView");
        // Savitri's gate notifications are on: mute them, after the app's question
        Screens.click(in(row(list, "Savitri Devi"), a, "unmuteImageView"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("NONE", row("helpflat", "id", "hf1").get("notification"));
        // remove Manjunath from the flat through the row's menu
        Screens.click(in(row(list, "Manjunath K"), a, "overflowImageView"));
        pick("Remove from flat");
        assertEquals("false", row("helpflat", "id", "hf2").get("status"));
        assertTrue(toast().contains("Manjunath K"));
        assertTrue(!Screens.screenText(a).contains("Manjunath K"));
    }

    @Test
    public void addHelpOfAType() throws Exception {
        MyDailyHelpActivity a = myHelps();
        Screens.click(Screens.view(a, "addNewHelpLinearLayout"));
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AddNewHelpDialogFragment");
        RecyclerView types = dialog.getView().findViewById(a.getResources().getIdentifier("invitePersonTypeRecyclerView", "id", a.getPackageName()));
        row(types, "Maid").performClick();
        Activity add = Screens.startNext(a);
        String screen = Screens.screenText(add);
        RecyclerView helps = Screens.view(add, "recycler_view_add_daily_help");
        assertTrue(screen, screen.contains("Available Maid") && screen.contains("Geeta Naidu"));
        assertEquals(3, helps.getAdapter().getItemCount());
        // a search: by name, then one that finds no one (the server's message is shown)
        EditText search = Screens.view(add, "editView");
        search.setText("ramu");
        Screens.settle(2000);
        assertEquals(1, helps.getAdapter().getItemCount());
        assertTrue(Screens.screenText(add).contains("Ramu Gowda"));
        search.setText("zz");
        Screens.settle(2000);
        assertEquals("No help found for \"zz\"", toast());
        search.setText("");
        Screens.settle();
        Screens.click(in(row(helps, "Geeta Naidu"), add, "llGatePass"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        boolean added = false;
        for (Map<String, String> r : Screens.rows("helpflat")) added |= "dh4".equals(r.get("helpId")) && "apt101".equals(r.get("flatId"));
        assertTrue(added);
        assertEquals(1276, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    @Test
    public void profileAttendanceReviewsAndRating() throws Exception {
        RuntimeEnvironment.setQualifiers("w400dp-h900dp"); // a phone tall enough for the profile's pages
        // the seed's entries of the day (in 5 h and out 3 h before the start, in 40 min before it) all fall
        // on today only later in the day: at any hour, the phone is in the zone where it is now 14:00 to 15:00
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(14 - java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).getHour())));
        MyDailyHelpActivity a = myHelps();
        // sharing the help's profile: a short link, handed to the share sheet
        Screens.click(in(row(Screens.view(a, "recyclerView"), "Savitri Devi"), a, "llShare"));
        Intent share = shadowOf(a).getNextStartedActivity();
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/g/profiledailyhelp/") && row("shortcode", "serviceId", "hf1") != null);
        Screens.click(in(row(Screens.view(a, "recyclerView"), "Savitri Devi"), a, "relativeLayoutHead"));
        ProfileActivity p = (ProfileActivity) Screens.startNext(a);
        String screen = Screens.screenText(p);
        assertTrue(screen, screen.contains("Savitri Devi") && screen.contains(", 2 Ratings")
                && screen.contains(new java.text.SimpleDateFormat("MMMM yyyy").format(new java.util.Date())));
        // attendance: today's entries at the gate, then the day marked absent
        Screens.click(Screens.view(p, "tv_details"));
        DialogFragment day = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("AttendanceDialogFragment");
        assertTrue(Screens.texts(day.getView()).toString(), Screens.texts(day.getView()).containsAll(java.util.List.of("Still Inside", "2 hrs 0 mins")));
        day.dismiss();
        Screens.click(Screens.view(p, "tv_mark_as_present"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("0", row("helpmark", "helpId", "dh1").get("status"));
        // rating: none given is refused, then four stars with a review
        Screens.click(Screens.view(p, "submitFeedbackTextView"));
        assertTrue(toast(), toast().contains("Savitri Devi"));
        Screens.click(Screens.view(p, "ratingRelativeLayout"));
        ((RatingBar) Screens.view(p, "dialogRatingBar")).setRating(4);
        ((EditText) Screens.view(p, "feedbackEditText")).setText("Careful and on time");
        Screens.click(Screens.view(p, "submitFeedbackTextView"));
        Map<String, String> mine = null;
        for (Map<String, String> r : Screens.rows("helprating")) if ("dh1".equals(r.get("helpId")) && "usr1".equals(r.get("userId"))) mine = r;
        assertEquals("4", mine.get("rating"));
        assertEquals("Careful and on time", mine.get("review"));
        // the reviews, read again after rating: the two earlier ones and the user's
        screen = Screens.screenText(p);
        assertTrue(screen, screen.contains("Vikram Shetty") && screen.contains("Meera Iyer") && screen.contains("Careful and on time"));
    }

    /** Fills the payment form of the help's pay screen: amount, the first reason, the method. */
    private static void fillPayment(Activity pay, String amount, String method) {
        ((EditText) Screens.view(pay, "editText_amount")).setText(amount);
        Screens.click(((HintSpinnerView) Screens.view(pay, "hint_spinner_payment_details")).getTextInputEditText());
        RecyclerView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(pay.getResources().getIdentifier("recycler_view_pop_up", "id", pay.getPackageName()));
        Screens.click(in(reasons.getChildAt(0), pay, "text_pop_up_item"));
        Screens.click(Screens.view(pay, method));
    }

    /** Pay now with the UPI id entered: the UPI app picked in the app's sheet; the request handed to it. */
    private static Intent payByUpiApp(Activity pay) {
        Screens.click(Screens.view(pay, "btn_pay_now"));
        RecyclerView apps = in(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pay, "upiAppsRecyclerView");
        Screens.click(apps.getChildAt(0));
        return shadowOf(pay).getNextStartedActivityForResult().intent;
    }

    @Test
    public void payHelpAndSeePayments() throws Exception {
        RuntimeEnvironment.setQualifiers("w400dp-h1300dp"); // a phone tall enough for the four payments
        MyDailyHelpActivity a = myHelps();
        Screens.click(in(row(Screens.view(a, "recyclerView"), "Savitri Devi"), a, "relativeLayoutHead"));
        ProfileActivity p = (ProfileActivity) Screens.startNext(a);
        Screens.click(Screens.view(p, "llPay"));
        Activity pay = Screens.startNext(p);
        // nothing entered: the amount is asked for
        Screens.click(Screens.view(pay, "button_continue"));
        assertEquals(pay.getString(R.string.please_enter_amount), ((TextInputLayout) Screens.view(pay, "input_layout_amount")).getError());
        // cash is recorded as paid
        fillPayment(pay, "1500", "cl_cash_payment");
        Screens.click(Screens.view(pay, "button_continue"));
        assertEquals("Cash Payment Recorded", toast());
        assertTrue(pay.isFinishing());
        // UPI: the server starts the payment; with no UPI app here it stays unpaid
        Screens.click(Screens.view(p, "llPay"));
        pay = Screens.startNext(p);
        fillPayment(pay, "700", "clViewUPI");
        Screens.click(Screens.view(pay, "button_continue"));
        ((EditText) Screens.view(pay, "editText_upi")).setText("asha@okbank");
        Screens.click(Screens.view(pay, "btn_pay_now"));
        assertEquals("No UPI app is available to make this payment", toast());
        // with a UPI app on the phone: picked in the app's sheet, handed the payment, and it answers FAILURE
        Screens.installUpiApp(pay);
        Intent upiPay = payByUpiApp(pay);
        assertEquals("in.example.upi", upiPay.getPackage());
        assertEquals("asha@okbank", upiPay.getData().getQueryParameter("pa"));
        String ref = upiPay.getData().getQueryParameter("tr");
        shadowOf(pay).receiveResult(upiPay, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=BK901&responseCode=ZD&Status=FAILURE&txnRef=" + ref));
        Screens.settle();
        assertEquals("Payment failed", toast());
        assertEquals("FAILED", row("helppay", "id", ref).get("status"));
        assertTrue(!pay.isFinishing());
        // backing out of the UPI app (no answer): the app says so and the payment stays as started
        upiPay = payByUpiApp(pay);
        shadowOf(pay).receiveResult(upiPay, Activity.RESULT_CANCELED, null);
        Screens.settle();
        assertEquals(pay.getString(R.string.something_went_wrong), toast());
        assertEquals("INITIATED", row("helppay", "id", upiPay.getData().getQueryParameter("tr")).get("status"));
        int cash = 0, upi = 0;
        for (Map<String, String> r : Screens.rows("helppay")) {
            if ("hf1".equals(r.get("helpflatId")) && "1500".equals(r.get("amount"))) cash += "CASH".equals(r.get("mode")) ? 1 : 0;
            if ("hf1".equals(r.get("helpflatId")) && "700".equals(r.get("amount"))) upi += "UPI".equals(r.get("mode")) && !"SUCCESS".equals(r.get("status")) ? 1 : 0;
        }
        assertEquals(1, cash);
        assertEquals(3, upi);
        // the payments as the server holds them
        Screens.click(Screens.view(p, "ll_transaction"));
        Activity history = Screens.startNext(p);
        String screen = Screens.screenText(history);
        assertTrue(screen, screen.contains("₹1,500.00\nPaid") && screen.contains("₹700.00\nInitiated") && screen.contains("₹700.00\nFailed"));
    }

    @Test
    public void payAmountBegunWithAPoint() throws Exception {
        MyDailyHelpActivity a = myHelps();
        Screens.click(in(row(Screens.view(a, "recyclerView"), "Savitri Devi"), a, "relativeLayoutHead"));
        ProfileActivity p = (ProfileActivity) Screens.startNext(a);
        Screens.click(Screens.view(p, "llPay"));
        Activity pay = Screens.startNext(p);
        // an amount begun with its point, such as ".5": the lone point is no amount yet
        ((EditText) Screens.view(pay, "editText_amount")).setText(".");
        Screens.click(Screens.view(pay, "button_continue"));
        assertEquals(pay.getString(R.string.invalid_amount), ((TextInputLayout) Screens.view(pay, "input_layout_amount")).getError());
        ((EditText) Screens.view(pay, "editText_amount")).setText(".5");
        assertTrue(((TextView) Screens.view(pay, "button_continue")).getText().toString().startsWith("Pay "));
    }

    /** Savitri Devi's time slot screen, with hour:minute picked as her work time. */
    private AddToMyFlatActivity pickWorkTime(int hour, int minute) throws Exception {
        myHelps();
        DailyHelps help = null;
        for (DailyHelps h : AppSession.INSTANCE.getDailyHelps()) if ("Savitri Devi".equals(h.getPerson().getName())) help = h;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToMyFlatActivity.class).putExtra("bundleItem", help);
        AddToMyFlatActivity slot = Screens.start(AddToMyFlatActivity.class, intent);
        Screens.click(Screens.view(slot, "workTime"));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        return slot;
    }

    @Test
    public void timeSlotOfAHelp() throws Exception {
        AddToMyFlatActivity slot = pickWorkTime(9, 5);
        DailyHelps help = slot.getIntent().getParcelableExtra("bundleItem");
        assertEquals("9:05AM - 10:05AM", ((EditText) Screens.view(slot, "workTime")).getText().toString());
        Screens.click(Screens.view(slot, "addToMyFlatTextView"));
        Map<String, String> link = row("helpflat", "id", help.getId());
        assertEquals("9:05", link.get("inTime"));
        assertEquals("10:05", link.get("outTime"));
        assertTrue(slot.isFinishing());
    }

    @Test
    public void timeSlotAtMidnight() throws Exception {
        // catches: a time in the midnight hour showed as "0:05AM - 1:05AM"
        AddToMyFlatActivity slot = pickWorkTime(0, 5);
        assertEquals("12:05AM - 1:05AM", ((EditText) Screens.view(slot, "workTime")).getText().toString());
    }

    @Test
    public void addWithoutWorkTime() throws Exception {
        // catches: tapping Add before a work time is picked crashed (NullPointerException at inTime.replace)
        myHelps();
        DailyHelps help = null;
        for (DailyHelps h : AppSession.INSTANCE.getDailyHelps()) if ("Savitri Devi".equals(h.getPerson().getName())) help = h;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToMyFlatActivity.class).putExtra("bundleItem", help);
        AddToMyFlatActivity slot = Screens.start(AddToMyFlatActivity.class, intent);
        Map<String, String> before = row("helpflat", "id", help.getId());
        int links = Screens.rows("helpflat").size();
        Screens.click(Screens.view(slot, "addToMyFlatTextView"));
        assertEquals("Please select work time", toast());
        assertTrue(!slot.isFinishing());
        assertEquals(links, Screens.rows("helpflat").size());
        assertEquals(before, row("helpflat", "id", help.getId()));
    }
}
