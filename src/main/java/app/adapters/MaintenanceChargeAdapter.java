/*
 * Lists invoices as charge rows that show a title and a formatted amount. Each row has a
 * view-invoice button that reports the row's invoice to a listener. setInvoices replaces the list
 * and redraws all rows, and with a null list the adapter shows nothing. The listener is optional
 * and can be set at any time, because it is read only when a button is tapped.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Invoice;

import java.util.List;

import app.util.CurrencyFormatter;

public class MaintenanceChargeAdapter extends RecyclerView.Adapter<MaintenanceChargeAdapter.ChargeViewHolder> {
    public interface OnInvoiceClickListener {
        void onInvoiceSelected(Invoice invoice);
    }

    private OnInvoiceClickListener listener = null;

    @Override
    public int getItemCount() {
        return invoices == null ? 0 : invoices.size();
    }

    /**
     * Kept by reference; rows read from it both at bind time and at tap time.
     */
    private List<Invoice> invoices;

    @Override
    public MaintenanceChargeAdapter.ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_maintenance_charge, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MaintenanceChargeAdapter.ChargeViewHolder holder, int position) {
        holder.bind(invoices.get(position));
    }

    public void setInvoices(List<Invoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    public void setListener(OnInvoiceClickListener listener) {
        this.listener = listener;
    }

    class ChargeViewHolder extends RecyclerView.ViewHolder {
        TextView viewInvoiceButton;
        TextView chargeTypeView;
        TextView chargeValueView;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            chargeTypeView = itemView.findViewById(R.id.tv_charge_type);
            chargeValueView = itemView.findViewById(R.id.tv_charge_value);
            viewInvoiceButton = itemView.findViewById(R.id.tv_view_invoice);
        }

        public void bind(Invoice invoice) {
            chargeTypeView.setText(invoice.getTitle());
            chargeValueView.setText(CurrencyFormatter.formatAmount(invoice.getAmount(), false));
            // The click handler is replaced on each bind. It reads the position when tapped and
            // skips NO_POSITION, so it reports the invoice at that moment rather than the one
            // bound here.
            viewInvoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onInvoiceSelected(invoices.get(position));
                    }
                }
            });
        }
    }
}
