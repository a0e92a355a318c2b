/*
 * Drives a visitor list in which one adapter instance shows a single kind of row, chosen by
 * listType: upcoming, current, past or history. onCreateViewHolder inflates the layout for that
 * kind. onBindViewHolder casts the holder, wires its overflow or wrong-entry controls and hands
 * the Visitor to bindUpcomingVisitor, bindCurrentVisitor or bindPastVisitor; past and history
 * share one binder that branches on the view type. Wrong-entry and cancel actions post to the
 * visit update endpoint through markIncorrectEntry or cancelInvite and then ask the hosting
 * VisitorsActivity to reload. Reschedule, gate-pass, passcode, reinvite and feedback actions open
 * other screens with the visitor's data. The host fragment is cast to VisitorsActivity's fragment,
 * CallHandler or CurrentVisitorsFragment, so the adapter only works inside such a host.
 */
package app.adapters2;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.GatePassActivity;
import com.app.nobrokerhood.activities.NotifyGateOptionActivity;
import com.app.nobrokerhood.activities.SharePasscodeActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.fragments.CurrentVisitorsFragment;
import com.app.nobrokerhood.fragments.InviteGuestFragment;
import com.app.nobrokerhood.fragments.ServiceFeedbackDialogFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Attributes;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.GatePass;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.app.nobrokerhood.models.Person;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.Visitor;
import com.app.nobrokerhood.models.VisitorApprovalTypesEnum;
import com.bumptech.glide.Glide;

import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.SaStatusProvider;

import listeners.CallHandler;
import network.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;

