package payment;

import android.text.TextUtils;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.maintenance.ui.BasePaymentFragment;
import com.app.nobrokerhood.maintenance.ui.PartialAmountBottomSheet;
import com.app.nobrokerhood.maintenance.ui.PaymentModeListDialog;
import com.app.nobrokerhood.maintenance.ui.TransactionsHistoryFragment;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;

import java.util.List;

import app.payment2.InvoicePresenter;
import app.util.DoorUtilities;

/**
 * The payment choices every payment screen offers the same way: the payment mode chooser, the
 * partial amount sheet, the transaction history, and the state cleared before a result screen.
 */
public final class PaymentSummaryHelper {

    private PaymentSummaryHelper() {
    }

    /** Offers the gateways for amountToPay and starts the payment with the one chosen. */
    public static void showPaymentSummary(BasePaymentFragment fragment, final InvoicePresenter presenter, float payableAmount,
                                          float dueAmount, final String amountToPay,
                                          List<PaymentGatewayListResponse.PaymentMode> paymentModes) {
        if (fragment.getActivity() == null) {
            return;
        }
        float amount = !TextUtils.isEmpty(amountToPay) ? Float.parseFloat(amountToPay) : payableAmount;
        final String amountText = !TextUtils.isEmpty(amountToPay) ? amountToPay : String.valueOf(payableAmount);
        PaymentModeListDialog dialog = new PaymentModeListDialog(fragment.getActivity(), amount, paymentModes);
        dialog.setSelectionListener(mode -> startPayment(presenter, mode, amountText));
        dialog.show();
    }

    /** Asks how much of the dues to pay, then goes on to the gateways for that amount. */
    public static void showPaymentOptions(final BasePaymentFragment fragment, final InvoicePresenter presenter, float defaultTotal,
                                          float dueAmount, String rawDueAmount, int dueCount,
                                          List<PaymentGatewayListResponse.PaymentMode> paymentModes) {
        if (fragment.getActivity() == null) {
            return;
        }
        PartialAmountBottomSheet sheet = new PartialAmountBottomSheet(fragment.getActivity(), defaultTotal);
        sheet.setListener((amount, partialAmount) ->
                presenter.initiatePayment(societyId(fragment), String.valueOf(amount), partialAmount, true));
        sheet.show(fragment.getActivity().getSupportFragmentManager(), "payment mode");
    }

    public static void showHistory(BasePaymentFragment fragment, List history) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_maintenance_container, new TransactionsHistoryFragment())
                .addToBackStack(TransactionsHistoryFragment.class.getSimpleName())
                .commit();
    }

    /** Before a result screen replaces the payment screen: no progress is left showing. */
    public static void clearPaymentState(BasePaymentFragment fragment) {
        fragment.hideProgress();
    }

    /** Starts the payment with the gateway chosen: UPI, Paytm, Razorpay's checkout or a web checkout. */
    public static void startPayment(InvoicePresenter presenter, PaymentGatewayListResponse.PaymentMode mode, String amount) {
        if ("UPI".equalsIgnoreCase(mode.getName())) {
            presenter.startUpiPayment(amount, mode.getInitiateApi());
        } else if ("PAYTM".equalsIgnoreCase(mode.getName())) {
            presenter.startPaytmPayment("", amount, mode.getInitiateApi());
        } else if ("RAZORPAY".equalsIgnoreCase(mode.getName())) {
            presenter.startGatewayPayment(mode.getName(), amount, mode.getInitiateApi(), false);
        } else {
            presenter.startGatewayPayment(mode.getName(), amount, mode.getInitiateApi(), true);
        }
    }

    private static String societyId(BasePaymentFragment fragment) {
        String societyId = fragment.getActivity() == null ? null : fragment.getActivity().getIntent().getStringExtra("societyId");
        return societyId != null ? societyId : DoorUtilities.getInstance().getSocietyId(fragment.getActivity());
    }
}
