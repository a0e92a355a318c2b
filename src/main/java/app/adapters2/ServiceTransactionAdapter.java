/*
 * Shows a history of service payment transactions, one ServicePaymentResponseData per row. Each
 * bind first blanks every field of the recycled row. It then fills in the number, the formatted
 * date, the amount, an optional description, the payer and a cash or UPI icon. Last comes a status
 * label mapped from the status enum and coloured by StatusColorResolver. Any failure while parsing
 * or reading the model is logged, and the row keeps only the fields filled up to that point. The
 * list can be appended to or swapped, and the caller must notify RecyclerView of either change.
 */
package app.adapters2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ServicePaymentResponseData;
import com.app.nobrokerhood.models.TransactionStatus;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util.AppLog;
import app.util.CurrencyFormatter;
import app.util.StatusColorResolver;

public class ServiceTransactionAdapter extends RecyclerView.Adapter<ServiceTransactionAdapter.ServiceTransactionViewHolder> {

    private List<ServicePaymentResponseData> transactions;
    private Context context;

    public ServiceTransactionAdapter(Context context, List<ServicePaymentResponseData> transactions) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public ServiceTransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_service_transaction_history, parent, false);
        return new ServiceTransactionViewHolder(view);
    }

    public void appendTransactions(List list) {
        transactions.addAll(list);
    }

    @Override
    public void onBindViewHolder(ServiceTransactionViewHolder holder, int position) {
        try {
            ServicePaymentResponseData servicePaymentResponseData = transactions.get(position);
            // Concatenating with "" turns the number into text; a null number is shown as the text
            // "null".
            holder.numberView.setText(servicePaymentResponseData.getTransactionNumber() + "");
            // Every field is blanked before any parsing, so if a later step throws, the recycled
            // row shows blanks rather than an earlier transaction's values.
            holder.dateView.setText("");
            holder.amountView.setText("");
            holder.descriptionView.setText("");
            holder.descriptionView.setVisibility(View.GONE);
            holder.statusView.setText("");
            holder.paidByView.setText("");
            holder.typeIcon.setImageDrawable(null);
            // Created on each bind with the default locale; shows day, month, year and a 12-hour
            // time with an AM/PM marker.
            Format format = new SimpleDateFormat("dd MMM, yyyy | hh:mm a");
            // The timestamp must be a string of epoch milliseconds. A null or non-numeric value
            // throws here, so everything except the number stays blank.
            String date = format.format(new Date(Long.parseLong(servicePaymentResponseData.getTimestamp())));
            holder.dateView.setText(date);
            // The amount string is parsed as a float before CurrencyFormatter formats it with the
            // true flag. A non-numeric amount throws and leaves the rest blank.
            holder.amountView.setText(CurrencyFormatter.formatAmount(Float.parseFloat(servicePaymentResponseData.getAmount()),true));
            holder.descriptionView.setText(servicePaymentResponseData.getDescription());
            if (servicePaymentResponseData.getTransactionStatus() != null) {
                // Shows the server's status text first. The switch below overwrites it for known
                // enum values and leaves it for any other value.
                holder.statusView.setText(servicePaymentResponseData.getTransactionStatus().getValue());
            }
            // A null payer throws here, after the date, amount, description and status are already
            // shown.
            holder.paidByView.setText("|  Paid by: " + servicePaymentResponseData.getPayer().getName());
            // The comparison ignores case, so "cash" and "Cash" both get the money icon. Every
            // other mode gets the UPI icon, and a null mode throws.
            if (servicePaymentResponseData.getServantTransactionMode().equalsIgnoreCase("CASH")) {
                holder.typeIcon.setImageResource(R.drawable.ic_money);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_upi);
            }
            if (!TextUtils.isEmpty(servicePaymentResponseData.getDescription())) {
                holder.descriptionView.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            TransactionStatus status = servicePaymentResponseData.getTransactionStatus();
            if (servicePaymentResponseData.getTransactionStatus() != null) {
                // Example: PENDING_APPROVAL shows Processing and SUCCESS_TO_FAILED shows Failed. A
                // null enum value throws at the switch.
                switch (status.getEnumValue()) {
                    case "INITIATED":
                        holder.statusView.setText("Initiated");
                        break;
                    case "PENDING":
                    case "UPI_SUBMITTED":
                    case "PENDING_APPROVAL":
                    case "IN_PROGRESS":
                        holder.statusView.setText("Processing");
                        break;
                    case "SUCCESS":
                        holder.statusView.setText("Paid");
                        break;
                    case "FAILED":
                    case "NO_GATEWAY_REFERENCE":
                    case "REVERTED":
                    case "SUCCESS_TO_FAILED":
                    case "REJECTED":
                        holder.statusView.setText("Failed");
                        break;
                }
                // The colour comes from the raw enum value, so it is applied even to statuses the
                // switch did not relabel.
                holder.statusView.setTextColor(StatusColorResolver.getStatusColor(context, status.getEnumValue()));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Replaces the list reference; appendTransactions then adds to this new list.
     */
    public void setTransactions(List transactions) {
        this.transactions = transactions;
    }

    public class ServiceTransactionViewHolder extends RecyclerView.ViewHolder {

        private TextView numberView, amountView, statusView, descriptionView, dateView, paidByView;
        private ImageView typeIcon;

        public ServiceTransactionViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.number);
            amountView = (TextView) itemView.findViewById(R.id.tv_transaction_amount);
            statusView = (TextView) itemView.findViewById(R.id.status);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_transaction_description);
            dateView = (TextView) itemView.findViewById(R.id.tv_transaction_date);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_transaction_type);
            paidByView = (TextView) itemView.findViewById(R.id.tv_paid_by);
        }
    }
}
