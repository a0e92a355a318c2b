package com.app.nobrokerhood.maintenance.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.Screens;

import app.util.DoorUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments from the Payments tile and its deep links: gateways end unpaid, "I have paid", history, ledger, advance, meter, club. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsJobsTest {

    @Before
    public void signIn() throws Exception {
        Screens.signIn("usr1");
        // as home does after sign-in: the society's features (part payments, ledger, meter)
        DoorUtilities.getInstance().syncSecuredConfiguration();
        Screens.settle();
    }

    /** The intent of the home tile MAINTENANCE_FEATURE (or, with feature_name, of the deep link). */
    private static Activity payments(String featureName, String extraScreen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity.class);
        i.putExtra("title", "Payments");
        i.putExtra("societyId", DoorUtilities.getInstance().getSocietyId(RuntimeEnvironment.getApplication()));
        i.putExtra("apartmentId", DoorUtilities.getInstance().getApartment2().getId());
        if (featureName != null) i.putExtra("feature_name", featureName);
        if (extraScreen != null) i.putExtra("extra-screen", extraScreen);
        Activity a = Screens.start(MaintenanceActivity.class, i);
        Screens.settle();
        return a;
    }

    private static <V extends View> V in(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    /** Clicks the nearest clickable view around the shown text. */
    private static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        Screens.click(v);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static String invoiceStatus(String id) throws Exception {
        for (Map<String, String> r : Screens.rows("invoice")) if (id.equals(r.get("id"))) return r.get("status");
        return null;
    }

    private static View inFragment(Activity a, String tag, String idName) {
        View root = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag).getView();
        return root.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    /** Pay on the dues: the amount sheet (the whole dues, or the given part), then the gateway at the given row. */
    private static void payWith(Activity a, String part, int row) {
        Screens.click(Screens.view(a, "tv_pay_due_amount"));
        if (part != null) {
            Screens.click(inFragment(a, "payment mode", "cl_amount_other"));
            ((TextView) inFragment(a, "payment mode", "et_amount")).setText(part);
        }
        Screens.click(inFragment(a, "payment mode", "btn_continue"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView modes = in(sheet, "rv_payment_modes");
        modes.getChildAt(row).performClick();
        Screens.click(in(sheet, "tv_pay_now"));
        Screens.settle();
    }

    @Test
    public void payDuesWithPaytmEndsFailedAndInvoiceStaysDue() throws Exception {
        Activity a = payments(null, null);
        payWith(a, null, 1); // Paytm: the payment is not made
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Payment failed"));
        assertTrue(shown, shown.contains("Maintenance - January 2025"));
        assertEquals("DUE", invoiceStatus("inv1"));
    }

    @Test
    public void partPaymentOnTheBankPageEndsFailedWhenClosed() throws Exception {
        Activity a = payments(null, null);
        payWith(a, "1000", 3); // Cards & Net banking: the gateway's page opens
        Intent checkout = shadowOf(a).getNextStartedActivity();
        assertEquals(com.app.nobrokerhood.utilities.RazorPayPaymentActivity.class.getName(), checkout.getComponent().getClassName());
        shadowOf(a).receiveResult(checkout, Activity.RESULT_CANCELED, null); // closed without paying
        Screens.settle();
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Payment failed") && shown.contains("₹1,000.00"));
        assertEquals("DUE", invoiceStatus("inv1"));
    }

    @Test
    public void upiWithoutUpiAppSaysSoAndStaysDue() throws Exception {
        Activity a = payments(null, null);
        payWith(a, null, 0); // UPI
        assertEquals("No UPI app is available to make this payment", ShadowToast.getTextOfLatestToast());
        assertEquals("DUE", invoiceStatus("inv1"));
    }

    @Test
    public void partAmountMustBeEntered() throws Exception {
        Activity a = payments(null, null);
        Screens.click(Screens.view(a, "tv_pay_due_amount"));
        Screens.click(inFragment(a, "payment mode", "cl_amount_other"));
        Screens.click(inFragment(a, "payment mode", "btn_continue"));
        assertEquals(a.getString(com.app.nobrokerhood.R.string.toast_please_enter_amount), ShadowToast.getTextOfLatestToast());
    }

    /** The deep link "already-paid" of an invoice: the form of "I have paid", recorded for the society's approval. */
    @Test
    public void markInvoiceAsPaid() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity.class);
        i.putExtra("extra-screen", "already-paid");
        i.putExtra("feature_name", "Payments");
        i.putExtra("invoice_id", "inv2");
        i.putExtra("societyId", "soc1");
        i.putExtra("apartmentId", "apt101");
        Activity a = Screens.start(MaintenanceActivity.class, i);
        Screens.settle();
        Screens.click(Screens.view(a, "tv_submit")); // nothing filled in
        assertEquals(View.VISIBLE, Screens.view(a, "tv_reference_number_error").getVisibility());
        Screens.click(Screens.view(a, "tv_payment_mode"));
        ListView modes = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        modes.performItemClick(modes.getChildAt(1), 1, 1); // Cheque
        Screens.click(Screens.view(a, "tv_payment_date"));
        Screens.click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // today
        ((TextView) Screens.view(a, "et_reference_number")).setText("CHQ-771204");
        Screens.click(Screens.view(a, "tv_submit"));
        Map<String, String> txn = null;
        for (Map<String, String> r : Screens.rows("paytxn")) if ("CHQ-771204".equals(r.get("reference"))) txn = r;
        assertEquals("PENDING_APPROVAL", txn.get("status"));
        assertEquals("inv2", txn.get("invoiceIds"));
        assertEquals("PENDING_APPROVAL", invoiceStatus("inv2"));
        assertTrue(Screens.screenText(a).contains("Transactions History"));
    }

    /** The deep link TRANSACTION_LIST: earlier payments and the receipt of one. */
    @Test
    public void historyShowsPaymentAndItsReceipt() throws Exception {
        Activity a = payments(null, "TRANSACTION_LIST");
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("TXN20241205001") && shown.contains("Paid"));
        clickText(a, "View receipt");
        shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("RCPT-2024-1205"));
    }

    /** The deep link "ledger": the flat's vouchers of the last 90 days and the balances. */
    @Test
    public void ledgerShowsRecentVouchers() throws Exception {
        Activity a = payments("LEDGER", null);
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Maintenance - December 2024") && shown.contains("GM-2024-1201"));
        assertTrue(shown, shown.contains("Closing balance"));
        clickText(a, "Maintenance - December 2024");
        List<String> voucher = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(voucher.toString(), voucher.contains("Maintenance Bill") && voucher.contains("₹3,500.00(Dr)"));
    }

    private static void payWithPaytm() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RecyclerView) in(sheet, "rv_payment_modes")).getChildAt(1).performClick();
        Screens.click(in(sheet, "tv_pay_now"));
        Screens.settle();
    }

    /** The deep link "maintenance/advance_pay": an advance towards a bill type, unpaid at Paytm. */
    @Test
    public void advancePaymentEndsFailed() throws Exception {
        Activity a = payments("ADVANCE", null);
        ((android.widget.Spinner) Screens.view(a, "spBillType")).setSelection(1); // Maintenance
        Screens.settle();
        TextView amount = Screens.view(a, "etAmount");
        amount.requestFocus();
        amount.setText("₹ 2000");
        Screens.click(Screens.view(a, "btnPay"));
        payWithPaytm();
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Payment failed") && shown.contains("₹2,000.00"));
        Map<String, String> txn = Screens.rows("paytxn").get(Screens.rows("paytxn").size() - 1);
        assertEquals("ADVANCE", txn.get("kind"));
        assertEquals("FAILED", txn.get("status"));
    }

    /** The deep link "recharge": the prepaid meter's readings and a recharge that Paytm leaves unpaid. */
    @Test
    public void meterRechargeEndsFailed() throws Exception {
        Activity a = payments("RECHARGE", null);
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("EM-44017") && shown.contains("₹412.50"));
        TextView amount = Screens.view(a, "et_recharge_amount");
        amount.setText("250");
        Screens.click(Screens.view(a, "tv_recharge_button"));
        assertEquals("Amount needs to be a multiple of 100", ShadowToast.getTextOfLatestToast());
        amount.setText("500");
        Screens.click(Screens.view(a, "tv_recharge_button"));
        payWithPaytm();
        shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Recharge status") && shown.contains("Payment failed") && shown.contains("₹500.00"));
        Map<String, String> txn = Screens.rows("paytxn").get(Screens.rows("paytxn").size() - 1);
        assertEquals("RECHARGE", txn.get("kind"));
        assertEquals("FAILED", txn.get("rechargeStatus"));
    }

    /** Razorpay (the served SDK) opens its own checkout for the server's order; nothing is paid meanwhile. */
    @Test
    public void razorpayOpensItsCheckoutForTheOrder() throws Exception {
        Activity a = payments(null, null);
        payWith(a, null, 2); // Razorpay
        Activity host = Screens.startNext(a);
        assertEquals("com.razorpay.CheckoutActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> txn = Screens.rows("paytxn").get(Screens.rows("paytxn").size() - 1);
        assertEquals("RAZORPAY", txn.get("gateway"));
        assertEquals("INITIATED", txn.get("status"));
        assertEquals("DUE", invoiceStatus("inv1"));
    }

    /** A club member's payments: membership, balance, and a payment Paytm leaves unpaid. */
    @Test
    public void clubPaymentEndsFailed() throws Exception {
        Screens.signIn("usr9");
        Activity a = payments(null, null);
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("LVC-0701") && shown.contains("-₹2,400.00"));
        Screens.click(Screens.view(a, "payNowView"));
        Screens.click(inFragment(a, "ClubPayNowDialog", "continueTextView")); // no amount
        assertEquals("Amount is required", ((TextView) inFragment(a, "ClubPayNowDialog", "payNowEditText")).getError().toString());
        Screens.click(inFragment(a, "ClubPayNowDialog", "firstAmountTextView")); // 2000
        Screens.click(inFragment(a, "ClubPayNowDialog", "continueTextView"));
        Screens.click(in(ShadowDialog.getLatestDialog(), "tv_pay_paytm"));
        List<String> result = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(result.toString(), result.contains("Payment Failed") && result.contains("₹2,000.00"));
        assertEquals("FAILED", Screens.rows("paytxn").get(Screens.rows("paytxn").size() - 1).get("status"));
    }

    /** A club member asks for a statement of a period (StatementDatePickerFragment). */
    @Test
    public void clubStatementRequest() throws Exception {
        Screens.signIn("usr9");
        Activity a = payments(null, null);
        Screens.click(Screens.view(a, "requestStatementView"));
        Screens.click(Screens.view(a, "generateNowView"));
        assertEquals("Start date is required", ShadowToast.getTextOfLatestToast());
        for (String field : new String[]{"startDateView", "endDateView"}) {
            Screens.click(Screens.view(a, field));
            Screens.click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        int before = Screens.rows("statement").size();
        Screens.click(Screens.view(a, "generateNowView"));
        assertEquals(before + 1, Screens.rows("statement").size());
        assertEquals("club701", Screens.rows("statement").get(before).get("flatId"));
        assertEquals(View.VISIBLE, Screens.view(a, "statementRequestedGroup").getVisibility());
    }
}
