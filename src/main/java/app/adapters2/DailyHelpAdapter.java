/*
 * Binds DailyHelps entries into add_daily_help_item cards for AddDailyHelpActivity. Each card
 * shows the helper's name, type badge, photo, ratings and linked flats, plus whether the helper is
 * currently in the society, with actions to open the profile, add the helper to the user's flat,
 * share and call. Adding is confirmed in an AlertDialog and then handed to
 * activity.selectDailyHelp, and calling goes through activity.callNumber. Opening the profile
 * starts ProfileActivity for a result with requestCode. Sharing asks ApiClient for a short URL and
 * finishes in onCallBack, which the adapter receives because it is the ApiClient.Callback.
 */
package app.adapters2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddDailyHelpActivity;
import com.app.nobrokerhood.activities.ProfileActivity;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.HelpApartmentModel;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.utilities.DropDownView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiClient;
import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

public class DailyHelpAdapter extends RecyclerView.Adapter<DailyHelpAdapter.DailyHelpViewHolder> implements ApiClient.Callback {
    private AddDailyHelpActivity activity;
    /**
     * Passed through unchanged to ProfileActivity and to the short-URL request; nothing else in
     * the adapter reads it.
     */
    private String dailyHelpType;

    public String sharedUrl = "";
    private List<DailyHelps> helps;
    /**
     * Static and public, so one request-code value is shared by all instances and can be read from
     * outside the adapter.
     */
    public static int requestCode = 100;

    public DailyHelpAdapter(List<DailyHelps> helps, AddDailyHelpActivity activity, String dailyHelpType) {
        this.helps = helps;
        this.activity = activity;
        this.dailyHelpType = dailyHelpType;
    }

    @Override
    public int getItemCount() {
        return helps.size();
    }

