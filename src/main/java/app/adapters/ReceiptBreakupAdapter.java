/*
 * Renders a receipt breakup as header, line-item and footer rows, choosing a layout from each
 * row's runtime class and binding it by casting back to the model type. It takes the same row
 * models as the invoice breakup but inflates the receipt layouts and arranges a line item's fields
 * differently. The header layout carries no data and is never bound. setItems replaces the list by
 * reference and redraws all rows, and with no list set nothing is shown.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.InvoiceBreakupFooter;
import com.app.nobrokerhood.models.InvoiceBreakupHeader;
import com.app.nobrokerhood.models.InvoiceLineItem;

import java.util.List;

import listitems.BreakupRow;
import app.util.CurrencyFormatter;

public class ReceiptBreakupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BreakupRow> items = null;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Codes 0 (line item), 1 (header) and 2 (footer) must match onCreateViewHolder; unrecognised
     * row classes map to 0.
     */
    @Override
    public int getItemViewType(int position) {
        BreakupRow item = items.get(position);
        if (item instanceof InvoiceBreakupHeader) {
            return 1;
        } else if (item instanceof InvoiceLineItem) {
            return 0;
        } else if (item instanceof InvoiceBreakupFooter) {
            return 2;
        } else {
            return 0;
        }
    }

    public void setItems(List<BreakupRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
            // The default label shares this branch, so any unexpected code gets the line-item
            // layout.
            default:
                View view = inflater.inflate(R.layout.item_receipt_breakup_entry, parent, false);
                return new ReceiptLineViewHolder(view);
            case 1:
                View header = inflater.inflate(R.layout.item_receipt_breakup_header, parent, false);
                return new ReceiptHeaderViewHolder(header);
            case 2:
                View footer = inflater.inflate(R.layout.item_receipt_breakup_footer, parent, false);
                return new ReceiptFooterViewHolder(footer);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders match neither branch and keep their inflated content.
        if (holder instanceof ReceiptLineViewHolder) {
            ((ReceiptLineViewHolder) holder).bind((InvoiceLineItem) items.get(position));
        } else if (holder instanceof ReceiptFooterViewHolder) {
            ((ReceiptFooterViewHolder) holder).bind((InvoiceBreakupFooter) items.get(position));
        }
    }

    class ReceiptLineViewHolder extends RecyclerView.ViewHolder {
        TextView invoiceNumberView;
        TextView valueView;
        TextView descriptionView;

        public ReceiptLineViewHolder(@NonNull View itemView) {
            super(itemView);
            // The field names follow what each view shows here, not the view ids, which name title
            // and comments slots.
            invoiceNumberView = itemView.findViewById(R.id.tv_breakup_title);
            valueView = itemView.findViewById(R.id.tv_breakup_value);
            descriptionView = itemView.findViewById(R.id.tv_breakup_comments);
        }

        /**
         * The invoice number goes in the title view and the description in the comments view, the
         * reverse of the invoice breakup's line rows. The formatted amount stays in the value
         * view.
         */
        public void bind(InvoiceLineItem item) {
            invoiceNumberView.setText(item.getInvoiceNumber());
            valueView.setText(CurrencyFormatter.formatAmount(item.getAmount(), false));
            descriptionView.setText(item.getDescription());
        }
    }

    class ReceiptHeaderViewHolder extends RecyclerView.ViewHolder {

        public ReceiptHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ReceiptFooterViewHolder extends RecyclerView.ViewHolder {

        TextView netPayView;

        public ReceiptFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            netPayView = itemView.findViewById(R.id.tv_net_pay_value);
        }

        /**
         * Net pay is the footer's invoice amount, formatted with the same arguments as the line
         * amounts.
         */
        public void bind(InvoiceBreakupFooter footer) {
            netPayView.setText(CurrencyFormatter.formatAmount(footer.getInvoiceAmount(), false));
        }
    }
}
