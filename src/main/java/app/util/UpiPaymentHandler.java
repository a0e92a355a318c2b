package app.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.app.nobrokerhood.fragments.ChooseUpiPaymentAppDialogFragment;
import com.app.nobrokerhood.models.UpiConfig;

import java.util.List;

import kotlin.Unit;

/**
 * Pays through a UPI app on the phone for a fragment: builds the upi://pay request, lets the user
 * pick one of the UPI apps installed (ChooseUpiPaymentAppDialogFragment, without the apps that
 * remote configuration leaves out), starts it for a result and tells the listener how the payment
 * ended, with the UPI app's transaction id, our reference, the status and the response code.
 */
public class UpiPaymentHandler {

    public interface UpiPaymentListener {
        void onUpiAppNotAvailable();

        void onUpiPaymentSuccess(String txnId, String txnRef, String status, String responseCode);

        void onUpiPaymentFailed(String txnId, String txnRef, String status, String responseCode);

        void onUpiPaymentSubmitted(String txnId, String txnRef, String status, String responseCode);

        void onPaymentInitiationFailed();

        void onPaymentStatusUnAvailable();
    }

    /** Request code of the UPI app's activity, matched in handleActivityResult. */
    public static final int UPI_PAYMENT_REQUEST_CODE = 2301;

    private final Fragment fragment;
    private UpiPaymentListener listener;

    public UpiPaymentHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(UpiPaymentListener listener) {
        this.listener = listener;
    }

    /** Pays amount to payeeVpa for our transaction transactionRef. */
    public void startPayment(String amount, String transactionRef, String payeeVpa) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(payeeVpa)) {
            notifyInitiationFailed();
            return;
        }
        launch(buildUri(payeeVpa, null, transactionRef, amount));
    }

    /** Pays payeeVpa for transactionRef; the payer enters the amount in the UPI app. */
    public void startPayment(String payeeVpa, String transactionRef) {
        if (TextUtils.isEmpty(payeeVpa)) {
            notifyInitiationFailed();
            return;
        }
        launch(buildUri(payeeVpa, null, transactionRef, null));
    }

    /** Pays amount to payeeVpa, shown to the payer as payeeName. */
    public void initiatePayment(String payeeVpa, String payeeName, String amount) {
        if (TextUtils.isEmpty(payeeVpa) || TextUtils.isEmpty(amount)) {
            notifyInitiationFailed();
            return;
        }
        launch(buildUri(payeeVpa, payeeName, null, amount));
    }

    /**
     * Reads the UPI app's answer: the extra "response" holds "txnId=..&responseCode=..&Status=..
     * &txnRef=..". Status SUCCESS is a payment made, SUBMITTED one the bank still has to confirm;
     * anything else did not pay.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != UPI_PAYMENT_REQUEST_CODE || listener == null) {
            return;
        }
        String response = data == null ? null : data.getStringExtra("response");
        if (TextUtils.isEmpty(response)) {
            listener.onPaymentStatusUnAvailable();
            return;
        }
        Uri values = Uri.parse("upi://result?" + response);
        String txnId = values.getQueryParameter("txnId");
        String txnRef = values.getQueryParameter("txnRef");
        String status = values.getQueryParameter("Status");
        if (status == null) {
            status = values.getQueryParameter("status");
        }
        String responseCode = values.getQueryParameter("responseCode");
        if (status == null) {
            listener.onPaymentStatusUnAvailable();
        } else if ("SUCCESS".equalsIgnoreCase(status)) {
            listener.onUpiPaymentSuccess(txnId, txnRef, status, responseCode);
        } else if ("SUBMITTED".equalsIgnoreCase(status)) {
            listener.onUpiPaymentSubmitted(txnId, txnRef, status, responseCode);
        } else {
            listener.onUpiPaymentFailed(txnId, txnRef, status, responseCode);
        }
    }

    private Uri buildUri(String payeeVpa, String payeeName, String transactionRef, String amount) {
        Uri.Builder builder = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", payeeVpa);
        if (!TextUtils.isEmpty(payeeName)) {
            builder.appendQueryParameter("pn", payeeName);
        }
        if (!TextUtils.isEmpty(transactionRef)) {
            builder.appendQueryParameter("tr", transactionRef)
                    .appendQueryParameter("tn", "Reference Id " + transactionRef);
        }
        if (!TextUtils.isEmpty(amount)) {
            builder.appendQueryParameter("am", amount);
        }
        return builder.appendQueryParameter("cu", "INR").build();
    }

    private void launch(Uri uri) {
        if (fragment.getContext() == null || !fragment.isAdded()) {
            notifyInitiationFailed();
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> apps = fragment.requireContext().getPackageManager().queryIntentActivities(intent, 0);
        if (apps == null || apps.isEmpty()) {
            if (listener != null) {
                listener.onUpiAppNotAvailable();
            }
            return;
        }
        UpiConfig config = DoorUtilities.getPrefObject(fragment.getContext(), "upi_config", "default_upi_config", UpiConfig.class);
        ChooseUpiPaymentAppDialogFragment chooser =
                ChooseUpiPaymentAppDialogFragment.Companion.newInstance(config == null ? new UpiConfig() : config);
        chooser.setUpiAppSelectedListener(packageName -> {
            intent.setPackage(packageName);
            try {
                fragment.startActivityForResult(intent, UPI_PAYMENT_REQUEST_CODE);
            } catch (Exception e) {
                AppLog.logException(e);
                notifyInitiationFailed();
            }
            return Unit.INSTANCE;
        });
        chooser.show(fragment.getChildFragmentManager(), ChooseUpiPaymentAppDialogFragment.class.getSimpleName());
    }

    private void notifyInitiationFailed() {
        if (listener != null) {
            listener.onPaymentInitiationFailed();
        }
    }
}