    /**
     * Fires the short-URL request tagged "ShortenUrl_profile" and returns at once; the link is
     * shared later in onCallBack. Because the adapter itself is the callback, one instance
     * receives every share result.
     */
    private void shareHelp(DailyHelps dailyHelp, View v) {
        DoorUtilities.getInstance().logEventSimple("new_service_share");
        ApiClient apiClient = new ApiClient(activity, this, "ShortenUrl_profile");
        apiClient.createServiceShortUrl(dailyHelp.getId(),dailyHelp.getPerson().getName(),dailyHelpType,"DAILY_HELP","g/profiledailyhelp");
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public void onCallBack(Object response, String tag) {
        if (response instanceof ShortUrlResponse) {
            ShortUrlResponse urlResponse = (ShortUrlResponse) response;
            // The short link is read from data.message and handed to the system share flow through
            // shareText.
            String url = urlResponse.getData().getMessage();
            DoorUtilities.getInstance().shareText(url,activity);
        } else {
            DoorUtilities.getInstance().showToast(activity.getString(R.string.fail_share_profile), activity);
        }
    }

    @Override
    public void onBindViewHolder(final DailyHelpViewHolder holder, int position) {
        final DailyHelps dailyHelp = helps.get(position);
        // Rows whose model view type is not 0 are skipped entirely by this method.
        if (dailyHelp.getViewType() == 0) {
            holder.clockImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home_black_24dp));
            holder.nameText.setText(dailyHelp.getPerson().getName());
            String helpType = "";
            // The type is upper-cased before getDisplayNameForType maps it to a label, and that
            // label is upper-cased again for display; missing attributes pass an empty string to
            // the mapper. The badge color from getRoleColor uses the raw type, or null when
            // attributes are absent.
            if (dailyHelp.getAttributes() != null && dailyHelp.getAttributes().getType() != null) {
                helpType = dailyHelp.getAttributes().getType().toUpperCase();
            }
            helpType = DoorUtilities.getInstance().getDisplayNameForType(helpType);
            holder.subtitleText.setText(helpType.toUpperCase());
            ((GradientDrawable) holder.subtitleText.getBackground()).setColor(DoorUtilities.getRoleColor(dailyHelp.getAttributes() != null ? dailyHelp.getAttributes().getType() : null, activity));
            holder.overflowImage.setVisibility(View.GONE);

            // Opens the profile for a result with the model itself as an extra, which putExtra
            // accepts only for Serializable or Parcelable values, plus two true flags and the help
            // type.
            holder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), ProfileActivity.class);
                    intent.putExtra("bundleListModel", dailyHelp);
                    intent.putExtra("bundleItem", true);
                    intent.putExtra("bundleInviteHelp", true);
                    intent.putExtra("dailyHelpType", dailyHelpType);
                    activity.startActivityForResult(intent, requestCode);
                }
            });

            // Label and listener are reset on every bind before the apartment check below, so a
            // recycled row that showed "Already Added" gets its add action back.
            holder.gatePassText.setText("Add to My Flat");

            holder.gatePassLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "AddHelpToFlat-initiate",new HashMap<>());
                    // A new dialog is built per tap; selectDailyHelp runs only from the positive
                    // button, after the success event is logged.
                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();

                    dialog.setMessage("Please make sure to contact " + dailyHelp.getPerson().getName() + " before adding to your flat.");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Add to Flat", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i1) {
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "AddHelpToFlat-success",new HashMap<>());
                            dialogInterface.dismiss();
                            activity.selectDailyHelp(dailyHelp);
                        }
                    });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "AddHelpToFlat-cancel",new HashMap<>());
                        }
                    });

                    // Button colors are set in onShow because AlertDialog creates its buttons only
                    // when shown; getButton before show() returns null.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(activity.getResources().getColor(R.color.gradient_start_color));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(activity.getResources().getColor(R.color.grey));
                        }
                    });
                    dialog.show();
                }
            });
            // Share, like call, is wired on every bind, so each tap uses the dailyHelp captured
            // for this position at bind time.
            holder.shareLayout.setOnClickListener(v->{
                shareHelp(dailyHelp,v);
            });

            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "CallNewHelp",new HashMap<>());
                    // A missing person or phone shows a toast instead of calling.
                    if (dailyHelp.getPerson() != null && dailyHelp.getPerson().getPhone() != null) {
                        activity.callNumber(dailyHelp.getPerson().getPhone());
                    } else {
                        DoorUtilities.getInstance().showToast("Number is not assigned", activity);
                    }
                }
            });

            List<HelpApartmentModel> apartmentModels = dailyHelp.getApartments();
            List<String> showNames = new ArrayList<>();
            // Only the first HelpApartmentModel is read; its apartments supply both the flat names
            // for the drop-down and the ids for the already-added test. With none, the drop-down
            // gets an empty list and startTimeText shows "No Apartment".
            if (apartmentModels != null && apartmentModels.size() > 0 && apartmentModels.get(0).getApartments() != null && apartmentModels.get(0).getApartments().size() > 0) {
                showNames = DoorUtilities.getInstance().getApartmentNames(apartmentModels.get(0).getApartments());
                holder.startTimeText.setText("");
                // Case-insensitive substring test of the current apartment id from getApartment2
                // against the joined id string of the helper's flats; a match swaps the add action
                // for the "Already Added" label and removes its listener.
                if (DoorUtilities.getInstance().joinApartmentIds(apartmentModels.get(0).getApartments()).toLowerCase().contains(DoorUtilities.getInstance().getApartment2().getId().toLowerCase())) {
                    holder.gatePassText.setText("Already Added");
                    holder.gatePassLayout.setOnClickListener(null);
                }
            } else {
                holder.startTimeText.setText("No Apartment");
            }
            // "No Apartment" is also passed as the drop-down's fallback text for an empty name
            // list.
            holder.dropDownView.setApartments(showNames, "flat", "No Apartment");
            holder.endTimeText.setText("");
            // ratingText is null-checked here and cleared when there is no rating, so a recycled
            // row does not keep an old average.
            if (holder.ratingText != null && dailyHelp.getRating() != null) {
                holder.ratingText.setText("" + dailyHelp.getRating().getAvg());
            } else if (holder.ratingText != null) {
                holder.ratingText.setText("");
            }
            // Both branches load into photoImage, so a recycled row never keeps another helper's
            // photo; the no-op listener in the else branch replaces any zoom listener left from an
            // earlier bind.
            if (dailyHelp.getPerson() != null && dailyHelp.getPerson().getPhoto() != null) {
                Glide.with(activity).applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).load(dailyHelp.getPerson().getPhoto()).apply(RequestOptions.circleCropTransform()).into(holder.photoImage);
                holder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DoorUtilities.getInstance().showProfileImageZoom(activity, dailyHelp.getPerson().getPhoto());
                    }
                });
            } else {
                Glide.with(activity).applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).load(R.drawable.ic_services_profile_placeholder).apply(RequestOptions.circleCropTransform()).into(holder.photoImage);

                holder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            // The average drives the star bar and the total shows in parentheses, e.g. avg 4 and
            // tot 12 give four stars and "(12)"; no rating gives zero stars and "(0)".
            if (dailyHelp.getRating() != null) {
                holder.ratingBar.setRating((float) dailyHelp.getRating().getAvg());
                holder.totalRatingText.setText("(" + dailyHelp.getRating().getTot() + ")");
            } else {
                holder.ratingBar.setRating(0);
                holder.totalRatingText.setText("(0)");
            }
            holder.flatCountText.setText("");

            // Mute controls are always hidden here; the availability row shows only while
            // isCurrentlyInSociety is true.
            holder.muteImage.setVisibility(View.GONE);
            holder.unmuteImage.setVisibility(View.GONE);
            holder.availabilityLayout.setVisibility(dailyHelp.isCurrentlyInSociety() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public DailyHelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_daily_help_item, parent, false);
        return new DailyHelpViewHolder(view);
    }

    public class DailyHelpViewHolder extends RecyclerView.ViewHolder {

        public TextView callText;
        public ImageView clockImage;
        public TextView endTimeText;
        public TextView flatCountText;
        public TextView gatePassText;
        public LinearLayout availabilityLayout;
        public LinearLayout callLayout;
        public LinearLayout gatePassLayout;
        public LinearLayout inviteLayout;
        public TextView nameText;
        public ImageView overflowButtonImage;
        public ImageView overflowImage;
        public ImageView photoImage;
        public RatingBar ratingBar;
        public TextView ratingText;
        public RelativeLayout headLayout;
        public TextView startTimeText;
        public TextView subtitleText;
        public ImageView muteImage;
        public ImageView unmuteImage;
        public TextView totalRatingText;
        public DropDownView dropDownView;
        public LinearLayout shareLayout;

        public DailyHelpViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.textViewName);
            overflowButtonImage = (ImageView) view.findViewById(R.id.overflow_image_button);
            headLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutHead);
            gatePassText = (TextView) view.findViewById(R.id.textViewGatePass);
            photoImage = (ImageView) view.findViewById(R.id.imageViewPhoto);
            subtitleText = (TextView) view.findViewById(R.id.textViewType);
            inviteLayout = (LinearLayout) view.findViewById(R.id.inviteImageView);
            callText = (TextView) view.findViewById(R.id.textViewCall);
            startTimeText = (TextView) view.findViewById(R.id.textViewStartTime);
            endTimeText = (TextView) view.findViewById(R.id.textViewEndTime);
            ratingText = (TextView) view.findViewById(R.id.textViewAvgRating);
            muteImage = (ImageView) view.findViewById(R.id.muteImageView);
            unmuteImage = (ImageView) view.findViewById(R.id.unmuteImageView);
            clockImage = (ImageView) view.findViewById(R.id.imageViewClock);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            totalRatingText = (TextView) view.findViewById(R.id.textViewTotalRating);
            flatCountText = (TextView) view.findViewById(R.id.flatCountTextView);
            overflowImage = (ImageView) view.findViewById(R.id.overflowImageView);
            callLayout = (LinearLayout) view.findViewById(R.id.llCall);
            gatePassLayout = (LinearLayout) view.findViewById(R.id.llGatePass);
            availabilityLayout = (LinearLayout) view.findViewById(R.id.linearLayoutAvailability);
            dropDownView = (DropDownView) view.findViewById(R.id.dropDownView);
            shareLayout = view.findViewById(R.id.llShare);
        }
    }

    /**
     * Replaces the list reference; no notify call is made here.
     */
    public void setHelps(List<DailyHelps> helps) {
        this.helps = helps;
    }
}
