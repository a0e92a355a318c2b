/*
 * The constructor stores the amount and the gateway list and binds everything at once: the amount
 * and pay label, the list adapter, and the close and pay buttons. The adapter reports each pick
 * through a lambda into selectedMode, and the pay button reads that field to decide whether to act
 * and what to hand to the selection listener.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import app.adapters2.PaymentModeAdapter;
import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;

/**
 * Bottom sheet that lists the payment gateways for an amount; the first one starts selected.
 * "Pay" hands the selected gateway to the selection listener and closes the sheet.
 */
public class PaymentModeListDialog extends BottomSheetDialog {

    /** Receives the gateway the user paid with. */
    public interface SelectionListener {
        void onPaymentModeSelected(PaymentGatewayListResponse.PaymentMode paymentMode);
    }

    /** Whoever the payment through this sheet is for (see PaymentConfig). */
    public interface PaymentModeCallback {
    }

    private final float amount;
    /**
     * Must not be null, since bindViews calls isEmpty on it; an empty list disables the pay
     * button.
     */
    private final List<PaymentGatewayListResponse.PaymentMode> paymentModes;
    private SelectionListener selectionListener;
    private PaymentModeCallback callback;
    /**
     * Stays null until the adapter reports a pick, and nothing here resets it.
     */
    private PaymentGatewayListResponse.PaymentMode selectedMode;

    public PaymentModeListDialog(Context context, float amount, List<PaymentGatewayListResponse.PaymentMode> paymentModes) {
        super(context);
        this.amount = amount;
        this.paymentModes = paymentModes;
        setContentView(R.layout.dialog_payment_mode_list);
        bindViews();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setCallback(PaymentModeCallback callback) {
        this.callback = callback;
    }

    private void bindViews() {
        TextView amountView = findViewById(R.id.tv_payable_amount);
        TextView payButton = findViewById(R.id.tv_pay_now);
        RecyclerView modesView = findViewById(R.id.rv_payment_modes);
        View closeButton = findViewById(R.id.iv_close);

        String formatted = CurrencyFormatter.formatAmount(amount, true);
        amountView.setText(formatted);
        payButton.setText(getContext().getString(R.string.pay_amount, formatted));
        // With no gateways there is nothing to select, so the pay button stays disabled.
        payButton.setEnabled(!paymentModes.isEmpty());

        modesView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's selection callback is the only place selectedMode is set, so the pay
        // button acts on the last row picked.
        modesView.setAdapter(new PaymentModeAdapter(getContext(), paymentModes, paymentMode -> selectedMode = paymentMode));

        closeButton.setOnClickListener(v -> dismiss());
        payButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A tap before any gateway is picked does nothing and keeps the sheet open.
                if (selectedMode == null) {
                    return;
                }
                // The choice is read into a local before dismissing, and the listener gets it once
                // the sheet is closed. With no listener set, the tap just closes the sheet.
                PaymentGatewayListResponse.PaymentMode mode = selectedMode;
                dismiss();
                if (selectionListener != null) {
                    selectionListener.onPaymentModeSelected(mode);
                }
            }
        });
    }
}
