/*
 * onBindViewHolder fills each row from displayName and visitTime and wires its buttons.
 * sharePasscode builds the invite text and passes it, with the visit details, to
 * SharePasscodeActivity. The overflow menu sends Pause and Resume straight to changeVisit, while
 * Cancel goes through confirmCancel first. changeVisit posts the visit id and, once the server
 * accepts it, asks the fragment to reload. items is shared with the fragment, so calling
 * clearItems and then addItems replaces the fragment's contents too.
 */
package app.adapters2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.SharePasscodeActivity;
import com.app.nobrokerhood.fragments.UpcomingVisitorFragment;
import com.app.nobrokerhood.models.GetFrequentResponse;
import com.app.nobrokerhood.models.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;
import listeners.CallHandler;
import network.ResponseListener;

/**
 * Rows of the Expected tab: invited guests and frequent cab or delivery pre-approvals still to
 * come. A row shows who is expected, when, and whether a frequent entry is paused; its buttons
 * call the visitor (through the CallHandler, which checks the call permission), share a guest's
 * passcode, and open a menu to pause, resume or cancel the entry. After a change the hosting
 * UpcomingVisitorFragment reloads the first page into this adapter. The visit whose id is given at
 * construction (a guest just invited) has its passcode offered for sharing once, when its row is
 * first shown.
 */
public class UpcomingVisitorAdapter extends RecyclerView.Adapter<UpcomingVisitorAdapter.ViewHolder> {
    /**
     * Used only to tag the failure log in changeVisit.
     */
    private static final String TAG = UpcomingVisitorAdapter.class.getSimpleName();

    private final List<GetFrequentResponse> items;
    private final CallHandler callHandler;
    private final Activity activity;
    /**
     * Receives row taps, and when it is an UpcomingVisitorFragment it is also the target that
     * reloads the list after a change succeeds.
     */
    private final ItemClickListener<Object> clickListener;
    /**
     * Not final because it is set to null once its passcode has been offered.
     */
    private String visitorId;
    /**
     * Replaced by each showMenu call, so it holds only the most recent menu.
     */
    private PopupMenu popupMenu;

    /**
     * The list is kept by reference (the fragment's own list); clearItems and addItems change it.
     */
    @SuppressWarnings("unchecked")
    public UpcomingVisitorAdapter(List items, CallHandler callHandler, Activity activity,
                                  ItemClickListener<Object> clickListener, String visitorId) {
        // The cast does not check the elements. A non-GetFrequentResponse element throws
        // ClassCastException only when its row is bound.
        this.items = (List<GetFrequentResponse>) items;
        this.callHandler = callHandler;
        this.activity = activity;
        this.clickListener = clickListener;
        this.visitorId = visitorId;
    }

