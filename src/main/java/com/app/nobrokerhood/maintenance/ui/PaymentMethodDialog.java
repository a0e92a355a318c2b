/*
 * Builds all its content in the constructor: the formatted amount, a close button, and one button
 * for each payment method. Tapping a method dismisses the sheet and then passes the chosen
 * PaymentMethod to the listener, if one is set.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.nobrokerhood.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;

/**
 * Bottom sheet of a club payment: shows the amount and lets the user pay it with a UPI app or
 * with Paytm; the choice goes to the listener.
 */
public class PaymentMethodDialog extends BottomSheetDialog {

    public enum PaymentMethod {
        UPI,
        PAYTM
    }

    public interface PaymentMethodListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }

    /**
     * Optional; while it is null, a choice only closes the sheet.
     */
    private PaymentMethodListener listener;

    public PaymentMethodDialog(Context context, float amount) {
        super(context);
        setContentView(R.layout.dialog_payment_method);
        TextView amountView = findViewById(R.id.tv_payable_amount);
        amountView.setText(CurrencyFormatter.formatAmount(amount, true));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_pay_upi).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                select(PaymentMethod.UPI);
            }
        });
        findViewById(R.id.tv_pay_paytm).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                select(PaymentMethod.PAYTM);
            }
        });
    }

    public void setListener(PaymentMethodListener listener) {
        this.listener = listener;
    }

    /**
     * Dismissal comes first, so the sheet closes even with no listener. setListener can be called
     * any time before a tap.
     */
    private void select(PaymentMethod method) {
        dismiss();
        if (listener != null) {
            listener.onPaymentMethodSelected(method);
        }
    }
}