public class VisitorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four view-type constants equal the listType values that select them: 0 upcoming, 1 past,
     * 2 current, 3 history. getItemViewType, onCreateViewHolder and onBindViewHolder all switch on
     * them, so changing one value means keeping all three methods in step.
     */
    private final int viewTypeUpcoming = 0;
    private final int viewTypePast = 1;
    private final int viewTypeCurrent = 2;
    private final int viewTypeHistory = 3;
    /**
     * Host fragment. Its activity is cast to VisitorsActivity and BaseActivity5, and the fragment
     * itself is cast to CallHandler or CurrentVisitorsFragment for calls; all of these casts
     * assume that kind of host.
     */
    SuperFragment fragment;
    /**
     * Shared by all rows and overwritten whenever any overflow or menu button builds a popup.
     * getPopupMenu therefore returns only the latest popup, or null before any has been opened.
     */
    PopupMenu popupMenu;
    /**
     * Raw list holding Visitor objects. Every read casts to Visitor, so an element of another type
     * fails the cast at bind time, which onBindViewHolder's try block logs. The constructor keeps
     * the caller's list object itself, so addVisitors and clearVisitors change that same list.
     */
    private List visitors = new ArrayList<>();
    /**
     * Fixed by the constructor for the adapter's lifetime. Only the values 0 to 3 lead to a row
     * layout.
     */
    private int listType = -1;

    /**
     * listType picks the single row kind for the whole adapter; the mapping lives in
     * getItemViewType.
     */
    public VisitorListAdapter(SuperFragment fragment, List visitors, int listType) {

        this.fragment = fragment;
        this.visitors = visitors;
        this.listType = listType;
    }

    /**
     * Gives the host the last popup opened from any row, or null until an overflow or menu button
     * has been tapped.
     */
    public PopupMenu getPopupMenu() {
        return popupMenu;
    }

    // Every row of the list uses the layout that belongs to the list type
    @Override
    public int getItemViewType(int position) {
        // The result ignores position, so every row of one adapter has the same type. listType
        // must be 0 to 3: any other value returns -1, which matches no case in onCreateViewHolder.
        if (listType == 2) {
            return viewTypeCurrent;
        } else if (listType == 0) {
            return viewTypeUpcoming;
        } else if (listType == 1) {
            return viewTypePast;
        } else if (listType == 3) {
            return viewTypeHistory;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        // Row count is simply the list size, so an empty list shows no rows. After addVisitors or
        // clearVisitors, notifyDataSetChanged makes the RecyclerView ask again.
        return visitors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Everything below, including each binder, runs inside this try. An exception, such as a
        // missing approver name, stops binding that row partway and is only logged. Views not
        // reached yet keep what the recycled row showed before.
        try {

            // Switches on the holder's own view type, which is the type onCreateViewHolder
            // received, so each cast below matches the holder class created for that type.
            switch (holder.getItemViewType()) {
                case viewTypeUpcoming:
                    UpcomingVisitorViewHolder upcomingVisitorViewHolder = (UpcomingVisitorViewHolder) holder;
                    bindUpcomingVisitor(upcomingVisitorViewHolder, (Visitor) visitors.get(position));
                    // These click listeners capture the bind-time position and read visitors at
                    // that index when tapped. This stays in step with the list because addVisitors
                    // and clearVisitors call notifyDataSetChanged, which rebinds the rows.
                    upcomingVisitorViewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new popup is built on every tap and stored in the shared field.
                            // Upcoming rows mark the entry incorrect straight from the popup item,
                            // without the confirmation dialog that past, current and history rows
                            // show.
                            popupMenu = new PopupMenu(upcomingVisitorViewHolder.context, upcomingVisitorViewHolder.overflowButton);
                            popupMenu.getMenu().add("Incorrect CheckIn");
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    Visitor visitor = (Visitor) visitors.get(position);
                                    // Uses the row's context, so the result toasts appear in the
                                    // row's window.
                                    markIncorrectEntry(visitor.getId(), upcomingVisitorViewHolder.context);
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                    break;

                // Past rows wire the overflow before binding, while upcoming rows bind first. The
                // order does not matter, because bindPastVisitor only changes the overflow
                // button's visibility, never its listener.
                case viewTypePast:
                    PastVisitorViewHolder pastVisitorViewHolder = (PastVisitorViewHolder) holder;
                    pastVisitorViewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            popupMenu = new PopupMenu(pastVisitorViewHolder.context, pastVisitorViewHolder.overflowButton);
                            popupMenu.getMenu().add("Wrong Entry");
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Past, current and history popups go through
                                    // showWrongEntryDialog, which asks for confirmation before
                                    // calling markIncorrectEntry.
                                    showWrongEntryDialog((Visitor) visitors.get(position));
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                    bindPastVisitor(pastVisitorViewHolder, (Visitor) visitors.get(position), viewTypePast);
                    break;

                case viewTypeCurrent:
                    final CurrentVisitorViewHolder currentVisitorViewHolder = (CurrentVisitorViewHolder) holder;

                    // Current rows offer wrong entry both as a direct button and in the overflow
                    // popup. Both open the same confirmation dialog; only the button logs an
                    // analytics event.
                    currentVisitorViewHolder.wrongEntryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showWrongEntryDialog((Visitor) visitors.get(position));
                            DoorUtilities.getInstance().logEventWithExtras("Visitors", "WrongEntry-currentVisitor", new HashMap<String, Object>());
                        }
                    });
                    currentVisitorViewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupMenu = new PopupMenu(currentVisitorViewHolder.context, currentVisitorViewHolder.overflowButton);
                            // The title comes from a string resource here but is a literal in the
                            // past and history cases. The click handlers never read the title, so
                            // this only affects what is displayed.
                            popupMenu.getMenu().add(currentVisitorViewHolder.context.getResources().getString(R.string.wrong_entry));
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    showWrongEntryDialog((Visitor) visitors.get(position));
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    });

                    bindCurrentVisitor(currentVisitorViewHolder, (Visitor) visitors.get(position));
                    break;

                // History rows reuse the past holder and layout. bindPastVisitor receives
                // viewTypeHistory so it can switch to the denied labels, hide the action buttons
                // and use creation and update times.
                case viewTypeHistory:
                    PastVisitorViewHolder pastVisitorViewHolder1 = (PastVisitorViewHolder) holder;
                    pastVisitorViewHolder1.overflowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            popupMenu = new PopupMenu(pastVisitorViewHolder1.context, pastVisitorViewHolder1.overflowButton);
                            popupMenu.getMenu().add("Wrong Entry");
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    showWrongEntryDialog((Visitor) visitors.get(position));
                                    return true;
                                }
                            });
                            popupMenu.show();
                        }
                    });
                    bindPastVisitor(pastVisitorViewHolder1, (Visitor) visitors.get(position), viewTypeHistory);
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {

            case viewTypeUpcoming:
                // Inflating with the parent but attachToRoot false gives the row the parent's
                // layout params without adding it to the parent; RecyclerView attaches rows
                // itself.
                view = layoutInflater.inflate(R.layout.upcoming_visitor_list_item_layout, parent, false);
                holder = new UpcomingVisitorViewHolder(view);
                break;
            case viewTypePast:
                view = layoutInflater.inflate(R.layout.past_visitor_list_item_layout, parent, false);
                holder = new PastVisitorViewHolder(view);
                break;
            case viewTypeCurrent:
                view = layoutInflater.inflate(R.layout.visitor_in_visitor_list_item_layout, parent, false);
                holder = new CurrentVisitorViewHolder(view);
                break;
            case viewTypeHistory:
                view = layoutInflater.inflate(R.layout.past_visitor_list_item_layout, parent, false);
                holder = new PastVisitorViewHolder(view);
                break;
            // Reached only for the -1 type that an unknown listType produces; holder then stays
            // null.
            default:
                break;


        }
        return holder;
    }

    /**
     * Chooses the company list used for logo lookup: the cab list for type CAB, the delivery list
     * for DELIVERY, and an empty list for any other type, in which case the logo loop finds
     * nothing and the placeholder is used. The comparison is exact and case-sensitive, and a null
     * visitor type throws here.
     */
    private List<NotifyGateRemoteConfig> getConfigsForVisitor(Visitor currentVisitor) {
        final String DELIVERY = "DELIVERY";
        final String CAB = "CAB";
        List<NotifyGateRemoteConfig> configs = new ArrayList<>();
        // Each branch replaces the empty default, so callers always get a list to iterate, never
        // null from this method unless DoorUtilities returns null.
        if (currentVisitor.getVisitorType().equals(CAB)) {
            configs = DoorUtilities.getInstance().getCabCompanies();
        } else if (currentVisitor.getVisitorType().equals(DELIVERY)) {
            configs = DoorUtilities.getInstance().getDeliveryCompanies();
        }
        return configs;
    }


    private void bindCurrentVisitor(final CurrentVisitorViewHolder viewHolder, final Visitor currentVisitor) {
        AppLog.error("current visitor :: ", currentVisitor.toString());

        // The name falls back from visitorName to the linked person's name and then to NA, and a
        // non-empty company is prefixed. For example, company C with no names gives "C, NA", and
        // company C with visitorName N gives "C, N".
        String name = "NA";

        if (!TextUtils.isEmpty(currentVisitor.getVisitorName())) {
            name = currentVisitor.getVisitorName();
        } else if (currentVisitor.getVisitor() != null && !TextUtils.isEmpty(currentVisitor.getVisitor().getName())) {
            name = currentVisitor.getVisitor().getName();
        }

        if (currentVisitor.getCompany() != null && currentVisitor.getCompany().length() > 0) {
            name = currentVisitor.getCompany() + ", " + name;
        }
        viewHolder.nameText.setText(name);

        // With a subtype, the label shows its display name in upper case and the existing
        // background shape is recoloured. With only a type, the raw type text is shown. A new
        // rounded background set near the end of this method replaces this colour.
        if (!TextUtils.isEmpty(currentVisitor.getVisitorSubType())) {
            String subType = DoorUtilities.getInstance().getDisplayNameForType(currentVisitor.getVisitorSubType()).toUpperCase();
            viewHolder.subTypeText.setText(subType);
            // The cast requires the label's layout background to be a shape drawable. Otherwise it
            // throws, and the catch in onBindViewHolder ends the bind.
            int color = DoorUtilities.getRoleColor(currentVisitor.getVisitorSubType(), viewHolder.context);
            ((GradientDrawable) viewHolder.subTypeText.getBackground()).setColor(color);
        } else if (!TextUtils.isEmpty(currentVisitor.getVisitorType())) {
            viewHolder.subTypeText.setText(currentVisitor.getVisitorType());
        }


        DoorUtilities.getInstance().setClickListenerNoIndex(null, (BaseActivity5) fragment.getActivity(), viewHolder.profileImage, false);
        // Picks the avatar source in this order: the profile picture, then the linked person's
        // non-empty photo, then a company logo. Only the first two also make the image open a
        // zoomed view when tapped.
        if (currentVisitor.getVisitorProfile() != null && !TextUtils.isEmpty(currentVisitor.getVisitorProfile().getProfilePic())) {
            viewHolder.avatarIcon.setVisibility(View.VISIBLE);
            // Glide shows the placeholder while loading and on failure, and crops the result to a
            // circle.
            Glide.with(viewHolder.context)
                    .applyDefaultRequestOptions(
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)
                    ).load(currentVisitor.getVisitorProfile().getProfilePic())
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.profileImage);
            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().showProfileImageZoom(fragment.getActivity(), currentVisitor.getVisitorProfile().getProfilePic());
                }
            });

        } else if (currentVisitor.getVisitor() != null && currentVisitor.getVisitor().getPhoto() != null && currentVisitor.getVisitor().getPhoto().length() > 0) {
            viewHolder.avatarIcon.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.context)
                    .applyDefaultRequestOptions(
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)
                    ).load(currentVisitor.getVisitor().getPhoto())
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.profileImage);
            AppLog.error("visiotr-in", currentVisitor.getVisitor().getPhoto());

            // Zooms the same photo URL that was loaded, read again from the visitor at tap time.
            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().showProfileImageZoom(fragment.getActivity(), currentVisitor.getVisitor().getPhoto());
                }
            });

        } else {

            // With no profile picture, no photo and no company, nothing is loaded into the profile
            // image during this bind.
            if (currentVisitor.getCompany() != null) {
                // Company logo from the configured companies, or a placeholder when none matches
                List<NotifyGateRemoteConfig> configList = getConfigsForVisitor(currentVisitor);
                boolean flag = false;
                // The loop does not stop at a match. If several configs share the display name
                // (compared ignoring case), each starts a load into the same view and Glide keeps
                // the last. flag only records that at least one entry matched.
                for (NotifyGateRemoteConfig config : configList) {
                    if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {


                        Glide.with(viewHolder.context)
                                .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.profileImage);
                        // A matched company logo hides the small avatar badge, while the
                        // placeholder path below shows it.
                        viewHolder.avatarIcon.setVisibility(View.GONE);
                        flag = true;
                    }

                }

                // No configured company matched, for example for a type other than CAB or
                // DELIVERY, so the generic profile placeholder is shown with the badge visible.
                if (!flag) {
                    Glide.with(viewHolder.context)
                            .applyDefaultRequestOptions(
                                    new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                            .error(R.drawable.ic_services_profile_placeholder)
                            ).load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(viewHolder.profileImage);
                    viewHolder.avatarIcon.setVisibility(View.VISIBLE);

                }
            }
        }
        // The vehicle icon is set only when a vehicle number exists. FOUR_WHEELER, in any case,
        // gets the four-wheeler drawable; any other or missing type gets the two-wheeler one. With
        // no number, the icon keeps whatever image it already had.
        if (currentVisitor.getVehicleNo() != null && currentVisitor.getVehicleNo().length() > 0) {
            if (currentVisitor.getVehicleType() != null && "FOUR_WHEELER".equalsIgnoreCase(currentVisitor.getVehicleType())) {
                Glide.with(viewHolder.context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.four_wheller)
                                .error(R.drawable.four_wheller)
                        ).load(R.drawable.four_wheller)
                        .into(viewHolder.vehicleTypeIcon);
            } else {
                Glide.with(viewHolder.context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.two_wheller)
                                .error(R.drawable.two_wheller)
                        ).load(R.drawable.two_wheller)
                        .into(viewHolder.vehicleTypeIcon);
            }
        }

        // Shown by default, then hidden further down when no approver name is known or when the
        // visitor is still waiting with neither time set.
        viewHolder.approvedByLayout.setVisibility(View.VISIBLE);
        // approvalType must be non-null. For Security and Pre_Approved, an approver with a name
        // must also be present, otherwise the call throws and the bind stops. For example, a
        // Security approver named " G " is shown as "G (Security)".
        if (currentVisitor.getApprovalType().equalsIgnoreCase("Security")) {

            viewHolder.approvedByLabel.setText("Approved By : ");
            viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.tick_with_stroke));
            viewHolder.approvedByText.setText(currentVisitor.getApprovedBy().getName().trim() + " (Security)");

        } else if (currentVisitor.getApprovalType().equalsIgnoreCase("Pre_Approved")) {

            viewHolder.approvedByLabel.setText("Pre-Approved By : ");
            viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.tick_with_stroke));
            viewHolder.approvedByText.setText(currentVisitor.getApprovedBy().getName());

        } else {
            viewHolder.approvedByLabel.setText("Approved By : ");
            viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.tick_with_stroke));

            if (currentVisitor.getApprovedBy() != null && currentVisitor.getApprovedBy().getName() != null)
                viewHolder.approvedByText.setText(currentVisitor.getApprovedBy().getName());
            else {
                // With no approver, the whole approved-by block is hidden; the "--" text only
                // matters if that block is shown again later.
                viewHolder.approvedByLayout.setVisibility(View.GONE);
                viewHolder.approvedByText.setText("--");
            }

        }

        // The vehicle-number chip appears only when the number is non-empty.
        if (currentVisitor.getVehicleNo() != null && currentVisitor.getVehicleNo().length() > 0) {
            viewHolder.buttonLayout.setVisibility(View.VISIBLE);
            viewHolder.buttonText.setText(currentVisitor.getVehicleNo());
        } else {
            viewHolder.buttonLayout.setVisibility(View.GONE);
        }

        // An in-time of 0 hides both the date and the time card. Otherwise an in-time of 9:05 in
        // the morning shows "09:05AM - Still in", plus the date as day, short month and year, both
        // in the device's time zone.
        if (currentVisitor.getInTime() == 0) {
            viewHolder.dateLayout.setVisibility(View.GONE);
            viewHolder.cardLayout.setVisibility(View.GONE);
        } else {
            viewHolder.timeText.setText(formatTime(currentVisitor.getInTime(), "hh:mma") + " - Still in");
            viewHolder.dateText.setText(formatTime(currentVisitor.getInTime(), "dd MMM, yyyy"));
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.cardLayout.setVisibility(View.VISIBLE);
        }

        // A non-blank messageOnUi shows the waiting banner. With neither in-time nor out-time set,
        // the text is red and both the approver block and the gate-pass button are hidden. Once
        // either time is set, the text is green and the gate-pass button shows.
        if (currentVisitor.getMessageOnUi() != null && currentVisitor.getMessageOnUi().trim().length() > 0) {
            viewHolder.waitingLayout.setVisibility(View.VISIBLE);
            viewHolder.waitingText.setText(currentVisitor.getMessageOnUi());

            if (currentVisitor.getInTime() == 0 && currentVisitor.getOutTime() == 0) {
                viewHolder.approvedByLayout.setVisibility(View.GONE);
                viewHolder.waitingText.setTextColor(viewHolder.context.getResources().getColor(R.color.red_text));
                viewHolder.gatePassButton.setVisibility(View.GONE);
            } else {
                viewHolder.waitingText.setTextColor(viewHolder.context.getResources().getColor(R.color.green_text));
                viewHolder.gatePassButton.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.waitingLayout.setVisibility(View.GONE);
        }


        // The badge is cleared before the type switch, so only CAB and DELIVERY rows, which load
        // into it, show a logo there.
        viewHolder.avatarIcon.setImageDrawable(null);
        switch (currentVisitor.getVisitorType()) {
            case "GUEST":
                // Must run after the name text is set above, because it appends to that text. For
                // example, "N" with 2 accompanying guests becomes "N +2".
                if (!TextUtils.isEmpty(currentVisitor.getAccompanyingGuests()))
                    viewHolder.nameText.setText(viewHolder.nameText.getText() + " +" + currentVisitor.getAccompanyingGuests());
                break;
            case "CAB":
                if (currentVisitor.getCompany() != null) {
                    DoorUtilities.getInstance().loadCourierLogoStyled(viewHolder.avatarIcon, currentVisitor.getCompany(), true);
                }
                break;
            case "DELIVERY":
                if (currentVisitor.getCompany() != null) {
                    boolean flag = false;
                    // Delivery logos are matched against the delivery company list by display
                    // name, ignoring case; no match loads the generic "others" drawable. Glide is
                    // bound to the fragment here, so these loads follow the fragment's lifecycle
                    // rather than the row context's.
                    for (NotifyGateRemoteConfig config : DoorUtilities.getInstance().getDeliveryCompanies()) {
                        if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {
                            Glide.with(fragment)
                                    .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(viewHolder.avatarIcon);
                            flag = true;
                        }
                    }
                    if (!flag)
                        Glide.with(fragment)
                                .load(R.drawable.others)
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.avatarIcon);

                }
                break;
            default:
                break;
        }


        // Final background for the type label: a new rounded drawable coloured for the subtype, or
        // for the type when there is no subtype. It replaces the shape that was recoloured earlier
        // in this method.
        viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, DoorUtilities.getRoleColor(TextUtils.isEmpty(currentVisitor.getVisitorSubType()) ? currentVisitor.getVisitorType() : currentVisitor.getVisitorSubType(), viewHolder.context)));


        // Builds the gate-pass screen's input: a DailyHelps carrying the visitor type and the
        // linked person, plus optional subtype, name and company extras. The result comes back to
        // VisitorsActivity with request code 300.
        viewHolder.gatePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorUtilities util = DoorUtilities.getInstance();
                util.logEventWithExtras("PageOpen", "Visitors-notifyGatePass", new HashMap<String, Object>());
                Attributes attributes = new Attributes();
                attributes.setType(currentVisitor.getVisitorType());
                DailyHelps dailyHelp = new DailyHelps();

                // When a profile picture exists, it is trimmed and set as the photo on the Person
                // returned by getVisitor before that person is passed on. With no linked person,
                // the DailyHelps gets no person at all.
                if (currentVisitor != null &&
                        currentVisitor.getVisitor() != null &&
                        currentVisitor.getVisitorProfile() != null &&
                        currentVisitor.getVisitorProfile().getProfilePic() != null &&
                        !currentVisitor.getVisitorProfile().getProfilePic().isEmpty()) {
                    Person person = currentVisitor.getVisitor();
                    person.setPhoto(currentVisitor.getVisitorProfile().getProfilePic().trim());
                    dailyHelp.setPerson(person);

                } else if (currentVisitor != null && currentVisitor.getVisitor() != null) {
                    dailyHelp.setPerson(currentVisitor.getVisitor());
                }


                dailyHelp.setAttributes(attributes);
                Intent intent2 = new Intent(viewHolder.context, GatePassActivity.class);
                // DailyHelps and Visitor are put into intents and bundles here and elsewhere, so
                // they must stay serializable or parcelable for these extras.
                intent2.putExtra("bundleListModel", dailyHelp);
                intent2.putExtra("bundleTitleKey", true);
                if (!TextUtils.isEmpty(currentVisitor.getVisitorSubType()))
                    intent2.putExtra("subType", currentVisitor.getVisitorSubType());

                if (!TextUtils.isEmpty(currentVisitor.getVisitorName()))
                    intent2.putExtra("name", currentVisitor.getVisitorName());

                if (currentVisitor.getCompany() != null)
                    intent2.putExtra("company", currentVisitor.getCompany());

                // Attaches a gate pass only if one was issued by the current user, with ids
                // compared ignoring case. If several match, the last in the list ends up as the
                // extra, because putExtra overwrites the same key.
                List<GatePass> gatePasses = currentVisitor.getGatePass();
                if (gatePasses != null && gatePasses.size() > 0) {
                    for (GatePass pass : gatePasses) {
                        if (pass.getIssuedBy() != null && pass.getIssuedBy().getId() != null) {
                            if (pass.getIssuedBy().getId().equalsIgnoreCase(DoorUtilities.getInstance().getUserId3(viewHolder.context))) {
                                intent2.putExtra("bundleGatePass", pass);
                            }
                        }
                    }
                }

                // Logged on every tap that reaches this point, before the screen opens.
                DoorUtilities.getInstance().logEventWithExtras("GatePass", "IssueGatePass-visitor", new HashMap<String, Object>());

                ((VisitorsActivity) fragment.getActivity()).startActivityForResult(intent2, 300);
            }
        });

        // This call button requires the host fragment to be a CurrentVisitorsFragment. A missing
        // linked person or phone shows a generic error toast instead of calling.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorUtilities util = DoorUtilities.getInstance();
                util.logEventWithExtras("Visitors", "Call-currentVisitor", new HashMap<String, Object>());
                if (currentVisitor.getVisitor() != null && currentVisitor.getVisitor().getPhone() != null) {
                    ((CurrentVisitorsFragment) fragment).doCall(currentVisitor.getVisitor().getPhone());
                } else {
                    DoorUtilities.getInstance().showToast(viewHolder.context.getResources().getString(R.string.something_went_wrong), viewHolder.context);
                }


            }
        });

        // The health block appears when at least one of the mask flag, temperature or health value
        // is present. Temperature shows as "unit : value", with NA when the value is empty or
        // already NA.
        if (currentVisitor.getVisitorWearMask() == null && TextUtils.isEmpty(currentVisitor.getVisitorTemperature()) && TextUtils.isEmpty(currentVisitor.getVisitorHealthValue())) {
            viewHolder.visitorStatusLayout.setVisibility(View.GONE);
        } else {

            viewHolder.visitorStatusLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(currentVisitor.getVisitorTemperature()) && !"NA".equalsIgnoreCase(currentVisitor.getVisitorTemperature())) {
                viewHolder.tempLayout.setVisibility(View.VISIBLE);
                viewHolder.tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), currentVisitor.getVisitorTemperature()));
            } else {
                viewHolder.tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), "NA"));
            }

            if (currentVisitor.getVisitorWearMask() != null) {
                // A known mask flag shows a green check for true and a red cross for false, tinted
                // with SRC_IN so only the icon's shape takes the colour. An unknown flag shows ":
                // NA" with no icon.
                viewHolder.maskText.setText(String.format(":"));
                viewHolder.maskStatusIcon.setVisibility(View.VISIBLE);
                viewHolder.maskLayout.setVisibility(View.VISIBLE);
                if (currentVisitor.getVisitorWearMask()) {
                    viewHolder.maskStatusIcon.setImageResource(R.drawable.ic_check_circle_grey);
                    viewHolder.maskStatusIcon.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.green), PorterDuff.Mode.SRC_IN);
                } else {
                    viewHolder.maskStatusIcon.setImageResource(R.drawable.ic_close_chat);
                    viewHolder.maskStatusIcon.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.red), PorterDuff.Mode.SRC_IN);
                }
            } else {
                viewHolder.maskText.setText(String.format(": NA"));
                viewHolder.maskStatusIcon.setVisibility(View.GONE);

            }
            // SaStatusProvider maps the health value to a colour for the icon and a message for
            // the text. An empty value hides that line.
            String visitorHealthValue = currentVisitor.getVisitorHealthValue();
            if (TextUtils.isEmpty(visitorHealthValue)) {
                viewHolder.saStatusLayout.setVisibility(View.GONE);
            } else {
                viewHolder.saStatusLayout.setVisibility(View.VISIBLE);
                SaStatusProvider.SaStatus status = new SaStatusProvider(viewHolder.itemView.getContext()).forStatus(visitorHealthValue);
                viewHolder.saStatusIcon.setColorFilter(status.getMainColor());
                viewHolder.saStatusText.setText(status.getMessage());
            }


        }
    }

    /**
     * Formats epoch milliseconds with a new SimpleDateFormat for the given pattern, in the default
     * locale and time zone. "hh:mma" gives a 12-hour time such as 09:05AM. "dd/MM/yy" is used
     * elsewhere only to test whether two instants fall on the same local day. An epoch of 0 is
     * still formatted, so callers check for 0 first when they want to hide it.
     */
    final String formatTime(long epoch, String pattern) {
        Date date = new Date(epoch);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String timeToDisplay = sdf.format(date);
        return timeToDisplay;
    }

    /**
     * context must stay usable until the response arrives, because both callbacks read strings
     * from it and show toasts with it.
     */
    private void markIncorrectEntry(final String visitId, final Context context) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                AppLog.error("Alex", "onSuccess: " + response.toString());
                DoorUtilities.getInstance().showGreenToast(context.getResources().getString(R.string.security_has_been_notified), context);
                ((VisitorsActivity) fragment.getActivity()).loadVisitors(null);
            }

            @Override
            public void onError(VolleyError volleyError) {
                DoorUtilities.getInstance().showToast(context.getResources().getString(R.string.something_went_wrong), context);
            }
        };

        // Sends the visit id with approval INCORRECT. On success the user is told security was
        // notified and the activity reloads its visitors. On error an error toast is shown. The hosting
        // activity must be a VisitorsActivity.
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("visitId", visitId);
        bodyParams.put("approval", "INCORRECT");

        // Uses the same visit update endpoint as cancelInvite; only the body field differs:
        // approval here, status there.
        ApiRequest<Response> request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/update", bodyParams, Request.Method.POST, responseListener, Response.class);
        request.execute();
    }

    /**
     * Builds the confirmation text from the visitor's name (visitorName, else the linked person's
     * name) and the approver. For example, a Security approval by " G " gives "N was approved by G
     * (Security). Are you sure it is a wrong entry ?". With no approver text, only the question is
     * shown.
     */
    private void showWrongEntryDialog(final Visitor visitor) {


        final AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getContext());
        String name = visitor.getVisitorName();
        if (name == null) {
            if (visitor.getVisitor() != null)
                name = visitor.getVisitor().getName();

        }
        String approvedBy = "";
        // approvalType must be non-null. When an approver is present, its name must be non-null
        // for the Security branch, which trims it.
        if (visitor.getApprovalType().equalsIgnoreCase("Security")) {
            if (visitor.getApprovedBy() != null)
                approvedBy = visitor.getApprovedBy().getName().trim() + " (Security)";

        } else if (visitor.getApprovalType().equalsIgnoreCase("Pre_Approved")) {
            if (visitor.getApprovedBy() != null)
                approvedBy = visitor.getApprovedBy().getName();

        } else {
            if (visitor.getApprovedBy() != null)
                approvedBy = visitor.getApprovedBy().getName();

        }


        // TextUtils.isEmpty treats both null and "" as empty, so an approver without a name also
        // gives the short question.
        if (!TextUtils.isEmpty(approvedBy)) {
            alert.setMessage(name + " was approved by " + approvedBy + ". Are you sure it is a wrong entry ?");
        } else {
            alert.setMessage("Are you sure it is a wrong entry ?");
        }

        alert.setCancelable(true);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                markIncorrectEntry(visitor.getId(), fragment.getContext());
                // Yes sends the update with the fragment's context and closes the dialog at once;
                // the result arrives later as a toast. Cancel only closes the dialog.
                dialog.cancel();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.create().show();

    }

    /**
     * Appends to the list object given to the constructor and then rebinds every visible row. A
     * null argument throws in addAll.
     */
    public void addVisitors(List visitors) {
        this.visitors.addAll(visitors);

        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and redraws, leaving no rows.
     */
    public void clearVisitors() {
        visitors.clear();
        notifyDataSetChanged();
    }

    /**
     * Cancels an invite by posting the visit id with status false. On success, the toast names the
     * invitee by the linked person's name, else by the company, else with a generic message, and
     * the host VisitorsActivity reloads its visitors. On failure, a generic error toast is shown.
     */
    final void cancelInvite(final Visitor visitor, final Context context) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                AppLog.error("Alex", "onSuccess: " + response.toString());


                String name = "";
                // A missing linked person throws here. The empty catch keeps name as "", so the
                // company or the generic message is used.
                try {
                    name = visitor.getVisitor().getName();
                } catch (Exception e) {
                }

                if (name != null && name.length() > 0) {
                    DoorUtilities.getInstance().showGreenToast(context.getResources().getString(R.string.cancel_invite_for) + name, context);

                } else if (visitor.getCompany() != null && visitor.getCompany().length() > 0) {
                    DoorUtilities.getInstance().showGreenToast(context.getResources().getString(R.string.cancel_invite_for) + visitor.getCompany(), context);

                } else {
                    DoorUtilities.getInstance().showGreenToast("Invitation Cancelled", context);

                }

                ((VisitorsActivity) fragment.getActivity()).loadVisitors(null);


            }

            @Override
            public void onError(VolleyError volleyError) {
                DoorUtilities.getInstance().showToast(context.getResources().getString(R.string.something_went_wrong), context);
            }
        };

        Map<String, String> bodyParams = new HashMap<>();
        // The visit id is the only identifier sent; status "false" is what distinguishes a
        // cancellation from a wrong-entry update.
        bodyParams.put("visitId", visitor.getId());
        bodyParams.put("status", "false");

        ApiRequest<Response> request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/update", bodyParams, Request.Method.POST, responseListener, Response.class);
        request.execute();
    }

    /**
     * Fills an upcoming row with name and type label, avatar, vehicle chip, type-specific buttons,
     * and the expected date and time. It wires the reschedule, cancel, share-passcode, menu and
     * call actions, each capturing this visitor.
     */
    private void bindUpcomingVisitor(final UpcomingVisitorViewHolder viewHolder, final Visitor currentVisitor) {


        String name = "";

        if (!TextUtils.isEmpty(currentVisitor.getVisitorName())) {
            name = currentVisitor.getVisitorName();
        } else if (currentVisitor.getVisitor() != null && !TextUtils.isEmpty(currentVisitor.getVisitor().getName())) {
            name = currentVisitor.getVisitor().getName();
        }

        // Unlike current and past rows, a missing name is not shown as NA. Company C with name N
        // gives "C, N"; company C alone gives "C"; with neither, the text is empty.
        if (currentVisitor.getCompany() != null && currentVisitor.getCompany().length() > 0 && !TextUtils.isEmpty(name)) {
            name = currentVisitor.getCompany() + ", " + name;
        } else if (!TextUtils.isEmpty(currentVisitor.getCompany()))
            name = currentVisitor.getCompany();


        viewHolder.nameText.setText(name);

        if (!TextUtils.isEmpty(currentVisitor.getVisitorSubType())) {
            String subType2 = DoorUtilities.getInstance().getDisplayNameForType(currentVisitor.getVisitorSubType()).toUpperCase();
            viewHolder.subTypeText.setText(subType2);
            // The subtype is upper-cased before the colour lookup here, while current and past
            // rows pass it unchanged.
            int color = DoorUtilities.getRoleColor(currentVisitor.getVisitorSubType().toUpperCase(), viewHolder.context);
            ((GradientDrawable) viewHolder.subTypeText.getBackground()).setColor(color);
        } else if (!TextUtils.isEmpty(currentVisitor.getVisitorType())) {
            viewHolder.subTypeText.setText(currentVisitor.getVisitorType());
        }
        // Collect-at-gate visits show the collect label in place of the type label.
        if (currentVisitor.isCollectAtGate()) {
            viewHolder.subTypeText.setVisibility(View.GONE);
            viewHolder.collectLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subTypeText.setVisibility(View.VISIBLE);
            viewHolder.collectLabel.setVisibility(View.GONE);
        }

        DoorUtilities.getInstance().setClickListenerNoIndex(null, (BaseActivity5) fragment.getActivity(), viewHolder.profileImage, false);

        // A no-op listener replaces any zoom listener left from the previous visitor on a recycled
        // row. The branches below set a new one only when there is a picture to zoom.
        viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Same avatar order as current rows: profile picture, then person photo, then company logo
        // or placeholder.
        if (currentVisitor.getVisitorProfile() != null && !TextUtils.isEmpty(currentVisitor.getVisitorProfile().getProfilePic())) {
            viewHolder.avatarIcon.setVisibility(View.VISIBLE);

            Glide.with(viewHolder.context)
                    .applyDefaultRequestOptions(
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)
                    ).load(currentVisitor.getVisitorProfile().getProfilePic())
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.profileImage);


            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().showProfileImageZoom(fragment.getActivity(), currentVisitor.getVisitorProfile().getProfilePic());
                }
            });


        } else if (currentVisitor.getVisitor() != null && currentVisitor.getVisitor().getPhoto() != null) {
            viewHolder.avatarIcon.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.context)
                    .applyDefaultRequestOptions(
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)
                    ).load(currentVisitor.getVisitor().getPhoto())
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.profileImage);


            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().showProfileImageZoom(fragment.getActivity(), currentVisitor.getVisitor().getPhoto());
                }
            });


        } else {

            // With no picture and no company, the profile image is left as the recycled row had
            // it.
            if (currentVisitor.getCompany() != null) {


                List<NotifyGateRemoteConfig> configList = getConfigsForVisitor(currentVisitor);
                boolean flag = false;
                for (NotifyGateRemoteConfig config : configList) {
                    if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {

                        Glide.with(viewHolder.context)
                                .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.profileImage);
                        viewHolder.avatarIcon.setVisibility(View.GONE);
                        flag = true;
                    }

                }
                // No company config matched, so the placeholder is shown with the badge visible.
                if (!flag) {
                    Glide.with(viewHolder.context)
                            .applyDefaultRequestOptions(
                                    new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                            .error(R.drawable.ic_services_profile_placeholder)
                            ).load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(viewHolder.profileImage);
                    viewHolder.avatarIcon.setVisibility(View.VISIBLE);

                }

            }
        }


        // Shows the vehicle-number chip only for a non-empty number.
        if (currentVisitor.getVehicleNo() != null && currentVisitor.getVehicleNo().length() > 0) {
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
            viewHolder.buttonText.setText(currentVisitor.getVehicleNo());
        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
        }

        // Cab and delivery visits (type compared ignoring case) can be rescheduled or cancelled
        // but not called or sent a passcode; all other types show call and passcode instead. The
        // reschedule layout opens the cancel-invite confirmation, and the reschedule button opens
        // the notify-gate form.
        if (currentVisitor.getVisitorType().equalsIgnoreCase("cab") || currentVisitor.getVisitorType().equalsIgnoreCase("delivery")) {
            viewHolder.callButton.setVisibility(View.GONE);
            viewHolder.sharePasscodeButton.setVisibility(View.GONE);
            viewHolder.rescheduleLayout.setVisibility(View.VISIBLE);
            viewHolder.rescheduleButton.setVisibility(View.VISIBLE);
            viewHolder.rescheduleLayout.setOnClickListener(new CancelInviteClickListener(viewHolder, currentVisitor));
            viewHolder.rescheduleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().logEventWithExtras("Visitors", "RescheduleVisit", new HashMap<String, Object>());
                    switch (currentVisitor.getVisitorType()) {
                        case "CAB":


                            // Opens the cab form in edit mode with the visit id, vehicle number,
                            // company and expected times, plus a display range such as "09:00AM -
                            // 11:00AM". The result returns to VisitorsActivity with request code
                            // 300.
                            Intent intent = new Intent(viewHolder.context, NotifyGateOptionActivity.class);
                            intent.putExtra("bundleTitleKey", "cab");
                            intent.putExtra("flag", true);
                            intent.putExtra("id", currentVisitor.getId());

                            intent.putExtra("cab_number", currentVisitor.getVehicleNo());
                            intent.putExtra("selected_cab", currentVisitor.getCompany());
                            intent.putExtra("cab_in_time", currentVisitor.getExpectedInTime());
                            intent.putExtra("cab_out_time", currentVisitor.getExpectedOutTime());


                            intent.putExtra("cab_time", formatTime(currentVisitor.getExpectedInTime(), "hh:mma") + " - " + formatTime(currentVisitor.getExpectedOutTime(), "hh:mma"));

                            ((VisitorsActivity) fragment.getActivity()).startActivityForResult(intent, 300);


                            break;
                        case "DELIVERY":
                            // The same edit flow for deliveries, adding the pickup flag and the
                            // contact name. The phone extra is added only when a linked person has
                            // a phone.
                            Intent intent2 = new Intent(viewHolder.context, NotifyGateOptionActivity.class);
                            intent2.putExtra("bundleTitleKey", "delivery");
                            intent2.putExtra("flag", true);
                            intent2.putExtra("id", currentVisitor.getId());

                            intent2.putExtra("delivery_in_time", currentVisitor.getExpectedInTime());
                            intent2.putExtra("delivery_out_time", currentVisitor.getExpectedOutTime());
                            intent2.putExtra("delivery_time", formatTime(currentVisitor.getExpectedInTime(), "hh:mma") + " - " + formatTime(currentVisitor.getExpectedOutTime(), "hh:mma"));


                            intent2.putExtra("selected_delivery", currentVisitor.getCompany());
                            intent2.putExtra("delivery_pickup_courier", currentVisitor.isPickup());
                            if (currentVisitor != null && currentVisitor.getVisitor() != null && currentVisitor.getVisitor().getPhone() != null) {
                                intent2.putExtra("delivery_phone_number", currentVisitor.getVisitor().getPhone());
                            }
                            intent2.putExtra("delivery_phone_name", currentVisitor.getVisitorName());
                            ((VisitorsActivity) fragment.getActivity()).startActivityForResult(intent2, 300);


                            break;

                    }
                }
            });

        } else {
            viewHolder.callButton.setVisibility(View.VISIBLE);
            viewHolder.sharePasscodeButton.setVisibility(View.VISIBLE);
            viewHolder.rescheduleLayout.setVisibility(View.GONE);
            viewHolder.rescheduleButton.setVisibility(View.GONE);
        }
        // The chat button is always hidden on upcoming rows.
        viewHolder.whatsappButton.setVisibility(View.GONE);
        viewHolder.sharePasscodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DoorUtilities.getInstance().logEventWithExtras("Visitors", "SharePasscode", new HashMap<String, Object>());
                // Sharing needs a passcode; otherwise a generic error toast is shown. The share
                // message is built from the apartment, society, passcode and expected dates.
                if (currentVisitor.getPassCode() != null
                ) {
                    String apartment = "";
                    String society = "";
                    String startTime = "";
                    String endTime = "";

                    if (currentVisitor.getVisitingApartment() != null && currentVisitor.getVisitingApartment().getName() != null)
                        apartment = currentVisitor.getVisitingApartment().getName();
                    // An expected time of 0 leaves its date empty. When both are 0, the two empty
                    // strings compare equal, so the message ends with "on " and no date.
                    if (currentVisitor.getExpectedInTime() != 0)
                        startTime = formatTime(currentVisitor.getExpectedInTime(), "dd MMM, yyyy");
                    if (currentVisitor.getExpectedOutTime() != 0)
                        endTime = formatTime(currentVisitor.getExpectedOutTime(), "dd MMM, yyyy");

                    String time = "";
                    String name2 = viewHolder.nameText.getText().toString();

                    // Dates are compared as formatted day strings, so a visit within one day shows
                    // a single date and a longer one shows "start - end".
                    if (startTime.equalsIgnoreCase(endTime)) {
                        time = startTime;
                    } else {
                        time = startTime + " - " + endTime;
                    }

                    // Without a society, the society name stays empty, and the message then
                    // contains just ", " after the apartment.
                    if (currentVisitor.getSociety() != null) {
                        society = currentVisitor.getSociety().getName();
                    }

                    String desc = "Hey, I have invited you to my apartment " + apartment + ", " + society + " using ResidentHub App. Please use " + currentVisitor.getPassCode() + " as your passcode at the entry gate for your visit " + ((startTime.equalsIgnoreCase(endTime)) ? ("on " + startTime) : ("from " + startTime + " to " + endTime));

                    // Commercial societies get a message that names only the society, not the
                    // apartment.
                    desc = DoorUtilities.isCommercialSociety() ? "Hey, I have invited you to " + society + " using ResidentHub App. Please use " + currentVisitor.getPassCode() + " as your passcode at the entry gate for your visit " + ((startTime.equalsIgnoreCase(endTime)) ? ("on " + startTime) : ("from " + startTime + " to " + endTime)) : desc;
                    Intent intent = new Intent(viewHolder.context, SharePasscodeActivity.class);
                    intent.putExtra("VISITOR_NAME", DoorUtilities.getInstance().getUserName(viewHolder.context));
                    intent.putExtra("APARTMENT", apartment);
                    intent.putExtra("SOCIETY", (currentVisitor.getSociety() != null) ? currentVisitor.getSociety().getName() : "");
                    intent.putExtra("PASSCODE", currentVisitor.getPassCode());
                    intent.putExtra("TIME", time);
                    intent.putExtra("SHARE_TEXT", desc);

                    // Started from the row's context, not for a result, so nothing comes back to
                    // the visitors screen.
                    viewHolder.context.startActivity(intent);

                } else {
                    DoorUtilities.getInstance().showToast(viewHolder.context.getResources().getString(R.string.something_went_wrong), viewHolder.context);
                }

            }
        });

        // Clears the badge so only cab and delivery rows show a logo. The switch also sets the
        // label colour for guest, cab and delivery; other types keep the background set earlier.
        viewHolder.avatarIcon.setImageDrawable(null);
        switch (currentVisitor.getVisitorType()) {
            case "GUEST":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.guest));

                break;
            case "SERVICES":

                break;
            case "CARPENTER":

                break;
            case "CAB":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.driver));


                if (currentVisitor.getCompany() != null) {
                    boolean flag = false;
                    // Cab logos are looked up in the cab company list by display name, ignoring
                    // case; without a match, the generic "others" drawable is used.
                    for (NotifyGateRemoteConfig config : DoorUtilities.getInstance().getCabCompanies()) {
                        if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {
                            Glide.with(fragment)
                                    .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(viewHolder.avatarIcon);
                            flag = true;
                        }
                    }
                    if (!flag)
                        Glide.with(fragment)
                                .load(R.drawable.others)
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.avatarIcon);

                }


                break;
            case "DELIVERY":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.delivery));
                if (currentVisitor.getCompany() != null) {
                    boolean flag = false;
                    for (NotifyGateRemoteConfig config : DoorUtilities.getInstance().getDeliveryCompanies()) {
                        if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {
                            Glide.with(fragment)
                                    .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(viewHolder.avatarIcon);

                            flag = true;
                        }


                    }


                    if (!flag)
                        Glide.with(fragment)
                                .load(R.drawable.others)
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.avatarIcon);
                }


                break;
            case "OTHER":

                break;
            case "BEAUTY":

                break;

        }


        // subType holds the visitor type, not the subtype. It is what the menu listener switches
        // on to pick the reschedule form.
        String subType = currentVisitor.getVisitorType();
        // Guest rows hide the time card and show only dates, while other rows show dates and a
        // time range.
        if (currentVisitor.getVisitorType().equalsIgnoreCase("Guest")) {
            viewHolder.cardLayout.setVisibility(View.GONE);

            // Comparing "dd/MM/yy" strings compares local calendar days. Same-day visits show one
            // date; otherwise "start - end" is shown.
            if (formatTime(currentVisitor.getExpectedInTime(), "dd/MM/yy").equalsIgnoreCase(formatTime(currentVisitor.getExpectedOutTime(), "dd/MM/yy"))) {
                String date1 = formatTime(currentVisitor.getExpectedInTime(), "dd MMM, yyyy");
                AppLog.error("upcoming time", date1 + " :: " + currentVisitor.getExpectedInTime());
                viewHolder.dateText.setText(formatTime(currentVisitor.getExpectedInTime(), "dd MMM, yyyy"));
            } else {
                viewHolder.dateText.setText(formatTime(currentVisitor.getExpectedInTime(), "dd MMM, yyyy") + " - " + formatTime(currentVisitor.getExpectedOutTime(), "dd MMM, yyyy"));
            }

        } else {
            viewHolder.cardLayout.setVisibility(View.VISIBLE);

            if (formatTime(currentVisitor.getExpectedInTime(), "dd/MM/yy").equalsIgnoreCase(formatTime(currentVisitor.getExpectedOutTime(), "dd/MM/yy"))) {
                viewHolder.dateText.setText(formatTime(currentVisitor.getExpectedInTime(), "dd MMM, yyyy"));
            } else {
                viewHolder.dateText.setText(formatTime(currentVisitor.getExpectedInTime(), "dd MMM, yyyy") + " - " + formatTime(currentVisitor.getExpectedOutTime(), "dd MMM, yyyy"));
            }

            // Equal start and end times are shown with the end one minute earlier
            if (String.valueOf(currentVisitor.getExpectedInTime()).equalsIgnoreCase(String.valueOf(currentVisitor.getExpectedOutTime()))) {
                // For example, in-time and out-time both at 10:00AM give "10:00AM - 09:59AM".
                viewHolder.timeText.setText(formatTime(currentVisitor.getExpectedInTime(), "hh:mma") + " - " + formatTime(currentVisitor.getExpectedOutTime() - (60 * 1000), "hh:mma"));

            } else {
                viewHolder.timeText.setText(formatTime(currentVisitor.getExpectedInTime(), "hh:mma") + " - " + formatTime(currentVisitor.getExpectedOutTime(), "hh:mma"));

            }

        }


        viewHolder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoorUtilities.isPackageInstalled2(fragment.getActivity(), "com.whatsapp")) {

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    intent.putExtra("jid", PhoneNumberUtils.stripSeparators("910000000000") + "@s.whatsapp.net");
                    intent.putExtra(Intent.EXTRA_TEXT, "hello");
                    viewHolder.context.startActivity(intent);
                } else {
                    DoorUtilities.getInstance().showToast("Whatsapp in not installed.", viewHolder.context);
                }
            }
        });
        // The menu listener receives the visitor type and the visitor itself, so a later tap uses
        // this row's data.
        viewHolder.menuButton.setOnClickListener(new VisitorMenuClickListener(viewHolder, subType, currentVisitor));
        // Requires the host fragment to implement CallHandler. The phone is passed as it is
        // whenever a linked person exists.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorUtilities.getInstance().logEventWithExtras("Visitors", "Call-expectedVisitor", new HashMap<String, Object>());

                if (currentVisitor.getVisitor() != null) {
                    ((CallHandler) fragment).doCall(currentVisitor.getVisitor().getPhone());
                } else {
                    DoorUtilities.getInstance().showToast(viewHolder.context.getResources().getString(R.string.something_went_wrong), viewHolder.context);
                }
            }
        });

    }

    /**
     * Binds both past and history rows; viewType decides the approval label, which buttons show,
     * and which timestamps fill the date and time. Several steps overwrite earlier ones, so order
     * decides the final state: the common time block runs after the guest and non-guest blocks,
     * and the history update-time override runs after that.
     */
    private void bindPastVisitor(final PastVisitorViewHolder viewHolder, final Visitor currentVisitor, int viewType) {
        AppLog.error(VisitorListAdapter.class.getSimpleName(), "Past Visitor : " + viewHolder.getAdapterPosition());
        // The vehicle icon depends only on vehicleType being set, not on a vehicle number.
        // FOUR_WHEELER in any case gives the four-wheeler drawable; anything else gives the
        // two-wheeler one.
        if (currentVisitor.getVehicleType() != null) {
            AppLog.error("vehicle type =================", currentVisitor.getVehicleType());
            if (currentVisitor.getVehicleType() != null && "FOUR_WHEELER".equalsIgnoreCase(currentVisitor.getVehicleType())) {
                Glide.with(viewHolder.context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.four_wheller)
                                .error(R.drawable.four_wheller)
                        ).load(R.drawable.four_wheller)
                        .into(viewHolder.vehicleTypeIcon);
            } else {
                Glide.with(viewHolder.context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.two_wheller)
                                .error(R.drawable.two_wheller)
                        ).load(R.drawable.two_wheller)
                        .into(viewHolder.vehicleTypeIcon);
            }
        }

        String name = "";

        // The name falls back to NA before the company prefix, so company C with no names gives
        // "C, NA".
        if (!TextUtils.isEmpty(currentVisitor.getVisitorName())) {
            name = currentVisitor.getVisitorName();
        } else if (currentVisitor.getVisitor() != null && !TextUtils.isEmpty(currentVisitor.getVisitor().getName())) {
            name = currentVisitor.getVisitor().getName();
        } else {
            name = "NA";
        }

        if (currentVisitor.getCompany() != null && currentVisitor.getCompany().length() > 0) {
            name = currentVisitor.getCompany() + ", " + name;
        }

        viewHolder.nameText.setText(name);

        if (!TextUtils.isEmpty(currentVisitor.getVisitorSubType())) {
            String subType2 = DoorUtilities.getInstance().getDisplayNameForType(currentVisitor.getVisitorSubType()).toUpperCase();
            viewHolder.subTypeText.setText(subType2);
            int color = DoorUtilities.getRoleColor(currentVisitor.getVisitorSubType(), viewHolder.context);
            ((GradientDrawable) viewHolder.subTypeText.getBackground()).setColor(color);
        } else if (!TextUtils.isEmpty(currentVisitor.getVisitorType())) {
            viewHolder.subTypeText.setText(currentVisitor.getVisitorType());
        }

        // The last argument differs from the later call in the no-picture branch; which
        // profile-image behaviour results depends on DoorUtilities.
        DoorUtilities.getInstance().setClickListenerNoIndex(null, (BaseActivity5) fragment.getActivity(), viewHolder.profileImage, true);


        // Past rows label the approver by collection state: true gives "Collected By", false "Not
        // Collected By", and unknown "Approved By".
        if (viewTypePast == viewType) {
            if (currentVisitor.getCollected() != null && currentVisitor.getCollected()) {
                viewHolder.approvedByLabel.setText("Collected By : ");
                viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.ic_collect_courier));


            } else if (currentVisitor.getCollected() != null && !currentVisitor.getCollected()) {
                viewHolder.approvedByLabel.setText("Not Collected By : ");
                viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.ic_collect_courier));

            } else {
                viewHolder.approvedByLabel.setText("Approved By : ");
                viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.tick_with_stroke));

            }


            // A visit whose approvalType equals INCORRECT, ignoring case, shows the wrong-entry
            // label and hides the overflow button and the bottom action layout.
            if (currentVisitor.getApprovalType().equalsIgnoreCase(VisitorApprovalTypesEnum.INCORRECT.name())) {
                viewHolder.wrongEntryLabel.setVisibility(View.VISIBLE);
                viewHolder.overflowButton.setVisibility(View.GONE);
                viewHolder.bottomLayout.setVisibility(View.GONE);
            } else {
                viewHolder.wrongEntryLabel.setVisibility(View.GONE);
                viewHolder.overflowButton.setVisibility(View.VISIBLE);
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // History rows show "Denied By" with a cross icon and hide the invite, wrong-entry and
            // overflow buttons along with the wrongEntryView and callView views.
            viewHolder.approvedByLabel.setText("Denied By : ");
            viewHolder.approvalIcon.setImageDrawable(viewHolder.context.getResources().getDrawable(R.drawable.close_with_stroke));


            viewHolder.inviteButton.setVisibility(View.GONE);
            viewHolder.wrongEntryButton.setVisibility(View.GONE);
            viewHolder.overflowButton.setVisibility(View.GONE);
            viewHolder.wrongEntryView.setVisibility(View.GONE);
            viewHolder.callView.setVisibility(View.GONE);
        }


        // Resets the listener so a recycled row cannot zoom the previous visitor's picture. The
        // branches below set a new listener only when a picture exists.
        viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Same avatar order as the other row kinds: profile picture, then non-empty person photo,
        // then company logo or placeholder.
        if (currentVisitor.getVisitorProfile() != null && !TextUtils.isEmpty(currentVisitor.getVisitorProfile().getProfilePic())) {


            viewHolder.avatarIcon.setVisibility(View.VISIBLE);

            Glide.with(viewHolder.context)
                    .applyDefaultRequestOptions(
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)
                    ).load(currentVisitor.getVisitorProfile().getProfilePic())
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.profileImage);


            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().showProfileImageZoom(fragment.getActivity(), currentVisitor.getVisitorProfile().getProfilePic());
                }
            });

        } else if (currentVisitor.getVisitor() != null && currentVisitor.getVisitor().getPhoto() != null &&
                currentVisitor.getVisitor().getPhoto().length() > 0) {
            viewHolder.avatarIcon.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.context)
                    .applyDefaultRequestOptions(
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder)
                    ).load(currentVisitor.getVisitor().getPhoto())
                    .apply(RequestOptions.circleCropTransform())
                    .into(viewHolder.profileImage);


            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().showProfileImageZoom(fragment.getActivity(), currentVisitor.getVisitor().getPhoto());
                }
            });
        } else {


            DoorUtilities.getInstance().setClickListenerNoIndex("", (BaseActivity5) fragment.getActivity(), viewHolder.profileImage, false);
            // With no picture and no company, the profile image keeps what the recycled row
            // showed.
            if (currentVisitor.getCompany() != null) {
                List<NotifyGateRemoteConfig> configList = getConfigsForVisitor(currentVisitor);
                boolean flag = false;
                for (NotifyGateRemoteConfig config : configList) {
                    if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {
                        Glide.with(viewHolder.context)
                                .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.profileImage);
                        viewHolder.avatarIcon.setVisibility(View.GONE);
                        flag = true;
                    }

                }
                if (!flag) {
                    Glide.with(viewHolder.context)
                            .applyDefaultRequestOptions(
                                    new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                                            .error(R.drawable.ic_services_profile_placeholder)
                            ).load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(viewHolder.profileImage);
                    viewHolder.avatarIcon.setVisibility(View.VISIBLE);

                }


            }

        }


        // Clears the badge so only CAB rows with a company and DELIVERY rows show a logo there.
        viewHolder.avatarIcon.setImageDrawable(null);
        String subType = currentVisitor.getVisitorType();
        // A null type throws here and ends the bind through the catch in onBindViewHolder.
        // Plumber, gardener and electrician get their own colours; services, carpenter, other and
        // beauty keep the current background; any unlisted type gets the electrician colour.
        switch (subType) {
            case "CAB":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.driver));

                if (currentVisitor.getCompany() != null) {
                    DoorUtilities.getInstance().loadCourierLogoStyled(viewHolder.avatarIcon, currentVisitor.getCompany(), true);
                }


                break;
            case "DELIVERY":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.delivery));
                if (currentVisitor.getCompany() != null) {

                    boolean flag = false;
                    for (NotifyGateRemoteConfig config : DoorUtilities.getInstance().getDeliveryCompanies()) {
                        if (config.getDisplayName().equalsIgnoreCase(currentVisitor.getCompany())) {
                            Glide.with(fragment)
                                    .load(DoorUtilities.getInstance().getLogoBaseUrl() + config.getIconName())
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(viewHolder.avatarIcon);
                            flag = true;
                        }

                    }
                    if (!flag)
                        Glide.with(fragment)
                                .load(R.drawable.others)
                                .apply(RequestOptions.circleCropTransform())
                                .into(viewHolder.avatarIcon);


                }


                break;
            case "GUEST":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.guest));

                // Appends the accompanying-guest count to the name set above, for example "N +2".
                if (!TextUtils.isEmpty(currentVisitor.getAccompanyingGuests()))
                    viewHolder.nameText.setText(viewHolder.nameText.getText() + " +" + currentVisitor.getAccompanyingGuests());
                break;
            case "PLUMBER":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.plumber));
                break;
            case "GARDENER":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.gardener));
                break;
            case "ELECTRICIAN":
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.electrician));
                break;
            case "SERVICES":
            case "CARPENTER":
            case "OTHER":
            case "BEAUTY":
                break;
            default:
                viewHolder.subTypeText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.electrician));
                break;

        }

        // Guest rows give the invite, wrong-entry and call buttons equal weight 1.0 and label the
        // first button "Reinvite".
        if (currentVisitor.getVisitorType().equalsIgnoreCase("Guest")) {
            viewHolder.callButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            viewHolder.inviteButtonText.setText("Reinvite");
            viewHolder.inviteButton.setLayoutParams(param);
            viewHolder.wrongEntryButton.setLayoutParams(param);
            viewHolder.callButton.setLayoutParams(param);

            // With both in-time and out-time set, a same-day visit shows one date and hides the
            // time card, and a multi-day visit shows a date range. Without them, a row with a
            // known collection state and a creation time shows the in-time date; otherwise the
            // date is hidden.
            if (currentVisitor.getInTime() != 0 && currentVisitor.getOutTime() != 0) {
                if (formatTime(currentVisitor.getInTime(), "dd/MM/yy").equalsIgnoreCase(formatTime(currentVisitor.getOutTime(), "dd/MM/yy"))) {
                    viewHolder.cardLayout.setVisibility(View.GONE);
                    viewHolder.dateLayout.setVisibility(View.VISIBLE);
                    String subType2 = formatTime(currentVisitor.getInTime(), "dd MMM, yyyy");
                    viewHolder.dateText.setText(subType2);

                } else {
                    viewHolder.dateLayout.setVisibility(View.VISIBLE);
                    viewHolder.dateText.setText(formatTime(currentVisitor.getInTime(), "dd MMM, yyyy") + " - " + formatTime(currentVisitor.getOutTime(), "dd MMM, yyyy"));
                }
            } else {
                if (currentVisitor.getCollected() != null && currentVisitor.getCreatedOn() != 0) {
                    String subType2 = formatTime(currentVisitor.getInTime(), "dd MMM, yyyy");
                    viewHolder.dateText.setText(subType2);


                } else {
                    viewHolder.dateLayout.setVisibility(View.GONE);
                }
            }

            // History rows show the creation date instead, overriding the choice above.
            if (viewType == viewTypeHistory) {
                String subType2 = formatTime(currentVisitor.getCreatedOn(), "dd MMM, yyyy");
                viewHolder.dateText.setText(subType2);
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
            }

            // Reinvite hands the guest to the activity as selectedContact and opens the invite
            // form with isReInvite set. The visitor must have a linked person, whose phone becomes
            // the contact's only number.
            viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Contact contact = new Contact();
                    contact.setName(currentVisitor.getVisitorName());
                    ArrayList<String> phoneList = new ArrayList<>();
                    phoneList.add(currentVisitor.getVisitor().getPhone());

                    contact.setPhoneList(phoneList);


                    ((VisitorsActivity) fragment.getActivity()).selectedContact = contact;


                    InviteGuestFragment addGuestFragment = new InviteGuestFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isReInvite", true);
                    addGuestFragment.setArguments(bundle2);

                    ((VisitorsActivity) fragment.getActivity()).showInviteGuest(addGuestFragment);


                }
            });

            // Runs after the date block, so when both times are set the time card is shown again,
            // even on the same-day path that hid it.
            if (currentVisitor.getInTime() != 0 && currentVisitor.getOutTime() != 0) {
                String startTime = formatTime(currentVisitor.getInTime(), "hh:mma");

                String endTime = formatTime(currentVisitor.getOutTime(), "hh:mma");

                viewHolder.timeText.setText(startTime + " - " + endTime);
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.clockIcon.setVisibility(View.VISIBLE);
                viewHolder.cardLayout.setVisibility(View.VISIBLE);

            } else {
                viewHolder.timeText.setVisibility(View.GONE);
                viewHolder.clockIcon.setVisibility(View.GONE);
                viewHolder.cardLayout.setVisibility(View.GONE);
            }

            if (currentVisitor.getVehicleNo() != null && currentVisitor.getVehicleNo().length() > 0) {
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                viewHolder.buttonText.setText(currentVisitor.getVehicleNo());
            } else {
                viewHolder.statusLayout.setVisibility(View.GONE);
            }


        } else {
            // Non-guest rows use the invite button for feedback and give all three buttons weight
            // 1.0. The date comes from the in-time and is hidden when that is 0.
            viewHolder.callButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            viewHolder.callButton.setLayoutParams(param);
            viewHolder.inviteButton.setLayoutParams(param);
            viewHolder.wrongEntryButton.setLayoutParams(param);
            viewHolder.dateLayout.setVisibility(currentVisitor.getInTime() != 0 ? View.VISIBLE : View.GONE);
            viewHolder.dateText.setText(formatTime(currentVisitor.getInTime(), "dd MMM, yyyy"));
            viewHolder.inviteButtonText.setText("Give Feedback");

            viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().logEventWithExtras("Visitors", "ReinviteVisitor", new HashMap<String, Object>());

                    Bundle bundle = new Bundle();
                    // Passes any review stored in AppSession under this visit id, which may be
                    // null, together with the visitor, to the feedback dialog.
                    bundle.putParcelable("bundle_key", (Parcelable) AppSession.INSTANCE.getReviews().get(currentVisitor.getId()));
                    bundle.putParcelable("bundleTitleKey", currentVisitor);
                    ServiceFeedbackDialogFragment dialogFragment = new ServiceFeedbackDialogFragment();
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragment.getActivity().getSupportFragmentManager(), "");

                }
            });

            // History rows show the creation date instead of the in-time date.
            if (viewType == viewTypeHistory) {
                String subType2 = formatTime(currentVisitor.getCreatedOn(), "dd MMM, yyyy");
                viewHolder.dateText.setText(subType2);
                viewHolder.dateLayout.setVisibility(View.VISIBLE);
            }
        }


        // Repeats the vehicle chip for both guest and non-guest rows, so the chip's final state
        // does not depend on the branch taken.
        if (currentVisitor.getVehicleNo() != null && currentVisitor.getVehicleNo().length() > 0) {
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
            viewHolder.buttonText.setText(currentVisitor.getVehicleNo());
        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
        }

        // With both times set, the time card shows "start - end", for example "09:05AM - 10:40AM".
        // Otherwise, a row with a collection state and a creation time shows the creation date and
        // time; failing both, the card, clock and time are hidden.
        if (currentVisitor.getInTime() != 0 && currentVisitor.getOutTime() != 0) {
            String startTime = formatTime(currentVisitor.getInTime(), "hh:mma");

            String endTime = formatTime(currentVisitor.getOutTime(), "hh:mma");

            viewHolder.timeText.setText(startTime + " - " + endTime);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.clockIcon.setVisibility(View.VISIBLE);
            viewHolder.cardLayout.setVisibility(View.VISIBLE);

        } else if (currentVisitor.getCollected() != null && currentVisitor.getCreatedOn() != 0) {
            String subType2 = formatTime(currentVisitor.getCreatedOn(), "dd MMM, yyyy");
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.dateText.setText(subType2);
            String startTime1 = formatTime(currentVisitor.getCreatedOn(), "hh:mma");
            viewHolder.timeText.setText(startTime1);
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.clockIcon.setVisibility(View.GONE);
            viewHolder.cardLayout.setVisibility(View.GONE);
        }
        // History rows with an update time show that time alone and force the card visible,
        // overriding the block above.
        if (viewType == viewTypeHistory && currentVisitor.getLastUpdatedOn() != 0) {
            String startTime1 = formatTime(currentVisitor.getLastUpdatedOn(), "hh:mma");
            viewHolder.timeText.setText(startTime1);
            viewHolder.clockIcon.setVisibility(View.VISIBLE);
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.cardLayout.setVisibility(View.VISIBLE);
        }


        // askFeedback false hides the invite button for every row kind. When true, the button is
        // shown only for past rows; history rows keep it hidden from the earlier branch.
        if (!currentVisitor.isAskFeedback()) {
            viewHolder.inviteButton.setVisibility(View.GONE);
        } else if (viewType == viewTypePast) {
            viewHolder.inviteButton.setVisibility(View.VISIBLE);
        }

        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorUtilities util = DoorUtilities.getInstance();
                util.logEventWithExtras("Visitors", "Call-pastVisitor", new HashMap<String, Object>());

                // Requires the host fragment to implement CallHandler, and calls only with a
                // non-empty phone from a linked person; otherwise a toast explains that the number
                // is missing.
                if (currentVisitor != null && currentVisitor.getVisitor() != null && currentVisitor.getVisitor().getPhone() != null && currentVisitor.getVisitor().getPhone().length() > 0) {
                    ((CallHandler) fragment).doCall(currentVisitor.getVisitor().getPhone());
                } else {
                    DoorUtilities.getInstance().showToast("Phone Number Not Available", viewHolder.context);
                }
            }
        });

        // Wrong entry goes through the confirmation dialog and then logs an analytics event.
        viewHolder.wrongEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWrongEntryDialog(currentVisitor);
                DoorUtilities util = DoorUtilities.getInstance();
                util.logEventWithExtras("Visitors", "WrongEntry-pastVisitor", new HashMap<String, Object>());
            }
        });

        // approvalType must be non-null. Security and DENIED_FINAL show the approver's trimmed
        // name with " (Security)"; these and Pre_Approved need an approver with a name. Other
        // types fall back to "--".
        if (currentVisitor.getApprovalType().equalsIgnoreCase("Security") || (currentVisitor.getApprovalType() != null && currentVisitor.getApprovalType().equalsIgnoreCase("DENIED_FINAL"))) {
            viewHolder.approvedByText.setText(currentVisitor.getApprovedBy().getName().trim() + " (Security)");

        } else if (currentVisitor.getApprovalType().equalsIgnoreCase("Pre_Approved")) {
            viewHolder.approvedByText.setText(currentVisitor.getApprovedBy().getName());
        } else {

            if (currentVisitor.getApprovedBy() != null && currentVisitor.getApprovedBy().getName() != null)
                viewHolder.approvedByText.setText(currentVisitor.getApprovedBy().getName());
            else
                viewHolder.approvedByText.setText("--");

        }

        // Only past rows change the collected stamp; history rows leave it as the layout or a
        // previous bind set it.
        if (viewType == viewTypePast) {

            if (currentVisitor.getCollected() != null && currentVisitor.getCollected()) {
                viewHolder.collectedStamp.setVisibility(View.VISIBLE);


            } else {
                viewHolder.collectedStamp.setVisibility(View.GONE);

            }
        }


        // The same health block as current rows: temperature with NA fallback, mask check or
        // cross, and the health value mapped to a colour and message.
        if (currentVisitor.getVisitorWearMask() == null && TextUtils.isEmpty(currentVisitor.getVisitorTemperature()) && TextUtils.isEmpty(currentVisitor.getVisitorHealthValue())) {
            viewHolder.visitorStatusLayout.setVisibility(View.GONE);
        } else {
            viewHolder.visitorStatusLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(currentVisitor.getVisitorTemperature()) && !"NA".equalsIgnoreCase(currentVisitor.getVisitorTemperature())) {
                viewHolder.tempLayout.setVisibility(View.VISIBLE);
                viewHolder.tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), currentVisitor.getVisitorTemperature()));
            } else {
                viewHolder.tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), "NA"));
            }


            if (currentVisitor.getVisitorWearMask() != null) {
                viewHolder.maskText.setText(String.format(":"));
                viewHolder.maskLayout.setVisibility(View.VISIBLE);
                viewHolder.maskStatusIcon.setVisibility(View.VISIBLE);
                if (currentVisitor.getVisitorWearMask()) {
                    viewHolder.maskStatusIcon.setImageResource(R.drawable.ic_check_circle_grey);
                    viewHolder.maskStatusIcon.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.green), PorterDuff.Mode.SRC_IN);
                } else {
                    viewHolder.maskStatusIcon.setImageResource(R.drawable.ic_close_chat);
                    viewHolder.maskStatusIcon.setColorFilter(ContextCompat.getColor(viewHolder.context, R.color.red), PorterDuff.Mode.SRC_IN);
                }
            } else {
                viewHolder.maskText.setText(String.format(": NA"));
                viewHolder.maskStatusIcon.setVisibility(View.GONE);
            }
            String visitorHealthValue = currentVisitor.getVisitorHealthValue();
            if (TextUtils.isEmpty(visitorHealthValue)) {
                viewHolder.saStatusLayout.setVisibility(View.GONE);
            } else {
                viewHolder.saStatusLayout.setVisibility(View.VISIBLE);
                SaStatusProvider.SaStatus status = new SaStatusProvider(viewHolder.itemView.getContext()).forStatus(visitorHealthValue);
                viewHolder.saStatusIcon.setColorFilter(status.getMainColor());
                viewHolder.saStatusText.setText(status.getMessage());
            }
        }


    }

    /**
     * Caches every view a current-visitor row uses, looked up once when the holder is created,
     * together with the row's context for resources, toasts and Glide. nameText comes from the
     * textViewSubType id and timeText from textViewUserName; the binders fill them by field name.
     */
    public class CurrentVisitorViewHolder extends RecyclerView.ViewHolder {

        Context context;
        ImageView profileImage, vehicleTypeIcon, avatarIcon, approvalIcon, maskStatusIcon;
        ImageView overflowButton;
        RelativeLayout waitingLayout, dateLayout, tempLayout, maskLayout;
        LinearLayout approvedByLayout, buttonLayout, gatePassButton, visitorStatusLayout, callButton, wrongEntryButton;
        RelativeLayout cardLayout;
        TextView nameText, subTypeText, timeText, dateText, waitingText, approvedByLabel, maskText, tempText, approvedByText, buttonText;

        LinearLayout saStatusLayout;
        ImageView saStatusIcon;
        TextView saStatusText;

        public CurrentVisitorViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
            profileImage = itemView.findViewById(R.id.imageViewProfile);
            overflowButton = itemView.findViewById(R.id.overflow_image_button);
            nameText = itemView.findViewById(R.id.textViewSubType);
            timeText = itemView.findViewById(R.id.textViewUserName);
            dateText = itemView.findViewById(R.id.textViewDate);
            subTypeText = itemView.findViewById(R.id.helpRequestType);
            cardLayout = itemView.findViewById(R.id.relative_layout_center);
            dateLayout = itemView.findViewById(R.id.relativeLayoutDate);
            gatePassButton = itemView.findViewById(R.id.buttonGatePass);
            callButton = itemView.findViewById(R.id.buttonCall);
            wrongEntryButton = itemView.findViewById(R.id.reportLinearLayout);
            approvedByLabel = itemView.findViewById(R.id.textViewApproveBy);
            approvedByText = itemView.findViewById(R.id.textViewApproved);
            buttonText = itemView.findViewById(R.id.buttonText);
            buttonLayout = itemView.findViewById(R.id.buttonLayout);
            avatarIcon = itemView.findViewById(R.id.avatarImage);
            vehicleTypeIcon = itemView.findViewById(R.id.vehicleTypeImageView);
            waitingLayout = itemView.findViewById(R.id.relativeLayoutUserWaiting);
            approvedByLayout = itemView.findViewById(R.id.approvedByRelativeLayout);
            waitingText = itemView.findViewById(R.id.textViewUserWaiting);
            approvalIcon = itemView.findViewById(R.id.approvalImageView);
            maskStatusIcon = itemView.findViewById(R.id.imageViewMaskStatus);
            tempText = itemView.findViewById(R.id.textViewTemp);
            visitorStatusLayout = itemView.findViewById(R.id.visitorStatus);
            maskLayout = itemView.findViewById(R.id.relativeLayoutMask);
            tempLayout = itemView.findViewById(R.id.relativeLayoutTemp);
            maskText = itemView.findViewById(R.id.textViewMask);
            saStatusLayout = itemView.findViewById(R.id.sa_status_linear_layout);
            saStatusIcon = itemView.findViewById(R.id.sa_status_icon_image_view);
            saStatusText = itemView.findViewById(R.id.sa_status_text_view);
        }
    }

    /**
     * The same caching for past and history rows, which share one layout. The collected stamp and
     * the wrong-entry label are changed only for past rows.
     */
    public class PastVisitorViewHolder extends RecyclerView.ViewHolder {

        Context context;
        ImageView profileImage, clockIcon, vehicleTypeIcon, avatarIcon, approvalIcon, maskStatusIcon, collectedStamp;
        ImageView overflowButton;
        RelativeLayout dateLayout, cardLayout, tempLayout, maskLayout;
        LinearLayout inviteButton, visitorStatusLayout, callButton, wrongEntryButton, bottomLayout;
        TextView nameText, timeText, dateText, subTypeText, inviteButtonText, buttonText, approvedByLabel, approvedByText, maskText, tempText, wrongEntryLabel;
        LinearLayout statusLayout;
        View wrongEntryView, callView;

        LinearLayout saStatusLayout;
        ImageView saStatusIcon;
        TextView saStatusText;

        public PastVisitorViewHolder(@NonNull View itemView) {
            super(itemView);

            context = itemView.getContext();
            profileImage = itemView.findViewById(R.id.imageViewProfile);
            overflowButton = itemView.findViewById(R.id.overflow_image_button);
            nameText = itemView.findViewById(R.id.textViewSubType);
            timeText = itemView.findViewById(R.id.textViewUserName);
            dateText = itemView.findViewById(R.id.textViewDate);
            approvedByText = itemView.findViewById(R.id.textViewApproved);
            subTypeText = itemView.findViewById(R.id.helpRequestType);
            cardLayout = itemView.findViewById(R.id.relative_layout_center);
            dateLayout = itemView.findViewById(R.id.relativeLayoutDate);
            inviteButton = itemView.findViewById(R.id.buttonInvite);
            callButton = itemView.findViewById(R.id.buttonCall);
            wrongEntryButton = itemView.findViewById(R.id.buttonWrongEntry);
            inviteButtonText = itemView.findViewById(R.id.buttonInviteTextView);
            statusLayout = itemView.findViewById(R.id.buttonLayout);
            buttonText = itemView.findViewById(R.id.buttonText);
            clockIcon = itemView.findViewById(R.id.imageViewClock);
            avatarIcon = itemView.findViewById(R.id.avatarImage);
            approvedByLabel = itemView.findViewById(R.id.textViewApproveBy);
            wrongEntryView = itemView.findViewById(R.id.wrongEntryView);
            callView = itemView.findViewById(R.id.callView);
            vehicleTypeIcon = itemView.findViewById(R.id.vehicleTypeImageView);
            approvalIcon = itemView.findViewById(R.id.approvalImageView);
            collectedStamp = itemView.findViewById(R.id.imageCollectedStamp);
            maskStatusIcon = itemView.findViewById(R.id.imageViewMaskStatus);
            tempText = itemView.findViewById(R.id.textViewTemp);
            visitorStatusLayout = itemView.findViewById(R.id.visitorStatus);
            maskLayout = itemView.findViewById(R.id.relativeLayoutMask);
            tempLayout = itemView.findViewById(R.id.relativeLayoutTemp);
            maskText = itemView.findViewById(R.id.textViewMask);
            saStatusLayout = itemView.findViewById(R.id.sa_status_linear_layout);
            saStatusIcon = itemView.findViewById(R.id.sa_status_icon_image_view);
            saStatusText = itemView.findViewById(R.id.sa_status_text_view);
            wrongEntryLabel = itemView.findViewById(R.id.tvWrongEntryLabel);
            bottomLayout = itemView.findViewById(R.id.bottomLinearLayout);
        }
    }

    /**
     * View cache for upcoming rows, including the reschedule, share-passcode, menu and
     * collect-label views that only this row kind uses.
     */
    public class UpcomingVisitorViewHolder extends RecyclerView.ViewHolder {

        Context context;
        ImageView profileImage, whatsappButton, menuButton, avatarIcon;
        ImageView overflowButton;
        RelativeLayout cardLayout;
        LinearLayout callButton, sharePasscodeButton, rescheduleButton, rescheduleLayout, statusLayout;
        TextView nameText, timeText, collectLabel, dateText, subTypeText, buttonText;

        public UpcomingVisitorViewHolder(@NonNull View itemView) {

            super(itemView);

            context = itemView.getContext();
            profileImage = itemView.findViewById(R.id.imageViewProfile);
            overflowButton = itemView.findViewById(R.id.overflow_image_button);
            whatsappButton = itemView.findViewById(2131363176);
            nameText = itemView.findViewById(R.id.textViewSubType);
            timeText = itemView.findViewById(R.id.textViewUserName);
            dateText = itemView.findViewById(R.id.textViewDate);
            subTypeText = itemView.findViewById(R.id.helpRequestType);
            cardLayout = itemView.findViewById(R.id.relative_layout_center);
            callButton = itemView.findViewById(R.id.buttonCall);
            menuButton = itemView.findViewById(2131363159);
            statusLayout = itemView.findViewById(R.id.buttonLayout);
            buttonText = itemView.findViewById(R.id.buttonText);
            sharePasscodeButton = itemView.findViewById(R.id.buttonSharePasscode);
            rescheduleButton = itemView.findViewById(R.id.buttonReschedule);
            rescheduleLayout = itemView.findViewById(2131362295);
            avatarIcon = itemView.findViewById(R.id.avatarImage);
            collectLabel = itemView.findViewById(R.id.textViewCollect);
        }
    }


    /**
     * Asks for confirmation before cancelling an upcoming invite: OK calls cancelInvite with the
     * row's visitor and context, and Cancel only closes the dialog. Holder and visitor are fixed
     * when the row is bound.
     */
    class CancelInviteClickListener implements View.OnClickListener {
        private final UpcomingVisitorViewHolder holder;
        private final Visitor visitor;

        CancelInviteClickListener(UpcomingVisitorViewHolder holder, Visitor visitor) {
            this.holder = holder;
            this.visitor = visitor;
        }

        @Override
        public void onClick(View v) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(holder.context);
            alertDialogBuilder.setMessage("This will cancel the Invitation.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelInvite(visitor, holder.context);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The dialog's buttons exist only once it is shown, so they are recoloured in the show
            // listener. -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    Button positive = alertDialog.getButton(-1);
                    positive.setTextColor(fragment.getResources().getColor(R.color.gradient_start_color));
                    alertDialog.getButton(-1);

                    Button negative = alertDialog.getButton(-2);
                    negative.setTextColor(fragment.getResources().getColor(R.color.grey));
                }
            });

            alertDialog.show();

        }


    }

    /**
     * Opens a Reschedule/Cancel popup for an upcoming row. The handler dispatches on the item
     * title text, so the titles added here must match the case labels exactly.
     */
    class VisitorMenuClickListener implements View.OnClickListener {

        private final UpcomingVisitorViewHolder holder;
        private final String type;
        private final Visitor visitor;

        VisitorMenuClickListener(UpcomingVisitorViewHolder holder, String type, Visitor visitor) {
            this.holder = holder;
            this.type = type;
            this.visitor = visitor;
        }


        @Override
        public void onClick(View view) {
            // Stored in the shared field, replacing any popup opened from another row.
            popupMenu = new PopupMenu(holder.context, holder.menuButton);
            popupMenu.getMenu().add("Reschedule");
            popupMenu.getMenu().add("Cancel");

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuitem) {

                    switch (menuitem.getTitle().toString()) {
                        // Shows the same confirmation dialog as CancelInviteClickListener before
                        // cancelling.
                        case "Cancel":
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(holder.context);
                            alertDialogBuilder.setMessage("This will cancel the Invitation.");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelInvite(visitor, holder.context);
                                }
                            });
                            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(final DialogInterface dialog) {
                                    Button positive = alertDialog.getButton(-1);
                                    positive.setTextColor(fragment.getResources().getColor(R.color.gradient_start_color));
                                    alertDialog.getButton(-1);

                                    Button negative = alertDialog.getButton(-2);
                                    negative.setTextColor(fragment.getResources().getColor(R.color.grey));
                                }
                            });

                            alertDialog.show();

                            break;
                        case "Reschedule":
                            // type is the visitor type captured at bind time; a type not listed
                            // here does nothing.
                            switch (type) {

                                case "CAB":
                                    Intent cabintent = new Intent(holder.context, NotifyGateOptionActivity.class);
                                    cabintent.putExtra("bundleTitleKey", "cab");
                                    cabintent.putExtra("flag", true);
                                    cabintent.putExtra("id", visitor.getId());
                                    cabintent.putExtra("cab_number", visitor.getVehicleNo());
                                    cabintent.putExtra("selected_cab", visitor.getCompany());
                                    cabintent.putExtra("cab_in_time", visitor.getExpectedInTime());
                                    cabintent.putExtra("cab_out_time", visitor.getExpectedOutTime());

                                    String fromInTime = formatTime(visitor.getExpectedInTime(), "hh:mma");
                                    String toInTime = formatTime(visitor.getExpectedOutTime(), "hh:mma");

                                    cabintent.putExtra("cab_time", fromInTime + " - " + toInTime);
                                    ((VisitorsActivity) fragment.getActivity()).startActivityForResult(cabintent, 300);
                                    break;
                                case "DELIVERY":

                                    Intent deliveryintent = new Intent(holder.context, NotifyGateOptionActivity.class);
                                    deliveryintent.putExtra("bundleTitleKey", "delivery");
                                    deliveryintent.putExtra("flag", true);
                                    deliveryintent.putExtra("id", visitor.getId());
                                    deliveryintent.putExtra("delivery_in_time", visitor.getExpectedInTime());
                                    deliveryintent.putExtra("delivery_out_time", visitor.getExpectedOutTime());
                                    // fromInTime and toInTime are declared in the CAB case and
                                    // only reassigned here, because all cases of a Java switch
                                    // share one scope.
                                    fromInTime = formatTime(visitor.getExpectedInTime(), "hh:mma");
                                    toInTime = formatTime(visitor.getExpectedOutTime(), "hh:mma");

                                    deliveryintent.putExtra("delivery_time", fromInTime + " - " + toInTime);
                                    deliveryintent.putExtra("selected_delivery", visitor.getCompany());
                                    deliveryintent.putExtra("delivery_pickup_courier", visitor.isPickup());
                                    // Unlike the reschedule button path, the phone extra is always
                                    // present here, set to empty when there is no linked person or
                                    // phone.
                                    if (null != visitor.getVisitor()) {
                                        deliveryintent.putExtra("delivery_phone_number", (null != visitor.getVisitor().getPhone()) ? visitor.getVisitor().getPhone() : "");
                                    } else {
                                        deliveryintent.putExtra("delivery_phone_number", "");
                                    }
                                    deliveryintent.putExtra("delivery_phone_name", visitor.getVisitorName());
                                    ((VisitorsActivity) fragment.getActivity()).startActivityForResult(deliveryintent, 300);
                                    break;
                                case "GUEST":

                                    // Guests are rescheduled in the invite form: the contact goes
                                    // to the activity, and the fragment gets the visit id, an edit
                                    // flag and the expected times. A linked person is required for
                                    // the phone.
                                    Contact contact = new Contact();
                                    contact.setName(visitor.getVisitorName());
                                    ArrayList<String> phoneList = new ArrayList<>();
                                    phoneList.add(visitor.getVisitor().getPhone());
                                    contact.setPhoneList(phoneList);

                                    ((VisitorsActivity) fragment.getActivity()).selectedContact = contact;
                                    InviteGuestFragment guestfragment = new InviteGuestFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", visitor.getId());
                                    bundle.putBoolean("bundleTitleKey", true);
                                    bundle.putLong("guest_in_time", visitor.getExpectedInTime());
                                    bundle.putLong("guest_out_time", visitor.getExpectedOutTime());
                                    guestfragment.setArguments(bundle);
                                    ((VisitorsActivity) fragment.getActivity()).showInviteGuest(guestfragment);
                                    break;

                                case "SERVICES":
                                case "PLUMBER":
                                case "BEAUTY":
                                case "ELECTRICIAN":
                                case "GARDENER":
                                case "CARPENTER":
                                case "OTHER":
                                    // Service-type visits use the generic "others" form with the
                                    // type as the name. A linked person is required for the phone
                                    // extra.
                                    Intent servicesintent = new Intent(holder.context, NotifyGateOptionActivity.class);
                                    servicesintent.putExtra("bundleTitleKey", "others");
                                    servicesintent.putExtra("flag", true);
                                    servicesintent.putExtra("others_name", visitor.getVisitorType());
                                    servicesintent.putExtra("id", visitor.getId());
                                    servicesintent.putExtra("others_in_time", visitor.getExpectedInTime());
                                    servicesintent.putExtra("others_out_time", visitor.getExpectedOutTime());

                                    fromInTime = formatTime(visitor.getExpectedInTime(), "hh:mma");
                                    toInTime = formatTime(visitor.getExpectedOutTime(), "hh:mma");

                                    servicesintent.putExtra("others_time", fromInTime + " - " + toInTime);
                                    servicesintent.putExtra("bundle_company", visitor.getCompany());
                                    servicesintent.putExtra("phone", visitor.getVisitor().getPhone());
                                    servicesintent.putExtra("user_name", visitor.getVisitorName());
                                    ((VisitorsActivity) fragment.getActivity()).startActivityForResult(servicesintent, 300);
                                    break;
                                default:
                                    break;

                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            popupMenu.show();

        }
    }
}