    /** The menu opened last from a row, or null before any. */
    public PopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void clearItems() {
        // Empties the shared list itself, so the fragment's list becomes empty as well.
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<GetFrequentResponse> more) {
        // A null batch adds nothing but still notifies, so the rows are rebound anyway.
        if (more != null) {
            items.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expected_visitor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final GetFrequentResponse item = items.get(position);
        holder.nameText.setText(displayName(item));
        // An ENGLISH locale for uppercasing keeps the letter mapping independent of the device
        // language. A null type leaves the label empty.
        holder.typeText.setText(item.getVisitorType() == null ? "" : DoorUtilities.getInstance()
                .getDisplayNameForType(item.getVisitorType()).toUpperCase(Locale.ENGLISH));
        holder.timeText.setText(visitTime(item));
        // The match ignores case, so "paused" and "Paused" also show the paused label.
        boolean paused = "PAUSED".equalsIgnoreCase(item.getStatus());
        holder.statusText.setVisibility(paused ? View.VISIBLE : View.GONE);
        holder.statusText.setText(R.string.visit_paused);

        // A null or empty phone hides the button. Its listener is still attached but cannot be
        // reached while the button is gone.
        holder.callButton.setVisibility(TextUtils.isEmpty(item.getPhone()) ? View.GONE : View.VISIBLE);
        holder.callButton.setOnClickListener(v -> callHandler.doCall(item.getPhone()));

        holder.shareButton.setVisibility(TextUtils.isEmpty(item.getPassCode()) ? View.GONE : View.VISIBLE);
        holder.shareButton.setOnClickListener(v -> sharePasscode(item));

        // The holder is passed so that the menu anchors to this row's overflow button and the
        // dialog uses this row's context.
        holder.overflowButton.setOnClickListener(v -> showMenu(holder, item));
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read at tap time, so it follows later moves. It is
                // RecyclerView.NO_POSITION (-1) if the row is being removed.
                clickListener.onItemClick(item, v, holder.getAdapterPosition());
            }
        });

        // visitorId is cleared before sharing, so rebinds do not open the share screen again. If
        // the matching item has no passcode yet, visitorId is kept and a later bind can still
        // share it.
        if (visitorId != null && visitorId.equals(item.getId()) && !TextUtils.isEmpty(item.getPassCode())) {
            visitorId = null;
            sharePasscode(item);
        }
    }

    private static String displayName(GetFrequentResponse item) {
        String name = item.getVisitorName() == null ? "" : item.getVisitorName();
        if (!TextUtils.isEmpty(item.getCompany())) {
            // Example: company "Cabs" with name "Sam" gives "Cabs, Sam". With an empty name it
            // gives "Cabs", and with an empty company it gives "Sam".
            return TextUtils.isEmpty(name) ? item.getCompany() : item.getCompany() + ", " + name;
        }
        return name;
    }

    /**
     * "Mon, Wed | 09:00 - 18:00 | 01/03/2025 - 31/03/2025" for a frequent entry, "12 Mar, 2025"
     * or "12 Mar, 2025 - 14 Mar, 2025" for an invite.
     */
    private static String visitTime(GetFrequentResponse item) {
        // Empty parts are skipped, and " | " goes only between parts that are present. Example: no
        // days, slot "09:00 - 18:00" and start "01/03/2025" with no end give "09:00 - 18:00 |
        // 01/03/2025". An end date without a start date is dropped.
        if (item.isFrequent()) {
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(item.getDays())) {
                text.append(item.getDays());
            }
            if (!TextUtils.isEmpty(item.getTimeSlot())) {
                text.append(text.length() > 0 ? " | " : "").append(item.getTimeSlot());
            }
            if (!TextUtils.isEmpty(item.getStartDate())) {
                text.append(text.length() > 0 ? " | " : "").append(item.getStartDate());
                if (!TextUtils.isEmpty(item.getEndDate())) {
                    text.append(" - ").append(item.getEndDate());
                }
            }
            return text.toString();
        }
        String start = formatDay(item.getExpectedInTime());
        String end = formatDay(item.getExpectedOutTime());
        // An out time of 0 would format as the epoch day, so it shows only the start day. In 10:00
        // and out 18:00 on the same day also give a single day, because only the formatted days
        // are compared.
        return item.getExpectedOutTime() == 0 || start.equals(end) ? start : start + " - " + end;
    }

    private static String formatDay(long time) {
        // Date takes milliseconds since the epoch. The day and the month name follow the device's
        // default time zone and locale.
        return new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(new Date(time));
    }

    private void sharePasscode(GetFrequentResponse item) {
        // A null activity means nothing is shared, and this includes the automatic offer from
        // onBindViewHolder.
        if (activity == null) {
            return;
        }
        DoorUtilities util = DoorUtilities.getInstance();
        String apartment = util.getApartmentName();
        String society = util.getSocietyName(activity);
        String start = formatDay(item.getExpectedInTime());
        String end = formatDay(item.getExpectedOutTime());
        // This follows the same single-day rule as visitTime: "on 12 Mar, 2025", or "from 12 Mar,
        // 2025 to 14 Mar, 2025".
        String when = start.equals(end) || item.getExpectedOutTime() == 0 ? "on " + start : "from " + start + " to " + end;
        // The commercial text leaves out the apartment name. Both texts end with the same passcode
        // and timing phrase.
        String text = DoorUtilities.isCommercialSociety()
                ? "Hey, I have invited you to " + society + ". Please use " + item.getPassCode()
                + " as your passcode at the entry gate for your visit " + when
                : "Hey, I have invited you to my apartment " + apartment + ", " + society + ". Please use "
                + item.getPassCode() + " as your passcode at the entry gate for your visit " + when;
        Intent intent = new Intent(activity, SharePasscodeActivity.class);
        // VISITOR_NAME is filled from getUserName for the current activity, not from the item.
        intent.putExtra("VISITOR_NAME", util.getUserName(activity));
        intent.putExtra("APARTMENT", apartment);
        intent.putExtra("SOCIETY", society);
        intent.putExtra("PASSCODE", item.getPassCode());
        // The raw millisecond times are passed along with the formatted text, and an out time of 0
        // is sent unchanged.
        intent.putExtra("TIME", item.getExpectedInTime());
        intent.putExtra("TIME_END", item.getExpectedOutTime());
        intent.putExtra("SHARE_TEXT", text);
        activity.startActivity(intent);
    }

    private void showMenu(final ViewHolder holder, final GetFrequentResponse item) {
        // A new menu is built on each tap, so its items always reflect the status the row had when
        // it was bound.
        popupMenu = new PopupMenu(holder.itemView.getContext(), holder.overflowButton);
        final boolean paused = "PAUSED".equalsIgnoreCase(item.getStatus());
        if (item.isFrequent()) {
            // Only frequent entries can be paused or resumed, and the label is chosen by the
            // current status.
            popupMenu.getMenu().add(paused ? "Resume" : "Pause");
        }
        popupMenu.getMenu().add("Cancel");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Actions are dispatched by title, so these strings must match the ones added
                // above.
                String title = menuItem.getTitle().toString();
                if ("Pause".equals(title)) {
                    changeVisit(ApiUrls.frequentVisitPauseUrl, item, "PauseEntry");
                } else if ("Resume".equals(title)) {
                    changeVisit(ApiUrls.frequentVisitResumeUrl, item, "ResumeEntry");
                } else {
                    // Any title other than Pause or Resume is treated as Cancel, which asks for
                    // confirmation before anything is sent.
                    confirmCancel(holder, item);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void confirmCancel(ViewHolder holder, final GetFrequentResponse item) {
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(holder.itemView.getContext())
                .setMessage("This will cancel the Invitation.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "cancel" is passed as the reload origin, in lowercase unlike the pause
                        // and resume actions.
                        changeVisit(ApiUrls.frequentVisitCancelUrl, item, "cancel");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Sends the change for the visit; once the server accepts it, the fragment reloads the first
     * page with action as its origin. A refusal shows the server's message.
     */
    private void changeVisit(String urlFormat, GetFrequentResponse item, final String action) {
        ResponseListener<Response> listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only a status of 1 counts as accepted. A null response or any other status goes
                // to the toast branch.
                if (response != null && response.getSts() == 1) {
                    // When clickListener is not the fragment, a successful change refreshes
                    // nothing.
                    if (clickListener instanceof UpcomingVisitorFragment) {
                        ((UpcomingVisitorFragment) clickListener).getExpectedVisitors(action, "");
                    }
                } else if (activity != null) {
                    // Falls back to the generic string when the response is null or its message is
                    // empty.
                    String message = response == null || TextUtils.isEmpty(response.getMsg())
                            ? activity.getString(R.string.something_went_wrong) : response.getMsg();
                    DoorUtilities.getInstance().showToast(message, activity);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The action name is logged with the error, which tells pause, resume and cancel
                // failures apart.
                AppLog.error(TAG, action + " failed: " + error);
                if (activity != null) {
                    DoorUtilities.getInstance().showToast(activity.getString(R.string.something_went_wrong), activity);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        // The visit id is sent both in the body as visitId and inside the formatted URL.
        params.put("visitId", item.getId());
        // The id fills urlFormat's placeholder. Locale.ENGLISH keeps the formatting the same
        // whatever the device locale.
        new ApiRequest<>(String.format(Locale.ENGLISH, urlFormat, item.getId()), params, Request.Method.POST,
                listener, Response.class).execute();
    }

    /**
     * Static, so holders keep no reference to the adapter. The views are looked up once per holder
     * instead of on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView typeText;
        final TextView timeText;
        final TextView statusText;
        final ImageView callButton;
        final ImageView shareButton;
        final ImageView overflowButton;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_visitor_name);
            typeText = itemView.findViewById(R.id.tv_visitor_type);
            timeText = itemView.findViewById(R.id.tv_visit_time);
            statusText = itemView.findViewById(R.id.tv_visit_status);
            callButton = itemView.findViewById(R.id.iv_call);
            shareButton = itemView.findViewById(R.id.iv_share_passcode);
            overflowButton = itemView.findViewById(R.id.iv_overflow);
        }
    }
}
