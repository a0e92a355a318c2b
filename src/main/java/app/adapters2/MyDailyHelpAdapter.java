/*
 * Binds a list of help-staff records to RecyclerView rows for the activity that owns them, using
 * three layouts: an invite row, a detail card and an "add new" tile. In normal mode each record's
 * own view type picks the layout, 0 giving the card and 2 the add tile; in invite mode every row
 * uses the invite layout and binding leaves it as inflated. The card shows attendance, rating,
 * flats in the selected society, notification mute state and health-check status, and its buttons
 * hand work back to MyDailyHelpActivity (calls, removal, notification level, add dialog) or start
 * gate-pass and profile screens. Profile sharing goes through ApiClient with this adapter as
 * callback, so the shortened-link result arrives in onCallBack.
 */
package app.adapters2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.SaStatusProvider;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.GatePassActivity;
import com.app.nobrokerhood.activities.MyDailyHelpActivity;
import com.app.nobrokerhood.activities.ProfileActivity;
import com.app.nobrokerhood.fragments.AttendanceDialogFragment;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.Attendance;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.HelpApartmentModel;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.utilities.DropDownView;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class MyDailyHelpAdapter extends RecyclerView.Adapter<MyDailyHelpAdapter.DailyHelpViewHolder> implements  ApiClient.Callback {

    /**
     * Replaced wholesale by setItems; every bind reads from whichever list is current.
     */
    private List<DailyHelps> items;

    private MyDailyHelpActivity activity;

    /**
     * Fixed at construction; it decides both the layout choice and whether binding does any work.
     */
    private boolean inviteMode;

    public String placeholder="";
    public MyDailyHelpAdapter(List<DailyHelps> data, MyDailyHelpActivity activity, boolean inviteMode) {
        this.items=data;
        this.activity=activity;
        this.inviteMode=inviteMode;
    }

    @Override
    public int getItemViewType(int position) {
        // In invite mode the base adapter's type is used for every row, so onCreateViewHolder
        // takes its invite branch whatever the records say.
        if(inviteMode) {
            return super.getItemViewType(position);
        }
        else {
            return items.get(position).getViewType();
        }
    }

    /**
     * Returns the apartments of the first entry whose society name equals the currently selected
     * society, ignoring case; null when the list is null, empty or has no matching society.
     */
    private List<Apartment> findApartments(List<HelpApartmentModel> apartments){
        if(apartments!=null && apartments.size()>0){
            for(HelpApartmentModel model:apartments){
                if(model.getSociety().toLowerCase().equalsIgnoreCase(DoorUtilities.getInstance().getSelectedSocietyName(activity))){
                    return model.getApartments();
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final DailyHelpViewHolder holder, int position) {
        AppLog.error("arlo","onBindViewHolder position "+position);
        // In invite mode nothing is bound, so invite rows show only what their layout contains.
        if(!inviteMode) {
            final DailyHelps dailyHelp = items.get(position);
            if(dailyHelp==null)
                return;
            if (dailyHelp.getViewType() == 0) {

                boolean isStillInside = false;

                // The green "inside" marker is hidden first because a recycled holder may still
                // show it from another record; it is turned on again below only for a help who is
                // still inside.
                if(holder.greenImage != null) holder.greenImage.setVisibility(View.GONE);

                holder.nameView.setText(dailyHelp.getPerson().getName());

                if (dailyHelp.getRating() != null) {
                    // The average fills the stars and the total count goes in brackets, e.g. a
                    // total of 12 shows "(12)"; with no rating object the row shows zero stars and
                    // "(0)".
                    holder.ratingBar.setRating((float) dailyHelp.getRating().getAvg());
                    holder.totalRatingText.setText("(" + dailyHelp.getRating().getTot() + ")");
                } else {
                    holder.ratingBar.setRating(0);
                    holder.totalRatingText.setText("(0)");
                }

                if (dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() != 0) {

                    if (dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() > 0) {

                        // Only the first attendance entry is shown. An entry with an in-time and
                        // an out-time of 0 counts as still inside, for example "09:15AM - Still
                        // Inside"; otherwise both times are shown as a range. The "hh:mma" pattern
                        // gives 12-hour clock times with an AM/PM marker in the device's default
                        // zone.
                        if (dailyHelp.getAttendances().get(0).getInTime() != 0 && dailyHelp.getAttendances().get(0).getOutTime() == 0) {
                            final String firstTime = new SimpleDateFormat("hh:mma").format(dailyHelp.getAttendances().get(0).getInTime()) + " - Still Inside";
                            holder.timeText.setText(firstTime);
                            holder.greenImage.setVisibility(View.VISIBLE);
                            isStillInside = true;
                        } else {
                            final String firstTime = new SimpleDateFormat("hh:mma").format(dailyHelp.getAttendances().get(0).getInTime()) + " - " + new SimpleDateFormat("hh:mma").format(dailyHelp.getAttendances().get(0).getOutTime());
                            holder.timeText.setText(firstTime);
                        }
                    }
                } else {
                    holder.timeText.setText("Has not come yet");
                }

                // With more than one entry the extra ones are summarised, e.g. 4 entries show "+ 3
                // more"; otherwise the link is hidden and its listener removed so a recycled row
                // can't open another record's list.
                if (dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() > 1) {
                    holder.moreTimeText.setVisibility(View.VISIBLE);
                    final int moreTimeValue = dailyHelp.getAttendances().size() - 1;
                    holder.moreTimeText.setText("+ " + moreTimeValue + " more");

                    holder.moreTimeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dailyHelp != null && dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() > 0) {
                                Date com_date = new Date();
                                // Date.getYear counts from 1900 and getMonth is zero-based, so the
                                // month indexes ApiUrls.monthNames directly; the result reads like
                                // "5 <month name> 2024" and is passed to the dialog with the full
                                // attendance list.
                                int day = com_date.getDate();
                                int year = com_date.getYear() + 1900;
                                String now = day + " " + ApiUrls.monthNames[com_date.getMonth()] + " " + year;
                                AttendanceDialogFragment fragment = new AttendanceDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("date", now);
                                bundle.putParcelableArrayList("list", dailyHelp.getAttendances());
                                fragment.setArguments(bundle);
                                fragment.show(activity.getSupportFragmentManager(), "AttendanceDialogFragment");
                            }
                        }
                    });

                } else {
                    holder.moreTimeText.setVisibility(View.GONE);
                    holder.moreTimeText.setOnClickListener(null);
                }

                // The gate-pass button works only while the help is still inside; otherwise its
                // listener is removed and it is tinted grey so a recycled row can't keep an old
                // handler.
                if (!isStillInside) {
                    holder.gatePassButton.setOnClickListener(null);

                    holder.gatePassText.setTextColor(activity.getResources().getColor(R.color.grey));
                    holder.gatePassImage.setColorFilter(activity.getResources().getColor(R.color.grey));

                } else {
                    holder.gatePassText.setTextColor(activity.getResources().getColor(R.color.green));
                    holder.gatePassImage.setColorFilter(activity.getResources().getColor(R.color.green));

                    holder.gatePassButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DoorUtilities.getInstance().logEventWithExtras("PageOpen","DomesticStaff-notifyGatePass",new HashMap<String,String>());
                            Intent gatePassIntent = new Intent(activity.getApplicationContext(), GatePassActivity.class);
                            // The first gate pass, if any, goes in "bundleGatePass" and the whole
                            // record in "bundleListModel" for GatePassActivity to read.
                            if (dailyHelp.getGatePass() != null && dailyHelp.getGatePass().size() > 0) {
                                gatePassIntent.putExtra("bundleGatePass", (Parcelable) dailyHelp.getGatePass().get(0));
                            }
                            gatePassIntent.putExtra("bundleListModel", dailyHelp);
                            activity.startActivity(gatePassIntent);
                            DoorUtilities.getInstance().logEventWithExtras("GatePass","IssueGatePass-help",new HashMap<String, String>());
                        }
                    });

                }

                holder.headRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent profileIntent = new Intent(activity.getApplicationContext(), ProfileActivity.class);
                        // The false flag tells ProfileActivity that the record comes from the help
                        // list rather than an invite.
                        profileIntent.putExtra("bundleInviteHelp", false);
                        profileIntent.putExtra("bundleListModel", dailyHelp);
                        activity.startActivity(profileIntent);
                    }
                });

                if (dailyHelp.getPerson().getPhoto() != null) {

                    Glide.with(activity)
                            .applyDefaultRequestOptions(DoorUtilities.getInstance().getDefaultRequestOptions().error(R.drawable.ic_services_profile_placeholder))
                            .load(dailyHelp.getPerson().getPhoto())
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.photo);

                    holder.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DoorUtilities.getInstance().showImagePreview(activity, dailyHelp.getPerson().getPhoto());
                        }
                    });
                } else {

                    Glide.with(activity)
                            .applyDefaultRequestOptions(DoorUtilities.getInstance().getDefaultRequestOptions())
                            .load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.photo);

                    // A no-op listener replaces any preview listener left by a previous record, so
                    // tapping the placeholder does nothing.
                    holder.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {}
                    });
                }


                if(holder.callButton!=null) {
                    holder.callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "CallHelp", new HashMap<String, String>());
                            // Without a phone number the user gets a toast instead of a call.
                            if (dailyHelp.getPerson() != null && dailyHelp.getPerson().getPhone() != null) {
                                activity.callNumber(dailyHelp.getPerson().getPhone());
                            } else {

                                DoorUtilities.getInstance().showToast("Number is not assigned", activity);
                            }
                        }
                    });
                }
                Boolean payment_enable_value = Boolean.valueOf(PrefsManager.getInstance().getString(activity,"enablePayNowForServices","true"));
                DoorUtilities.getInstance();
                DoorUtilities.isFeatureEnabled("DAILY_HELP_PAY",payment_enable_value);

                if(holder.shareButton!=null) {
                    holder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DoorUtilities.getInstance().logEventSimple("added_service_share");
                            // The "ShortenUrl_profile" tag and this adapter as callback route the
                            // shortened-link reply to onCallBack, which shares the returned
                            // message.
                            ApiClient client = new ApiClient(activity, MyDailyHelpAdapter.this, "ShortenUrl_profile");
                            client.createServiceShortUrl(dailyHelp.getId(), dailyHelp.getPerson().getName(), dailyHelp.getAttributes().getType(), "DAILY_HELP", "g/profiledailyhelp");

                        }
                    });
                }

                if(holder.typeLabel!=null) {
                    // The label's background must be a GradientDrawable for this cast; it is
                    // tinted with the colour for the help's type, and the text is the upper-cased
                    // display name, or the display name for an empty string when no type is set.
                    GradientDrawable bgShape = (GradientDrawable) holder.typeLabel.getBackground();
                    bgShape.setColor(DoorUtilities.getRoleColor(dailyHelp.getAttributes().getType(), activity));
                    holder.typeLabel.setText(DoorUtilities.getInstance().getDisplayNameForType( (dailyHelp.getAttributes()!=null && dailyHelp.getAttributes().getType()!=null)?dailyHelp.getAttributes().getType().toUpperCase():"").toUpperCase());
                }

                if(holder.muteImage!=null) {
                    holder.muteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "MuteNotification", new HashMap<String, String>());
                            // Setting the level to "loading" makes the next bind of this row hide
                            // both mute icons while the activity applies the change.
                            dailyHelp.getAttributes().setNotificationLevel("loading");
                            activity.setNotificationLevel2(dailyHelp, true);
                        }
                    });
                }

                if(holder.unmuteImage!=null) {
                    holder.unmuteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "UnmuteNotification", new HashMap<String, String>());

                            // The change to a new notification level is applied only after the
                            // user confirms; Cancel just dismisses the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setMessage("Do you really want to mute the notification ?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dailyHelp.getAttributes().setNotificationLevel("loading");
                                    activity.setNotificationLevel2(dailyHelp, false);
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    });
                }

                // "APARTMENT" shows the unmute icon and "loading" hides both; null, empty or
                // "NONE" shows the mute icon. Any other non-empty value leaves both icons as they
                // already were.
                if (dailyHelp.getAttributes().getNotificationLevel() != null && !dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("") && !dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("NONE")) {
                    if (dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("APARTMENT")) {
                        holder.unmuteImage.setVisibility(View.VISIBLE);
                        holder.muteImage.setVisibility(View.GONE);
                    } else if (dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("loading")) {
                        holder.unmuteImage.setVisibility(View.GONE);
                        holder.muteImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.unmuteImage.setVisibility(View.GONE);
                    holder.muteImage.setVisibility(View.VISIBLE);
                }

                if (holder.overflowImage != null) {
                    holder.overflowImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popUp = new PopupMenu(activity, v);
                            // The popup has a single item, so any selection whose title matches
                            // asks the activity to remove this help.
                            popUp.getMenu().add("Remove from flat");
                            popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (item.getTitle().equals("Remove from flat")) {
                                        DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "RemoveHelp", new HashMap<String, String>());
                                        if (item.getTitle().toString().equalsIgnoreCase("Remove from flat"))
                                            activity.removeDailyHelp(dailyHelp);
                                    }
                                    return true;
                                }
                            });
                            popUp.show();
                        }
                    });
                }

                // Flats of this help in the selected society
                List<Apartment> apartments=findApartments(dailyHelp.getApartments());
                // Zero and one both use the singular, e.g. 0 gives "0 Flat" and 3 gives "3 Flats".
                if (holder.flatCountText != null) {
                    int flatCount = (apartments != null) ? apartments.size() : 0;
                    if (flatCount <= 1) {
                        holder.flatCountText.setText(flatCount + " Flat");
                    } else {
                        holder.flatCountText.setText(flatCount + " Flats");
                }
            }
                // The names for the drop-down are collected only inside the flat-names block
                // below, so if the layout lacks flatNamesText the drop-down receives an empty
                // list.
                List<String> flatNames = new ArrayList<>();
                if (holder.flatNamesText != null) {
                    String flatNameStr = null;
                    if (apartments != null) {
                        for (Apartment apartment : apartments) {
                            flatNames.add(apartment.getName());

                            // Names are joined with ", ", e.g. "A-101, B-202"; when there are no
                            // apartments the text becomes "--".
                            if (flatNameStr != null && flatNameStr.length() > 0) {
                                flatNameStr += ", ";
                                flatNameStr += apartment.getName();
                            } else {
                                flatNameStr = apartment.getName();
                            }
                        }
                    }
                    if (flatNameStr != null && flatNameStr.length() > 0) {
                        holder.flatNamesText.setText(flatNameStr);
                    } else {
                        holder.flatNamesText.setText("--");
                    }
                }
                holder.dropDown.setApartments(flatNames, "Flat", "No Apartment");


                // Staff availability
                holder.availabilityRow.setVisibility(View.GONE);

                // The whole health block is hidden only when the mask flag is null and both
                // temperature and health value are empty.
                if (dailyHelp.getVisitorWearMask() == null && TextUtils.isEmpty(dailyHelp.getVisitorTemperature()) && TextUtils.isEmpty(dailyHelp.getVisitorHealthValue())) {
                    holder.visitorStatusRow.setVisibility(View.GONE);
                } else {
                    holder.visitorStatusRow.setVisibility(View.VISIBLE);

                    // The temperature row is made visible only for a real reading; for an empty or
                    // "NA" value the text still reads "NA" but the row's visibility is left as it
                    // was.
                    if (!TextUtils.isEmpty(dailyHelp.getVisitorTemperature()) && !"NA".equalsIgnoreCase(dailyHelp.getVisitorTemperature())) {
                        holder.tempRow.setVisibility(View.VISIBLE);
                        holder.tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), dailyHelp.getVisitorTemperature()));
                    } else {
                        holder.tempText.setText(String.format("%s : %s", DoorUtilities.getInstance().getTemperatureUnit(), "NA"));
                    }

                    // A true mask flag shows a green check and false a red cross; with no flag the
                    // text reads ": NA" and the icon is hidden.
                    if (dailyHelp.getVisitorWearMask() != null) {
                        holder.maskRow.setVisibility(View.VISIBLE);
                        holder.maskStatusImage.setVisibility(View.VISIBLE);
                        holder.maskText.setText(String.format(":"));
                        if (dailyHelp.getVisitorWearMask()) {
                            holder.maskStatusImage.setImageResource(R.drawable.ic_check_circle_grey);
                            holder.maskStatusImage.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.green), PorterDuff.Mode.SRC_IN);
                        } else {
                            holder.maskStatusImage.setImageResource(R.drawable.ic_close_chat);
                            holder.maskStatusImage.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        holder.maskText.setText(String.format(": NA"));
                        holder.maskStatusImage.setVisibility(View.GONE);
                    }
                    String health_value = dailyHelp.getVisitorHealthValue();
                    if (TextUtils.isEmpty(health_value)) {
                        holder.healthRow.setVisibility(View.GONE);
                    } else {
                        holder.healthRow.setVisibility(View.VISIBLE);
                        // SaStatusProvider maps the stored health value to the colour and message
                        // shown; an empty value hides the row.
                        SaStatusProvider provider=new SaStatusProvider(holder.itemView.getContext());
                        SaStatusProvider.SaStatus status =provider.forStatus(health_value);
                        holder.healthIcon.setColorFilter(status.getMainColor());
                        holder.healthText.setText(status.getMessage());
                    }
                }
            }
            else if (dailyHelp.getViewType() == 2) {

                // On the add tile the whole row opens the activity's add-help dialog.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showAddHelpDialog();
                    }
                });
                holder.addImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCallBack(Object obj, String tag) {
        // Any callback object other than a ShortUrlResponse, failures included, is treated as a
        // failed share and shows a toast.
        if(obj instanceof ShortUrlResponse) {
            ShortUrlResponse shortUrlResponse = (ShortUrlResponse) obj;
            String message = shortUrlResponse.getData().getMessage();
            DoorUtilities.getInstance().shareText(message,activity);
        }
        else{
            DoorUtilities.getInstance().showToast(activity.getString(R.string.fail_share_profile),activity);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public DailyHelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        if(inviteMode){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invite_help_item, parent, false);
        }
        else {
            // Type 2 gets the add tile; every other type, 0 included, gets the detail card layout.
            if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.add_new_item, parent, false);
            }
            else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false);
            }
        }
        return new DailyHelpViewHolder(view);
    }

    /**
     * Only swaps the list reference; the caller must call a notify method for the RecyclerView to
     * redraw.
     */
    public void setItems(List items){
        this.items=items;
    }
    /**
     * One holder class serves all three layouts. findViewById returns null for ids missing from
     * the inflated layout, which is why binding checks some of these fields for null before use.
     */
    public class DailyHelpViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView,timeText,moreTimeText;

        public ImageView photo;

        public RatingBar ratingBar;

        public TextView totalRatingText;

        public TextView avgRatingText;

        public LinearLayout gatePassButton,callButton,shareButton;

        public TextView gatePassText;

        public ImageView gatePassImage;

        public TextView typeLabel;

        public RelativeLayout headRow;

        public ImageView overflowImage,muteImage,unmuteImage;

        public ImageView addImage;

        public TextView flatCountText;

        public LinearLayout availabilityRow;
        public ImageView greenImage;
        public TextView flatNamesText;
        private DropDownView dropDown;

        public RelativeLayout tempRow, maskRow;

        public TextView tempText ,maskText;
        public ImageView maskStatusImage;
        public LinearLayout visitorStatusRow;
        private LinearLayout healthRow;
        private ImageView healthIcon;
        private TextView healthText;

        public DailyHelpViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textViewName);
            headRow=(RelativeLayout)itemView.findViewById(R.id.relativeLayoutHead);
            ratingBar=(RatingBar) itemView.findViewById(R.id.ratingBar);
            gatePassButton=(LinearLayout)itemView.findViewById(R.id.llGatePass);
            photo=(ImageView)itemView.findViewById(R.id.imageViewPhoto);
            addImage=(ImageView)itemView.findViewById(R.id.add_image_view);
            callButton=(LinearLayout)itemView.findViewById(R.id.llCall);
            shareButton=(LinearLayout)itemView.findViewById(R.id.llShare);
            typeLabel=(TextView)itemView.findViewById(R.id.textViewLabel);
            avgRatingText =(TextView)itemView.findViewById(R.id.textViewAvgRating);
            totalRatingText=(TextView)itemView.findViewById(R.id.textViewTotalRating);
            muteImage=(ImageView)itemView.findViewById(R.id.muteImageView);
            unmuteImage=(ImageView)itemView.findViewById(R.id.unmuteImageView);
            overflowImage=(ImageView)itemView.findViewById(R.id.overflowImageView);
            gatePassText=(TextView)itemView.findViewById(R.id.textViewGatePass);
            gatePassImage=(ImageView)itemView.findViewById(R.id.gatePassImageView);
            flatCountText=(TextView)itemView.findViewById(R.id.flatCountTextView);
            availabilityRow=(LinearLayout)itemView.findViewById(R.id.linearLayoutAvailability);
            greenImage=(ImageView)itemView.findViewById(R.id.greenImageView);
            timeText=(TextView)itemView.findViewById(R.id.timeTextView);
            moreTimeText=(TextView)itemView.findViewById(R.id.moreTimeTextView);
            flatNamesText = (TextView) itemView.findViewById(R.id.flatNamesText);
            dropDown = itemView.findViewById(R.id.dropDownView);
            maskStatusImage = itemView.findViewById(R.id.imageViewMaskStatus);
            tempText = itemView.findViewById(R.id.textViewTemp);
            visitorStatusRow = (LinearLayout) itemView.findViewById(R.id.visitorStatus);
            maskRow = itemView.findViewById(R.id.relativeLayoutMask);
            tempRow = itemView.findViewById(R.id.relativeLayoutTemp);
            maskText = itemView.findViewById(R.id.textViewMask);
            healthRow = (LinearLayout) itemView.findViewById(R.id.sa_status_linear_layout);
            healthIcon = (ImageView) itemView.findViewById(R.id.sa_status_icon_image_view);
            healthText = (TextView) itemView.findViewById(R.id.sa_status_text_view);
        }
    }
}
