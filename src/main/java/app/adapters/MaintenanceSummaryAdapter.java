/*
 * Drives the maintenance list, which mixes dues summary cards, selectable invoice rows and a
 * static invoice header, chosen for each row by the item's runtime class. Summary cards show total
 * dues, an optional advance balance read from preferences, and an offers banner that auto-scrolls
 * while the card is attached. Invoice rows store their checked state in the Invoice models, so
 * selection survives recycling and the host can read it from the shared list. User actions go out
 * through OnSummaryActionListener. setSummaries and setOffers each replace their list and redraw
 * every row.
 */
package app.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceInvoiceHeaderView;
import com.app.nobrokerhood.models.MaintenanceSummary;
import com.app.nobrokerhood.models.Offer;
import com.app.nobrokerhood.utilities.DynamicViewPager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.items.InvoiceListItem;
import prefs.PrefsManager;
import app.util.AppLog;
import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;
import app.util.DoorUtilities;

public class MaintenanceSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onSelectionChanged fires after a change to which invoices are checked. onInvoiceSelected and
     * onViewInvoice carry the tapped row's invoice. onOfferClicked fires only for offers with a
     * non-empty action.
     */
    public interface OnSummaryActionListener {
        void onInvoiceSelected(Invoice invoice);

        void onViewInvoice(Invoice invoice);

        void onSelectionChanged();

        void onOfferClicked(Offer offer);
    }

    /**
     * The invoice holders write checked flags into the Invoice items of this list and read from it
     * at tap time.
     */
    private List<? extends InvoiceListItem> summaries = null;
    /**
     * When this is null or empty, the banner is hidden and no auto-scroll timer starts from attach
     * or bind.
     */
    private List<Offer> offers = null;
    private OnSummaryActionListener listener = null;

    @Override
    public int getItemCount() {
        return summaries == null ? 0 : summaries.size();
    }

    /**
     * 0 is a summary, 1 an invoice and 2 a header. These codes must match both switch statements
     * below, and unrecognised items fall back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (summaries.get(position) instanceof MaintenanceSummary) {
            return 0;
        }
        else if (summaries.get(position) instanceof Invoice) {
            return 1;
        }
        else if (summaries.get(position) instanceof MaintenanceInvoiceHeaderView) {
            return 2;
        }
        else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                View invoiceView = inflater.inflate(R.layout.item_maintenance_charge_select, parent, false);
                return new InvoiceViewHolder(invoiceView);
            case 2:
                View invoiceHeaderView = inflater.inflate(R.layout.item_invoice_header, parent, false);
                return new InvoiceHeaderViewHolder(invoiceHeaderView);
            case 0:
                View view = inflater.inflate(R.layout.item_maintenance_summary, parent, false);
                // When the list holds exactly one row, that summary card gets only a bottom margin
                // of margin_5. This runs at inflation, not at bind, so a holder keeps the margin
                // it was created with.
                if(this.summaries != null && this.summaries.size() == 1){
                    int margin5 = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.margin_5);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, margin5);
                }
                return new SummaryViewHolder(view);
            default:
                View summaryView = inflater.inflate(R.layout.item_maintenance_summary, parent, false);
                return new SummaryViewHolder(summaryView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows (type 2) get no binding, since their layout carries no data.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ((SummaryViewHolder) holder).bind((MaintenanceSummary) summaries.get(position));
                break;
            case 1:
                ((InvoiceViewHolder) holder).bind((Invoice) summaries.get(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attaching restarts the timer that detaching cancelled, so a card that is scrolled off
        // and back resumes scrolling.
        if (holder instanceof SummaryViewHolder && offers != null && !offers.isEmpty()) {
            ((SummaryViewHolder) holder).startAutoScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof SummaryViewHolder) {
            ((SummaryViewHolder) holder).stopAutoScroll();
        }
    }

    public void setSummaries(List<InvoiceListItem> summaries) {
        this.summaries = summaries;
        notifyDataSetChanged();
    }

    public void setOffers(List<Offer> offerList) {
        this.offers = offerList;
        notifyDataSetChanged();
    }

    public void setListener(OnSummaryActionListener listener) {
        this.listener = listener;
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView totalDuesView;
        TextView advanceBalanceView;
        RelativeLayout advanceBalanceLayout;
        RelativeLayout bannerLayout;
        DynamicViewPager offersPager;
        DotsIndicator dotsIndicator;
        Timer autoScrollTimer;
        ViewPager.OnPageChangeListener offerPageChangeListener;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            totalDuesView = itemView.findViewById(R.id.tv_total_dues);
            advanceBalanceView = itemView.findViewById(R.id.tv_advance_balance);
            advanceBalanceLayout = itemView.findViewById(R.id.rlAdvanceBalance);
            bannerLayout = itemView.findViewById(R.id.llBanner);
            offersPager = itemView.findViewById(R.id.pager_offer);
            dotsIndicator = itemView.findViewById(R.id.dots_indicator);
        }

        // Moves to the next offer, wrapping back to the first after the last one.
        private void slideToNextOffer() {
            // With 3 offers, from page 2 nextIndex is -1 and the pager moves to 0; from page 1
            // nextIndex is 1 and the pager moves to 2.
            int nextIndex = offersPager.getCurrentItem() == offers.size() - 1 ? -1 : offersPager.getCurrentItem();
            offersPager.setCurrentItem(nextIndex + 1, true);
        }

        // Advances the offers pager every 4 seconds on the main thread.
        private void startAutoScroll(){
            // The Handler uses the calling thread's looper, which is the main thread for binds and
            // attach calls, so the posted runnable may touch views while the Timer ticks on its
            // own thread.
            final Handler handler = new Handler();
            // Once the row has left the window (the screen closed) the timer is cancelled, so it
            // does not keep the views alive.
            final Runnable runnable = () -> {
                if (itemView.isAttachedToWindow()) {
                    slideToNextOffer();
                } else {
                    stopAutoScroll();
                }
            };
            // Any running timer is cancelled first, so repeated binds and attaches leave at most
            // one timer per holder.
            stopAutoScroll();
            Timer timer = new Timer();
            autoScrollTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 4000, 4000);
        }

        /**
         * Does nothing when no timer is running. It clears the field because a cancelled Timer
         * cannot schedule again, so the next start creates a new one.
         */
        private void stopAutoScroll() {
            if (autoScrollTimer != null) {
                autoScrollTimer.cancel();
                autoScrollTimer = null;
            }
        }

        void bind(MaintenanceSummary summary) {
            totalDuesView.setText(CurrencyFormatter.formatAmount(summary.getTotalDues(), true));
            // The advance row is shown only when the global-advance flag is set. The stored
            // balance string, which defaults to "0", is parsed as a float. When the flag is off,
            // the layout's visibility is left unchanged.
            boolean isAdvanceEnabled = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "is_global_advance_enabled", false);
            if (isAdvanceEnabled) {
                float advance = Float.parseFloat(PrefsManager.getInstance().getString(DoorAppController.getInstance(), "advance_balance", "0"));
                advanceBalanceLayout.setVisibility(View.VISIBLE);
                advanceBalanceView.setText(CurrencyFormatter.formatAmount(advance, true));
            }
            // Banner visibility is decided in two steps: first by whether offers exist, then by
            // the check below, which can only hide it.
            if(offers == null || offers.isEmpty()){
                bannerLayout.setVisibility(View.GONE);
            }
            else {
                bannerLayout.setVisibility(View.VISIBLE);
            }

            try {
                // The banner stays visible only when the currency symbol is "₹" and the selected
                // society's default country code is "91". A failure during these lookups is logged
                // and leaves the visibility from the step above.
                if(!"₹".equalsIgnoreCase(DoorUtilities.getCurrencySymbol(DoorAppController.getInstance().getApplicationContext()))
                || !"91".equalsIgnoreCase(DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode())) {
                    bannerLayout.setVisibility(View.GONE);
                }
            } catch (Exception e){
                AppLog.debug("MaintenanceSummaryAdapter","error while hiding payzap viewpager");
                e.printStackTrace();
            }

            if(offers != null && !offers.isEmpty()){
                OffersPagerAdapter adapter = new OffersPagerAdapter(offers);
                // Taps on offers without an action are ignored. The returned kotlin.Unit satisfies
                // the Kotlin function type that the pager adapter's click listener takes.
                adapter.setOnOfferClickListener(offer -> {
                    if(!TextUtils.isEmpty(offer.getAction())) {
                        listener.onOfferClicked(offer);
                    }
                    return  kotlin.Unit.INSTANCE;
                });
                // Removing the old listener stops a rebound holder from stacking one page listener
                // per bind.
                if (offerPageChangeListener != null) {
                    offersPager.removeOnPageChangeListener(offerPageChangeListener);
                }
                offerPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Tints the banner with the selected offer's background colour; an empty
                        // colour leaves the previous tint in place.
                        if(!TextUtils.isEmpty(offers.get(position).getBackgroundColor())) {
                            bannerLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(offers.get(position).getBackgroundColor())));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                offersPager.addOnPageChangeListener(offerPageChangeListener);
                // The page listener reports only page changes, so the first offer's colour is
                // applied here.
                if(!TextUtils.isEmpty(offers.get(0).getBackgroundColor())) {
                    bannerLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(offers.get(0).getBackgroundColor())));
                }
                // A new pager adapter is built on every bind, and the dots indicator is attached
                // once the pager has that adapter.
                startAutoScroll();
                offersPager.setAdapter(adapter);
                dotsIndicator.setViewPager(offersPager);
            }
        }
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView viewInvoiceButton;
        TextView chargeTypeView;
        TextView chargeValueView;
        TextView dueDateView;
        CheckBox selectCheckBox;
        View rebateIncludeView;
        LinearLayout rebateLayout;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            viewInvoiceButton = itemView.findViewById(R.id.tv_view_invoice);
            chargeTypeView = itemView.findViewById(R.id.tv_charge_type);
            chargeValueView = itemView.findViewById(R.id.tv_charge_value);
            dueDateView = itemView.findViewById(R.id.tv_due_date);
            selectCheckBox = itemView.findViewById(R.id.cb_invoice);
            rebateIncludeView = itemView.findViewById(R.id.layout_rebate_include);
            rebateLayout = itemView.findViewById(R.id.ll_rebate);

            // Tapping the rebate section makes a single selection: the tapped invoice is checked
            // and every other Invoice row is unchecked, while non-invoice rows are skipped. The
            // listener then hears onSelectionChanged before onInvoiceSelected, and the whole list
            // is redrawn so the checkboxes show the new state. Nothing happens without a listener
            // or while the row has no position.
            rebateIncludeView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    int adapterPos = getAdapterPosition();
                    if (listener != null && adapterPos != RecyclerView.NO_POSITION) {
                        for (int i = 0; i < summaries.size(); i++) {
                            if (summaries.get(i) instanceof Invoice) {
                                if (i == adapterPos) {
                                    ((Invoice) summaries.get(i)).setChecked(true);
                                } else {
                                    ((Invoice) summaries.get(i)).setChecked(false);
                                }
                            }
                        }
                        listener.onSelectionChanged();
                        listener.onInvoiceSelected((Invoice) summaries.get(adapterPos));
                        notifyDataSetChanged();
                    }
                }
            });

            // Reports the row's invoice so the host can show it; selection state does not change.
            viewInvoiceButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    int adapterPos = getAdapterPosition();
                    if (listener != null && adapterPos != RecyclerView.NO_POSITION) {
                        listener.onViewInvoice((Invoice) summaries.get(adapterPos));
                    }
                }
            });

            // Unlike the rebate tap, the checkbox toggles only its own invoice, so several
            // invoices can be checked at once. The state is written to the model even with no
            // listener set; only the notification is skipped.
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int adapterPos = getAdapterPosition();
                    if (adapterPos == RecyclerView.NO_POSITION) {
                        return;
                    }

                    ((Invoice) summaries.get(adapterPos)).setChecked(isChecked);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });
        }

        public void bind(Invoice invoice) {
            chargeTypeView.setText(invoice.getTitle());
            chargeValueView.setText(CurrencyFormatter.formatAmount(invoice.getAmount(), false));
            // The checked state comes from the model, which the checkbox listener keeps in step
            // with user taps.
            selectCheckBox.setChecked(invoice.isChecked());

            // getDueDate is used as epoch milliseconds. It is shown after "Due by " as a two-digit
            // day and a short month name in the default locale.
            long epoch = invoice.getDueDate();
            Date date = new Date(epoch);
            String dateStr = new SimpleDateFormat("dd MMM").format(date);

            dueDateView.setText("Due by " + dateStr);
            // Both branches set visibility, so a recycled row never keeps another invoice's rebate
            // state.
            if(invoice.isRebateApplicable()) {
                rebateLayout.setVisibility(View.VISIBLE);
            } else {
                rebateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No fields: the header layout is shown as inflated.
     */
    public class InvoiceHeaderViewHolder extends RecyclerView.ViewHolder {

        public InvoiceHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
