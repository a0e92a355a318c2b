/*
 * Static helpers that a payment fragment delegates to, each taking the fragment as its first
 * argument. Invoice selection and the invoice list replace the maintenance container frame with a
 * new screen and push it on the back stack; the failure view shows a toast; every other callback
 * only writes a debug line through noView, tagged with the fragment's name, naming the absent view
 * and a state number.
 */
package payment;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.maintenance.ui.BasePaymentFragment;
import com.app.nobrokerhood.maintenance.ui.MaintenanceInvoiceFragment;
import com.app.nobrokerhood.maintenance.ui.MarkAsPaidFragment;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.Offer;

import java.util.ArrayList;
import java.util.List;

import app.items.InvoiceListItem;
import app.util.AppLog;
import app.util.DoorUtilities;

/**
 * What a payment screen without the dues list (advance payment, one invoice) does with the dues
 * list's callbacks: it opens the screens they lead to (an invoice, "I have paid"), tells the user
 * about a failure, and otherwise notes that it has no such view to update.
 */
public final class PaymentViewHelper {

    /**
     * Not instantiable; every member is static.
     */
    private PaymentViewHelper() {
    }

    public static void showPayments(BasePaymentFragment fragment, List<Offer> offers) {
        // A null list is logged as zero items.
        noView(fragment, "offer banner", offers == null ? 0 : offers.size());
    }

    public static void showDues(BasePaymentFragment fragment, List<InvoiceListItem> dues) {
        noView(fragment, "dues list", dues == null ? 0 : dues.size());
    }

    public static void onInvoiceSelected(BasePaymentFragment fragment, Invoice invoice, float processingFee) {
        // A detached fragment has no activity and hence no fragment manager, so nothing opens.
        if (fragment.getActivity() == null) {
            return;
        }
        // The back-stack entry has no name, and Back undoes the replace.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_maintenance_container, MaintenanceInvoiceFragment.newInstanceWithFee(invoice, true, processingFee))
                .addToBackStack(null)
                .commit();
    }

    public static void showInvoiceList(BasePaymentFragment fragment, List<Invoice> invoices) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The list is copied into a new ArrayList for newInstance; the back-stack entry is named
        // after MarkAsPaidFragment.
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_maintenance_container, MarkAsPaidFragment.newInstance(new ArrayList<>(invoices)))
                .addToBackStack(MarkAsPaidFragment.class.getSimpleName())
                .commit();
    }

    public static void showFailureView(BasePaymentFragment fragment) {
        // The message comes from the fragment's string resources and is shown as a toast through
        // DoorUtilities.
        DoorUtilities.getInstance().showToast(fragment.getString(R.string.something_went_wrong), fragment.getActivity());
    }

    public static void dismissLoader(BasePaymentFragment fragment) {
        // Shares the "pay bar" label with onRetryPayment; only the state number tells the two log
        // lines apart.
        noView(fragment, "pay bar", 0);
    }

    public static void onRetryPayment(BasePaymentFragment fragment) {
        noView(fragment, "pay bar", 1);
    }

    public static void onNoPayments(BasePaymentFragment fragment) {
        noView(fragment, "no-dues placeholder", 0);
    }

    public static void onPaymentRetry(BasePaymentFragment fragment) {
        noView(fragment, "no-dues placeholder", 1);
    }

    public static void hideSummary(BasePaymentFragment fragment) {
        noView(fragment, "dues list", 0);
    }

    public static void hidePaymentLoader(BasePaymentFragment fragment) {
        noView(fragment, "dues list", 1);
    }

    public static void onPaymentFailed(BasePaymentFragment fragment) {
        noView(fragment, "advance amount", 0);
    }

    public static void showErrorMessage(BasePaymentFragment fragment, String payButtonText) {
        // Logs the button text directly rather than going through noView.
        AppLog.debug(fragment.getFragmentName(), "no pay button for: " + payButtonText);
    }

    public static void hideUpiLoader(BasePaymentFragment fragment) {
        noView(fragment, "pay button", 1);
    }

    public static void onPaymentCancel(BasePaymentFragment fragment) {
        noView(fragment, "pay button", 0);
    }

    public static void onPaymentInitiated(BasePaymentFragment fragment) {
        noView(fragment, "\"I have paid\" button", 0);
    }

    public static void onNoNetwork(BasePaymentFragment fragment) {
        noView(fragment, "\"I have paid\" button", 1);
    }

    /**
     * Example: noView(fragment, "pay bar", 1) logs "no pay bar on this screen (1)" under the
     * fragment's name.
     */
    private static void noView(BasePaymentFragment fragment, String view, int state) {
        AppLog.debug(fragment.getFragmentName(), "no " + view + " on this screen (" + state + ")");
    }
}
