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
    public void partPaymentAsksGatewaysForThePart() throws Exception {
        // a part payment's gateways are asked for the part as transactionAmount (it went as the whole dues)
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>(); // what the server got: path and params
        java.util.function.BiConsumer<Object, Object> record = (r, answer) -> sent.add(org.robolectric.util.ReflectionHelpers.getField(r, "path")
                + " " + org.robolectric.util.ReflectionHelpers.getField(r, "params"));
        Object server = com.app.nobrokerhood.TestServer.pointApp();
        List<java.util.function.BiConsumer<Object, Object>> observers = org.robolectric.util.ReflectionHelpers.getField(server, "observers");
        synchronized (server) { observers.add(record); }
        try {
            payWith(payments(null, null), "1000", 1); // Paytm
        } finally {
            synchronized (server) { observers.remove(record); }
        }
        String gateways = sent.stream().filter(x -> x.contains("/payment-gateway/society/")).findFirst().orElse("none");
        assertTrue(gateways, gateways.contains("transactionAmount=1000,"));
    }

    @Test
    public void upiPaymentIsSubmittedAndStaysDue() throws Exception {
        Activity a = payments(null, null);
        payWith(a, null, 0); // UPI
        assertEquals("No UPI app is available to make this payment", ShadowToast.getTextOfLatestToast());
        assertEquals("DUE", invoiceStatus("inv1"));
        // with a UPI app on the phone, picked in the app's sheet, that answers SUCCESS: the bank has yet to confirm it
        Screens.installUpiApp(a);
        payWith(a, null, 0);
        Screens.click(((RecyclerView) in(ShadowDialog.getLatestDialog(), "upiAppsRecyclerView")).getChildAt(0));
        Intent upiPay = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(upiPay, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=BK902&responseCode=00&Status=SUCCESS&txnRef=" + upiPay.getData().getQueryParameter("tr")));
        Screens.settle();
        TextView message = in(ShadowDialog.getLatestDialog(), "tv_info_message");
        assertTrue(message.getText().toString(), message.getText().toString().endsWith("payments@service.example"));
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

    @Test
    public void partAmountCanBeCorrectedInTheMiddle() throws Exception {
        Activity a = payments(null, null);
        Screens.click(Screens.view(a, "tv_pay_due_amount"));
        Screens.click(inFragment(a, "payment mode", "cl_amount_other"));
        android.widget.EditText amount = (android.widget.EditText) inFragment(a, "payment mode", "et_amount");
        for (String key : new String[]{"1", "0", "0", ".", "5", "0"}) amount.append(key); // typed key by key
        amount.getText().insert(3, "0"); // the missing zero, typed after "100"
        assertEquals("1000.50", amount.getText().toString());
    }

    /** Payments opened with only a title in its intent: the dues of the signed-in flat, once, and still once after the phone turns. */
    @Test
    public void paymentsWithoutIdsListTheDuesOnce() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity.class);
        i.putExtra("title", "Payments");
        org.robolectric.android.controller.ActivityController<MaintenanceActivity> screen = org.robolectric.Robolectric.buildActivity(MaintenanceActivity.class, i).setup();
        Screens.settle();
        RecyclerView dues = Screens.view(screen.get(), "rv_maintenance");
        assertTrue(dues.getAdapter().getItemCount() > 1); // the summary, the header and the dues
        android.os.Bundle saved = new android.os.Bundle();
        screen.saveInstanceState(saved);
        MaintenanceActivity turned = org.robolectric.Robolectric.buildActivity(MaintenanceActivity.class, i).setup(saved).get();
        Screens.settle();
        long shown = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MaintenanceParentFragment).count();
        assertEquals(1, shown);
    }

    /** The amount sheet open while the phone turns: the screen comes back, and Pay's sheet goes on to the gateways. */
    @Test
    public void amountSheetOpenWhileThePhoneTurns() throws Exception {
        Intent i = payments(null, null).getIntent();
        org.robolectric.android.controller.ActivityController<MaintenanceActivity> screen = org.robolectric.Robolectric.buildActivity(MaintenanceActivity.class, i).setup();
        Screens.settle();
        Screens.click(Screens.view(screen.get(), "tv_pay_due_amount"));
        android.os.Bundle saved = new android.os.Bundle();
        screen.saveInstanceState(saved);
        MaintenanceActivity turned = org.robolectric.Robolectric.buildActivity(MaintenanceActivity.class, i).setup(saved).get();
        Screens.settle();
        Screens.click(Screens.view(turned, "tv_pay_due_amount"));
        Screens.click(inFragment(turned, "payment mode", "btn_continue"));
        assertTrue(in(ShadowDialog.getLatestDialog(), "rv_payment_modes") != null);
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
        RecyclerView list = Screens.view(a, "rv_transactions_history");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the oldest, below payments of other tests
        Screens.settle();
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("TXN20241205001") && shown.contains("Paid"));
        clickText(a, "View receipt");
        shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("RCPT-2024-1205"));
    }

    /** Home is pressed while the history loads: its answer, come in the background, still fills the list. */
    @Test
    public void historyAnsweredInTheBackgroundIsShown() throws Exception {
        java.util.concurrent.CountDownLatch home = new java.util.concurrent.CountDownLatch(1);
        java.util.function.BiConsumer<Object, Object> hold = (r, answer) -> {
            if (String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(r, "path")).contains("/listTransaction/")) {
                try {
                    home.await(10, java.util.concurrent.TimeUnit.SECONDS); // the answer leaves once the app is in the background
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        Object server = com.app.nobrokerhood.TestServer.pointApp();
        List<java.util.function.BiConsumer<Object, Object>> observers = org.robolectric.util.ReflectionHelpers.getField(server, "observers");
        synchronized (server) { observers.add(hold); }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity.class);
        i.putExtra("title", "Payments");
        i.putExtra("societyId", DoorUtilities.getInstance().getSocietyId(RuntimeEnvironment.getApplication()));
        i.putExtra("apartmentId", DoorUtilities.getInstance().getApartment2().getId());
        i.putExtra("extra-screen", "TRANSACTION_LIST");
        org.robolectric.android.controller.ActivityController<MaintenanceActivity> screen = org.robolectric.Robolectric.buildActivity(MaintenanceActivity.class, i).setup();
        try {
            screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        } finally {
            home.countDown();
            synchronized (server) { observers.remove(hold); }
        }
        Screens.settle();
        RecyclerView list = Screens.view(screen.get(), "rv_transactions_history");
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, Screens.view(screen.get(), "view_error_ui").getVisibility());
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

    /** "View invoice" on a due: the invoice as the server gives it, with its charges and the total. */
    @Test
    public void invoiceDetailShowsItsCharges() throws Exception {
        Activity a = payments(null, null);
        RecyclerView dues = Screens.view(a, "rv_maintenance"); // other tests' bookings are due too
        View row = null;
        for (int i = 0; row == null && i < dues.getAdapter().getItemCount(); i++) {
            dues.scrollToPosition(i);
            Screens.settle(200);
            row = find(dues, "Maintenance - January 2025");
        }
        int view = a.getResources().getIdentifier("tv_view_invoice", "id", a.getPackageName());
        while (row.findViewById(view) == null) row = (View) row.getParent();
        Screens.settle(); // the row's button takes taps 400 ms after it is made
        Screens.click(row.findViewById(view));
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("GM-2025-0101") && shown.contains("Maintenance charges") && shown.contains("3,000.00"));
        RecyclerView lines = Screens.view(a, "rv_invoice_breakup");
        lines.scrollToPosition(lines.getAdapter().getItemCount() - 1);
        Screens.settle();
        shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Sinking fund") && shown.contains("500.00") && shown.contains("Pay ₹3,500.00"));
    }

    /** Razorpay reports the checkout cancelled to its host: the server is asked, and nothing was paid. */
    @Test
    public void razorpayCancelledEndsFailed() throws Exception {
        Activity a = payments(null, null);
        payWith(a, null, 2); // Razorpay
        com.app.nobrokerhood.utilities.RazorPaySdkActivity host = (com.app.nobrokerhood.utilities.RazorPaySdkActivity) Screens.startNext(a);
        host.onPaymentError(com.razorpay.Checkout.PAYMENT_CANCELED, "Payment cancelled by user", new com.razorpay.PaymentData());
        Screens.settle();
        assertTrue(host.isFinishing());
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Payment failed"));
        Map<String, String> txn = Screens.rows("paytxn").get(Screens.rows("paytxn").size() - 1);
        assertEquals("RAZORPAY", txn.get("gateway"));
        assertEquals("FAILED", txn.get("status"));
        assertEquals("DUE", invoiceStatus("inv1"));
    }

    /** "Generate bill" of a prepaid meter: last month's AB code, then the meter's current one, are verified and the bill is made. */
    @Test
    public void generateMeterBillWithAbCodes() throws Exception {
        Screens.signIn("usr3"); // B-201, whose meter bill is made from its AB codes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = payments("RECHARGE", null);
        Screens.click(Screens.view(a, "downloadBillTextView")); // Generate bill
        Dialog d = ShadowDialog.getLatestDialog();
        TextView code = in(d, "ab_code_edit_text");
        code.setText("4021");
        Screens.click(in(d, "verify_old_ab_code_button"));
        assertEquals("Please enter 20-digit old AB Code", ShadowToast.getTextOfLatestToast());
        code.setText("40217785930126640000");
        Screens.click(in(d, "verify_old_ab_code_button"));
        assertEquals("This AB code does not match your meter", ShadowToast.getTextOfLatestToast());
        code.setText("40217785930126641107");
        Screens.click(in(d, "verify_old_ab_code_button"));
        d = ShadowDialog.getLatestDialog();
        ((TextView) in(d, "new_ab_code_edit_text")).setText("40217785930126648812");
        Screens.click(in(d, "generate_bill_button")); // Verify latest AB code
        d = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(d.getWindow().getDecorView()).contains("40217785930126648812"));
        Screens.click(in(d, "generate_bill_button")); // Generate bill
        assertEquals("PDF reader app not available", ShadowToast.getTextOfLatestToast()); // the bill was fetched to open
        assertEquals("Download bill", ((TextView) Screens.view(a, "downloadBillTextView")).getText().toString());
        for (Map<String, String> m : Screens.rows("meter"))
            if ("bpt201".equals(m.get("flatId"))) assertTrue(m.get("billUrl"), m.get("billUrl").endsWith("BILL-EM-52290"));
    }

    /** A meter that wants its AB code before a recharge: the code is verified, then Paytm leaves the recharge unpaid. */
    @Test
    public void rechargeAfterAbCodeEndsFailed() throws Exception {
        Screens.signIn("usr5");
        Activity a = payments("RECHARGE", null);
        ((TextView) Screens.view(a, "et_recharge_amount")).setText("300");
        Screens.click(Screens.view(a, "tv_recharge_button"));
        Dialog d = ShadowDialog.getLatestDialog();
        Screens.click(in(d, "generate_bill_button")); // Verify, with no code
        assertEquals("Please enter latest AB Code", ShadowToast.getTextOfLatestToast());
        ((TextView) in(d, "new_ab_code_edit_text")).setText("40219930417725530094");
        Screens.click(in(d, "generate_bill_button"));
        assertTrue(!d.isShowing());
        payWithPaytm();
        String shown = Screens.screenText(a);
        assertTrue(shown, shown.contains("Recharge status") && shown.contains("Payment failed") && shown.contains("₹300.00"));
        Map<String, String> txn = Screens.rows("paytxn").get(Screens.rows("paytxn").size() - 1);
        assertEquals("apt201", txn.get("flatId"));
        assertEquals("FAILED", txn.get("rechargeStatus"));
    }
}
