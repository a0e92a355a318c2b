/*
 * Holds its own copy of the transactions and shows each one in an inflated history row.
 * setTransactions refills the copy and redraws every row. Each holder's bind fills the number,
 * formatted amount, receipt-link visibility, status text and colour, and date. A tap looks up the
 * transaction at the holder's current position and hands it to the listener set at that moment.
 */
package adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppLog;
import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;
import app.util.StatusColorResolver;

/**
 * The rows of the maintenance transaction history: transaction number, amount, status (coloured
 * by its code) and date. A tap on a row opens the payment's details.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    public interface OnTransactionClickListener {
        void onTransactionClick(Transaction transaction);
    }

    /**
     * A private copy: later changes to the caller's list show only after another setTransactions
     * call.
     */
    private final List<Transaction> transactions = new ArrayList<>();
    private OnTransactionClickListener listener;
    /**
     * Locale.ENGLISH keeps month names and AM/PM in English on any device locale. The one instance
     * is shared by every holder's bind.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy | hh:mm a", Locale.ENGLISH);

    public void setOnTransactionClickListener(OnTransactionClickListener listener) {
        this.listener = listener;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions.clear();
        // A null list leaves the adapter empty rather than failing.
        if (transactions != null) {
            this.transactions.addAll(transactions);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_history, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        holder.bind(transactions.get(position));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Not static, so holders read the adapter's listener, list and date format directly.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {
        private final TextView numberView;
        private final TextView amountView;
        private final TextView statusView;
        private final TextView dateView;
        private final TextView viewReceiptView;
        private final ColorStateList defaultStatusColors;

        TransactionViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_receipt_number);
            amountView = itemView.findViewById(R.id.tv_transaction_value);
            statusView = itemView.findViewById(R.id.tv_invoice_status);
            // Captured once from the layout, before any status colour is applied, so bind can
            // restore it on a recycled row.
            defaultStatusColors = statusView.getTextColors();
            dateView = itemView.findViewById(R.id.tv_transaction_date);
            viewReceiptView = itemView.findViewById(R.id.tv_view_receipt);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onTransactionClick(transactions.get(position));
                    }
                }
            });
        }

        void bind(Transaction transaction) {
            numberView.setText(transaction.getTransactionNumber());
            amountView.setText(CurrencyFormatter.formatAmount(transaction.getAmount(), true));
            viewReceiptView.setVisibility(transaction.isCanViewReceipt() ? View.VISIBLE : View.GONE);
            Transaction.PaymentStatus status = transaction.getPaymentStatus();
            // Text and colour are reset first because holders are recycled; without this, a row
            // whose status is null would keep the previous row's status.
            statusView.setText("");
            statusView.setTextColor(defaultStatusColors);
            if (status != null) {
                statusView.setText(status.getValue());
                // A status without an enum value shows its text in the default colour.
                if (status.getEnumValue() != null) {
                    statusView.setTextColor(StatusColorResolver.getStatusColor(itemView.getContext(), status.getEnumValue()));
                }
            }
            // The date arrives as a string of epoch milliseconds. A null or non-numeric value
            // throws NumberFormatException, which is logged and leaves the date blank.
            try {
                dateView.setText(dateFormat.format(new Date(Long.parseLong(transaction.getTransactionDate()))));
            } catch (Exception e) {
                AppLog.logException(e);
                dateView.setText("");
            }
        }
    }
}
