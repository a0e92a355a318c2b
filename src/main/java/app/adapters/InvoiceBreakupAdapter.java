/*
 * Renders an invoice breakup as a list of header, line-item and footer rows, picking a layout for
 * each row from its runtime class. getItemViewType maps each row to a number, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it by casting the row back to its model
 * type. The header layout is static and gets no data. setItems swaps in a new list and redraws
 * every row; until it is called the list is null and nothing is shown.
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

public class InvoiceBreakupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BreakupRow> items = null;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * These codes must match the cases in onCreateViewHolder: 0 is a line item, 1 a header and 2 a
     * footer. Any other row class falls back to 0.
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


    /**
     * Holds the given list by reference, so later edits to that list need their own notify call.
     */
    public void setItems(List<BreakupRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
            // The default label shares the line-item branch, so an unknown view type gets the
            // line-item layout.
            default:
                View view = inflater.inflate(R.layout.item_invoice_breakup_entry, parent, false);
                return new BreakupLineViewHolder(view);
            case 1:
                View header = inflater.inflate(R.layout.item_invoice_breakup_header, parent, false);
                return new BreakupHeaderViewHolder(header);
            case 2:
                View footer = inflater.inflate(R.layout.item_invoice_breakup_footer, parent, false);
                return new BreakupFooterViewHolder(footer);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders match neither branch and are left as inflated.
        if (holder instanceof BreakupLineViewHolder) {
            ((BreakupLineViewHolder) holder).bind((InvoiceLineItem) items.get(position));
        } else if (holder instanceof BreakupFooterViewHolder) {
            ((BreakupFooterViewHolder) holder).bind((InvoiceBreakupFooter) items.get(position));
        }
    }

    class BreakupLineViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView valueView;
        TextView commentsView;

        public BreakupLineViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_breakup_title);
            valueView = itemView.findViewById(R.id.tv_breakup_value);
            commentsView = itemView.findViewById(R.id.tv_breakup_comments);
        }

        /**
         * The description goes in the title, the formatted amount in the value, and the invoice
         * number in the comments line.
         */
        public void bind(InvoiceLineItem item) {
            titleView.setText(item.getDescription());
            valueView.setText(CurrencyFormatter.formatAmount(item.getAmount(), false));
            commentsView.setText(item.getInvoiceNumber());
        }
    }

    class BreakupHeaderViewHolder extends RecyclerView.ViewHolder {

        public BreakupHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class BreakupFooterViewHolder extends RecyclerView.ViewHolder {

        TextView netPayView;

        public BreakupFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            netPayView = itemView.findViewById(R.id.tv_net_pay_value);
        }

        /**
         * The net-pay text is the footer's invoice amount, formatted with the same arguments as
         * the line amounts.
         */
        public void bind(InvoiceBreakupFooter footer) {
            netPayView.setText(CurrencyFormatter.formatAmount(footer.getInvoiceAmount(), false));
        }
    }
}
