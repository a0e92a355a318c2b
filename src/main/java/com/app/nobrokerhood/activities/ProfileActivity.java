/*
 * Shows one household helper's profile. From it the resident can rate the helper, call, pay, view
 * transactions, mute or unmute notifications, remove the helper, or add them to their own flat.
 * onCreate binds the views, then initFromIntent fills the header from a parcelled DailyHelps model
 * or records a deep-link entry that carries only a service id. setupViewPager then builds the
 * Attendance and Reviews tabs, and fetchRatingReviews loads ratings from the server; on deep-link
 * entry it fills the header from that response instead. Fields such as dailyHelp, isFromDeepLink,
 * isInviteHelp, currentRating and selectedRating carry state between these steps and the click
 * handlers. Each network action posts form parameters through ApiRequest and reacts in a
 * ResponseListener callback that updates views, sets a result or finishes the activity.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.bumptech.glide.Glide;
import com.app.nobrokerhood.fragments.AttendanceDialogFragment;
import com.app.nobrokerhood.fragments.AttendanceFragment;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.ReviewsFragment;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ApartmentNameAddress;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.HelpApartmentModel;
import com.app.nobrokerhood.models.Rating;
import com.app.nobrokerhood.models.RatingReviewResponse;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.models.UpdateRatingResponse;
import com.app.nobrokerhood.utilities.DropDownView;
import com.google.android.material.tabs.TabLayout;

import network.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppSession;
import app.api.ApiClient;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import com.bumptech.glide.request.RequestOptions;

/**
 * One onClick switch serves this class's own click targets: overflow, feedback bar, mute, unmute,
 * add-to-flat, pay, both call rows and transactions. The ApiClient.Callback side receives the
 * share-link result in onCallBack.
 */
public class ProfileActivity extends PromotionCardActivity implements View.OnClickListener, ApiClient.Callback {


    /**
     * Shown as a pair by initFromIntent and updateMuteIcons. muteImageView is the action to turn
     * notifications on, and unmuteImageView is shown while the level is APARTMENT. Invite mode and
     * unknown levels hide both.
     */
    private ImageView muteImageView, unmuteImageView;
    private LinearLayout availabilityLayout;

    /**
     * Whole-star count from the dialog rating bar, truncated to int by setupRatingListener. Submit
     * is refused while it is 0, and it is sent as the rating parameter.
     */
    private int selectedRating = 0;

    private TextView headerTextView, submitFeedbackTextView, feedbackHelpTypeTextView, helpTypeTextView, ratingCountTextView, attendanceTextView, feedbackNameTextView, callTextView, moreTimeTextView, apartmentsTextView, addToMyFlatTextView;


    private EditText feedbackEditText;

    /**
     * Helper model read from the bundleListModel extra. It stays null when that extra is absent,
     * as on deep-link entry, where the phone, helpType, personId and photo fields are filled from
     * the rating response instead.
     */
    public DailyHelps dailyHelp;

    /**
     * Trimmed feedback text captured when submit is tapped and posted as the review parameter. It
     * starts as an empty string, so the parameter map always gets a value.
     */
    private String review = "";
    /**
     * Copied from the bundleItem extra. When true, setupViewPager gives the Reviews fragment a
     * bundleItem argument.
     */
    private boolean isBundleItem = false;

    /**
     * Set from the bundleInviteHelp extra. This mode hides the overflow menu, the add-to-flat row,
     * both mute icons and the profile options, and shows the add bottom bar instead.
     */
    public boolean isInviteHelp = false;

    /**
     * Records the flag most recently passed to updateFeedbackVisibility.
     */
    private boolean attendanceTabSelected = false;

    /**
     * The resident's own rating for this helper. updateFeedbackVisibility shows the feedback bar
     * on a non-attendance tab only when this is above 0.
     */
    private double currentRating = 0.0;

    /**
     * Single progress dialog. It is shown on deep-link entry and dismissed by hideProgress when
     * the rating request returns. Its Loading argument is set in onCreate before any show.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    /**
     * Phone number taken from the rating response on deep-link entry; the call actions dial it in
     * that mode because no model is present.
     */
    private String phone;

    private LinearLayout addToMyFlatLinearLayout, llPay, llCall, llTransaction, llProfileOptions, addBottomLayout, llAddToMyFlat, llCallNewHelp;
    private DropDownView dropDownView;
    /**
     * True only when the intent carries a serviceId extra together with deepLink=true.
     */
    private boolean isFromDeepLink;
    /**
     * The next three fields come from the rating response in deep-link mode and are what
     * addToMyFlat posts in place of the model's values.
     */
    private String apartmentId;
    private String helpType;
    private String personId;
    private ImageView overflowImageView, greenImageView;
    private ScrollView feedbackScrollView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public RatingBar ratingBar, dialogRatingBar, bottomRatingBar;
    private ImageView profileImageView;
    private TextView nameTextView;
    private ReviewsFragment reviewsFragment;
    /**
     * Deep-link service id, appended to the rating reviews URL in place of dailyHelp.getId().
     */
    private String serviceId;
    /**
     * Deep-link photo URL, opened in the zoom view when the profile image is tapped.
     */
    private String photo;


    public RelativeLayout giveFeedbackLayout, feedbackBottomLayout, wrapperLayout;


    /**
     * Logs a pay-click event with empty extras, then opens the payment screen with the service id
     * and person name as extras.
     */
    private void openPayment(String serviceId, String personName) {
        DoorUtilities.getInstance().logEventWithExtras("Click", "Pay now clicked", new HashMap<>());
        Intent intent = new Intent(this, DailyHelpPaymentActivity.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("person_name", personName);
        startActivity(intent);
        AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

    }

    /**
     * Reads the launching intent and fills the header views from it. It must run after the views
     * are bound in onCreate and before setupViewPager, which hands dailyHelp and isBundleItem to
     * the tabs. A null intent is logged and leaves all fields at their defaults.
     */
    private void initFromIntent() {
        // Reset first so the flag reflects only this intent.
        isInviteHelp = false;
        Intent intent = getIntent();
        if (intent == null) {
            AppLog.error(getTAG(), "intent is null || model will not initialize");
            return;
        }
        if (intent.hasExtra("bundleInviteHelp")) {

            if (intent.getBooleanExtra("bundleInviteHelp", false)) {
                isInviteHelp = true;
            }
        }
        // The progress dialog shown here is dismissed by hideProgress when fetchRatingReviews gets
        // a response, or by the request error path.
        if (intent.hasExtra("serviceId") && intent.getBooleanExtra("deepLink", false)) {
            serviceId = intent.getStringExtra("serviceId");
            isFromDeepLink = true;
            showProgress();
        }
        // The overflow menu (remove, transactions) is offered only outside invite mode; onClick
        // also returns early for it in that mode.
        if (isInviteHelp) {
            overflowImageView.setVisibility(View.GONE);
        } else
            overflowImageView.setVisibility(View.VISIBLE);
        if (intent.hasExtra("bundleListModel")) {
            dailyHelp = intent.getParcelableExtra("bundleListModel");
            // A level that is non-null, non-empty and not NONE means notifications are on.
            // APARTMENT shows the unmute icon, and any other such value hides both icons. Null,
            // empty or NONE shows the mute icon so the user can switch notifications on.
            if (dailyHelp.getAttributes().getNotificationLevel() != null && !dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("") && !dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("NONE")) {
                if (dailyHelp.getAttributes().getNotificationLevel().equalsIgnoreCase("APARTMENT")) {
                    unmuteImageView.setVisibility(View.VISIBLE);
                    muteImageView.setVisibility(View.GONE);
                } else {
                    unmuteImageView.setVisibility(View.GONE);
                    muteImageView.setVisibility(View.GONE);
                }

            } else {
                unmuteImageView.setVisibility(View.GONE);
                muteImageView.setVisibility(View.VISIBLE);
            }
            nameTextView.setText(dailyHelp.getPerson().getName());
            feedbackNameTextView.setText(dailyHelp.getPerson().getName());


            ((GradientDrawable) helpTypeTextView.getBackground()).setColor(DoorUtilities.getRoleColor(dailyHelp.getAttributes().getType(), this));
            ((GradientDrawable) feedbackHelpTypeTextView.getBackground()).setColor(DoorUtilities.getRoleColor(dailyHelp.getAttributes().getType(), this));


            // The type is upper-cased before the display-name lookup and the result is upper-cased
            // again. A missing type looks up an empty string.
            helpTypeTextView.setText(DoorUtilities.getInstance().getDisplayNameForType(dailyHelp != null && dailyHelp.getAttributes() != null && dailyHelp.getAttributes().getType() != null ? dailyHelp.getAttributes().getType().toUpperCase() : "").toUpperCase());
            feedbackHelpTypeTextView.setText(dailyHelp.getAttributes().getType());
            // Without a rating object, the bottom feedback bar is hidden and the count reads (0).
            if (dailyHelp == null || dailyHelp.getRating() == null) {
                feedbackBottomLayout.setVisibility(View.GONE);
                if (dailyHelp.getRating() != null) {

                    ratingCountTextView.setText(", " + dailyHelp.getRating().getTot() + " Ratings");
                } else {
                    ratingCountTextView.setText("(0)");
                }
            } else {
                // A current rating of 0 means this resident has not rated yet, so the feedback bar
                // stays hidden. Otherwise the rating is copied into currentRating and both
                // editable bars, and updateFeedbackVisibility decides whether the bar shows.
                if (dailyHelp.getRating().getCurrentRating() == 0) {
                    feedbackBottomLayout.setVisibility(View.GONE);

                } else {
                    currentRating = dailyHelp.getRating().getCurrentRating();
                    dialogRatingBar.setRating((float) dailyHelp.getRating().getCurrentRating());
                    bottomRatingBar.setRating((float) dailyHelp.getRating().getCurrentRating());
                    updateFeedbackVisibility(false);

                }
                // The header bar shows the average and the count. For example, avg 4.2 and tot 15
                // call setRating(4.2f) and show the text ', 15 Ratings'.
                ratingBar.setRating((float) dailyHelp.getRating().getAvg());
                ratingCountTextView.setText(", " + dailyHelp.getRating().getTot() + " Ratings");
            }
            // Only the first apartment group is read. Its flat names are joined with commas (two
            // flats named X and Y give 'X, Y'), and the same names feed the drop-down.
            List<HelpApartmentModel> apartments = dailyHelp.getApartments();
            if (apartments != null && apartments.size() > 0 && apartments.get(0).getApartments() != null && apartments.get(0).getApartments().size() > 0) {
                String apartmentName = "";
                List<String> apartmentList = new ArrayList<>();
                for (Apartment apartment : apartments.get(0).getApartments()) {

                    apartmentList.add(apartment.getName());
                    if (apartmentName.length() > 0)
                        apartmentName += ", ";
                    apartmentName += apartment.getName();
                }
                apartmentsTextView.setText(apartmentName);

                // If the resident's current apartment id occurs, case-insensitively, in the joined
                // id string, the helper already serves this flat. The label becomes Already Added,
                // which onClick's llAddToMyFlat case checks to skip the add request.
                String joinApartmentIds = DoorUtilities.getInstance().joinApartmentIds(apartments.get(0).getApartments());
                if (joinApartmentIds.toLowerCase().contains(DoorUtilities.getInstance().getApartment2().getId().toLowerCase())) {
                    addToMyFlatTextView.setText("Already Added");
                    addToMyFlatTextView.setOnClickListener(null);
                }
                dropDownView.setApartments(apartmentList, "Flat", "No Apartment");
            } else {
                apartmentsTextView.setText("No Apartment");
                dropDownView.setApartments(new ArrayList<>(), "Flat", "No Apartment");
            }
            if (isInviteHelp) {
                addToMyFlatLinearLayout.setVisibility(View.GONE);
            }
            // Invite mode reads a single attendance record; otherwise the first entry of the
            // attendances list is shown.
            if (isInviteHelp) {
                if (dailyHelp.getAttendance() == null) {
                    attendanceTextView.setText("Has not come yet");
                } else {
                    String attendance = "";
                    // The long in/out times are formatted as epoch milliseconds on a 12-hour
                    // clock. An in-time with a zero out-time means the helper is still inside,
                    // giving text like '09:15 AM - Still Inside' plus the green indicator.
                    // Otherwise both times are shown, as in '09:15 AM - 11:40 AM'.
                    if (dailyHelp.getAttendance() != null && dailyHelp.getAttendance().getInTime() != 0 && dailyHelp.getAttendance().getOutTime() == 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        attendance = sdf.format(dailyHelp.getAttendance().getInTime());
                        attendance += " - Still Inside";
                        greenImageView.setVisibility(View.VISIBLE);


                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        attendance += sdf.format(dailyHelp.getAttendance().getInTime());
                        attendance += " - ";
                        attendance += sdf.format(dailyHelp.getAttendance().getOutTime());
                    }
                    attendanceTextView.setText(attendance);
                }

            } else {
                String attendance = "";
                // A null or empty list shows the not-yet-arrived text and leaves the green
                // indicator untouched.
                if (dailyHelp.getAttendances() == null || dailyHelp.getAttendances().size() == 0) {
                    attendanceTextView.setText("Has not come yet");
                } else {
                    if (dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() > 0) {
                        if (dailyHelp.getAttendances().get(0).getInTime() != 0 && dailyHelp.getAttendances().get(0).getOutTime() == 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            attendance = sdf.format(dailyHelp.getAttendances().get(0).getInTime());
                            attendance += " - Still Inside";
                            attendanceTextView.setText(attendance);
                            greenImageView.setVisibility(View.VISIBLE);

                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            attendance += sdf.format(dailyHelp.getAttendances().get(0).getInTime());
                            attendance += " - ";
                            attendance += sdf.format(dailyHelp.getAttendances().get(0).getOutTime());
                            attendanceTextView.setText(attendance);
                        }

                    }

                }
                // With more than one attendance entry the extra count is shown; for example, 3
                // entries give '+ 2 more'. Tapping it opens a dialog listing all entries under
                // today's date.
                if (dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() > 1) {
                    moreTimeTextView.setVisibility(View.VISIBLE);
                    int amount = dailyHelp.getAttendances().size() - 1;
                    moreTimeTextView.setText("+ " + amount + " more");

                    moreTimeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dailyHelp != null && dailyHelp.getAttendances() != null && dailyHelp.getAttendances().size() > 0) {
                                Date calendar = new Date();
                                // The label is day of month, then the month name picked from
                                // ApiUrls.monthNames by the zero-based getMonth, then the year.
                                // 1900 is added back because Date.getYear counts from 1900.
                                String date = calendar.getDate() + " " + ApiUrls.monthNames[calendar.getMonth()] + " " + ((calendar.getYear() + 1900));
                                AttendanceDialogFragment fragmentManipulationDialogFragment = new AttendanceDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("date", date);
                                bundle.putParcelableArrayList("list", dailyHelp.getAttendances());
                                fragmentManipulationDialogFragment.setArguments(bundle);
                                fragmentManipulationDialogFragment.show(getSupportFragmentManager(), "AttendanceDialogFragment");
                            }
                        }
                    });
                } else {
                    moreTimeTextView.setVisibility(View.GONE);
                }
            }
        }


        // Read last, but still before setupViewPager uses it.
        if (intent.hasExtra("bundleItem")) {
            isBundleItem = intent.getBooleanExtra("bundleItem", false);

        }


    }

    /**
     * Requests ratings and reviews by serviceId in deep-link mode or by dailyHelp's id otherwise,
     * and hands the response to the Reviews fragment before updating the header. It runs from
     * onCreate and again after a successful rating submit. reviewsFragment must already exist, so
     * setupViewPager has to run first.
     */
    private void fetchRatingReviews() {
        ResponseListener ratingResponseListener = new ResponseListener<RatingReviewResponse>() {
            @Override
            public void onSuccess(RatingReviewResponse response) {
                try {
                    // Dismissed before any parsing, so the dialog closes even if a later step
                    // throws.
                    hideProgress();
                    reviewsFragment.onSuccess(response);
                    // On deep-link entry there is no parcelled model, so the phone, type, person
                    // id, photo, name and apartments all come from this response. The profile
                    // options are swapped for the add bar.
                    if (response != null && response.getData() != null && isFromDeepLink) {
                        phone = response.getData().getPersonal_info().getPhone();
                        helpType = response.getData().getType();
                        if (AppSession.INSTANCE.getApartment() != null) {
                            // The session's current apartment becomes the target flat for a later
                            // addToMyFlat call.
                            apartmentId = AppSession.INSTANCE.getApartment().getId();
                        }
                        personId = response.getData().getPersonal_info().getId();
                        photo = response.getData().getPersonal_info().getPhoto();
                        List<ApartmentNameAddress> apartments = response.getData().getApartments();
                        llProfileOptions.setVisibility(View.GONE);
                        addBottomLayout.setVisibility(View.VISIBLE);
                        ((GradientDrawable) helpTypeTextView.getBackground()).setColor(DoorUtilities.getRoleColor(response.getData().getType(), ProfileActivity.this));
                        nameTextView.setText(response.getData().getPersonal_info().getName());
                        helpTypeTextView.setText(DoorUtilities.getInstance().getDisplayNameForType(response.getData().getAttributes() != null && response.getData().getAttributes().getType() != null ? response.getData().getType().toUpperCase() : "").toUpperCase());

                        reviewsFragment.setRatingVisiblity();
                        addToMyFlatLinearLayout.setVisibility(View.GONE);
                        if (response.getData().getPersonal_info() != null && response.getData().getPersonal_info().getPhoto() != null) {
                            Glide.with(ProfileActivity.this).
                                    applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).
                                    load(response.getData().getPersonal_info().getPhoto()).apply(RequestOptions.circleCropTransform()).into(profileImageView);
                            // Set up only when a photo exists. The zoom uses the stored photo in
                            // deep-link mode and the model's photo otherwise.
                            profileImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isFromDeepLink) {
                                        DoorUtilities.getInstance().showProfileImageZoom(ProfileActivity.this, photo);
                                    } else {
                                        DoorUtilities.getInstance().showProfileImageZoom(ProfileActivity.this, dailyHelp.getPerson().getPhoto());
                                    }
                                }
                            });
                        }
                        // Same apartment join and already-added check as initFromIntent, but it
                        // sets the label from the string resource.
                        if (apartments != null && apartments.size() > 0 && apartments.get(0).getApartments() != null && apartments.get(0).getApartments().size() > 0) {
                            String apartmentName = "";
                            List<String> apartmentList = new ArrayList<>();
                            for (Apartment ad : apartments.get(0).getApartments()) {
                                apartmentList.add(ad.getName());
                                if (apartmentName.length() > 0) {
                                    apartmentName = apartmentName + ", ";

                                }
                                apartmentName += ad.getName();

                            }
                            apartmentsTextView.setText(apartmentName);

                            String ids = DoorUtilities.getInstance().joinApartmentIds(apartments.get(0).getApartments());
                            if (ids.toLowerCase().
                                    contains(DoorUtilities.getInstance().getApartment2().getId().toLowerCase())) {
                                addToMyFlatTextView.setText(R.string.already_added);
                                addToMyFlatTextView.setOnClickListener(null);
                            }
                            dropDownView.setApartments(apartmentList, "Flat", "No Apartment");
                        } else {
                            apartmentsTextView.setText(R.string.no_apartment);
                            dropDownView.setApartments(new ArrayList<>(), "Flat", "No Apartment");

                        }
                        // The response count is shown in parentheses, for example 12 gives '(12)'.
                        // The resident's own rating is truncated to int, and a value above 0 marks
                        // them as having rated and sets the bottom bar.
                        ratingBar.setRating((float) response.getData().getRating().getAvg());
                        ratingCountTextView.setText("(" + response.getData().getRating().getRating_count() + ")");
                        int rating = (int) response.getData().getRating().getCurr().getRating();
                        if (rating > 0) {
                            reviewsFragment.setRatingVisiblity();
                            currentRating = response.getData().getRating().getCurr().getRating();
                            updateFeedbackVisibility(false);
                            if (isInviteHelp) {
                                feedbackBottomLayout.setVisibility(View.GONE);
                                reviewsFragment.setRatingVisiblity();
                                addBottomLayout.setVisibility(View.VISIBLE);
                                muteImageView.setVisibility(View.GONE);
                                unmuteImageView.setVisibility(View.GONE);
                            }
                            bottomRatingBar.setRating(rating);
                        }
                    } else {
                        // Normal entry: the server's average and count overwrite what
                        // initFromIntent drew from the model. currentRating here is taken from the
                        // parcelled model.
                        if (response != null && response.getData() != null && response.getData().getRating() != null) {
                            ratingBar.setRating((float) response.getData().getRating().getAvg());
                            ratingCountTextView.setText("(" + response.getData().getRating().getRating_count() + ")");
                            int rating = (int) response.getData().getRating().getCurr().getRating();
                            if (rating > 0) {
                                reviewsFragment.setRatingVisiblity();
                                currentRating = dailyHelp.getRating().getCurrentRating();

                                updateFeedbackVisibility(false);
                                if (isInviteHelp) {
                                    feedbackBottomLayout.setVisibility(View.GONE);
                                    reviewsFragment.setRatingVisiblity();
                                    addBottomLayout.setVisibility(View.VISIBLE);
                                    muteImageView.setVisibility(View.GONE);
                                    unmuteImageView.setVisibility(View.GONE);
                                }
                                bottomRatingBar.setRating(rating);
                            }
                        }
                        List<ApartmentNameAddress> apartments = response.getData().getApartments();

                        // In invite mode only the already-added check runs. With no apartments the
                        // attendance line is cleared.
                        if (isInviteHelp) {
                            if (apartments != null && apartments.size() > 0 && apartments.get(0).getApartments() != null && apartments.get(0).getApartments().size() > 0) {
                                String joinApartmentIds = DoorUtilities.getInstance().joinApartmentIds(apartments.get(0).getApartments());
                                if (joinApartmentIds.toLowerCase().contains(DoorUtilities.getInstance().getApartment2().getId().toLowerCase())) {
                                    addToMyFlatTextView.setText(R.string.already_added);
                                    addToMyFlatTextView.setOnClickListener(null);
                                }
                            } else {
                                attendanceTextView.setText("");
                            }

                        } else {
                            if (dailyHelp.getAttributes() != null && isInviteHelp) {
                                if (dailyHelp.getAttendance() == null) {
                                    attendanceTextView.setText(R.string.has_not_come_yet);
                                } else {
                                    String attendance = "";
                                    if (dailyHelp.getAttendance() != null && dailyHelp.getAttendance().getInTime() != 0 && dailyHelp.getAttendance().getOutTime() == 0) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                        attendance = sdf.format(dailyHelp.getAttendance().getInTime());
                                        attendance += " - Still Inside";
                                        attendanceTextView.setText(attendance);
                                        greenImageView.setVisibility(View.VISIBLE);

                                    } else {
                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                        attendance += sdf.format(dailyHelp.getAttendance().getInTime());
                                        attendance += " - ";
                                        attendance += sdf.format(dailyHelp.getAttendance().getOutTime());
                                        attendanceTextView.setText(attendance);
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while filling views is printed and swallowed, so the screen
                    // keeps whatever was set before the failure.
                    e.printStackTrace();
                }
            }

            // On failure the dialog is dismissed. A deep-link screen has no model to fall back on,
            // so it closes.
            @Override
            public void onError(VolleyError error) {
                hideProgress();
                if (isFromDeepLink) {
                    finish();

                }
            }
        };
        // Both branches send method code 0 with no parameters behind a 'Please wait...' dialog;
        // only the id appended to the URL differs.
        if (isFromDeepLink) {
            ApiRequest<RatingReviewResponse> apiRequest = new ApiRequest<RatingReviewResponse>
                    (ApiUrls.dailyHelpRatingReviewsUrl + serviceId, null, 0, ratingResponseListener, RatingReviewResponse.class);
            apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());


        } else {
            ApiRequest<RatingReviewResponse> apiRequest = new ApiRequest<RatingReviewResponse>
                    (ApiUrls.dailyHelpRatingReviewsUrl + dailyHelp.getId(), null, 0, ratingResponseListener, RatingReviewResponse.class);
            apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
        }


    }

    /**
     * Hides the keyboard before the panel so the keyboard does not stay open after the feedback
     * text field disappears.
     */
    private void hideFeedback() {
        DoorUtilities.hideKeyboard(ProfileActivity.this);
        giveFeedbackLayout.setVisibility(View.GONE);
    }

    /**
     * Each change of the dialog bar updates selectedRating, including changes made by setRating in
     * code, since fromUser is not checked. Half stars are truncated, so 3.5 becomes 3.
     */
    private void setupRatingListener() {
        dialogRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedRating = (int) rating;
            }
        });
    }


    /**
     * true means notifications are on, showing the unmute icon; false shows the mute icon.
     */
    private void updateMuteIcons(boolean b) {
        if (b) {
            muteImageView.setVisibility(View.GONE);
            unmuteImageView.setVisibility(View.VISIBLE);
        } else {
            muteImageView.setVisibility(View.VISIBLE);
            unmuteImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Tab 0 is Attendance, given dailyHelp under the bundleInviteHelp key; tab 1 is Reviews.
     * updateFeedbackVisibility tests position 0, and submitRating selects tab 1 by index, so the
     * order matters. reviewsFragment is created here, so fetchRatingReviews must run after this
     * method.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        reviewsFragment = new ReviewsFragment();
        AttendanceFragment attendanceFragment = new AttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleInviteHelp", dailyHelp);
        attendanceFragment.setArguments(bundle);
        adapter.addFragment(attendanceFragment, "Attendance");
        if (isBundleItem) {
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("bundleItem", true);
            reviewsFragment.setArguments(bundle1);
        }
        bundle.putBoolean("isProfile", isInviteHelp);
        bundle.putBoolean("isFromDeepLink", isFromDeepLink);
        adapter.addFragment(reviewsFragment, "Reviews");
        viewPager.setAdapter(adapter);

        // The pager starts on tab 0, so the feedback bar starts hidden.
        updateFeedbackVisibility(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaving the attendance tab lets the bar show if the resident has rated. Invite
                // mode also refreshes the Reviews fragment's rating view.
                if (position == 0) {
                    updateFeedbackVisibility(true);

                } else {
                    updateFeedbackVisibility(false);
                    if (isInviteHelp) {
                        reviewsFragment.setRatingVisiblity();
                    }
                }

            }
        });

    }

    /**
     * Preloads the dialog bar with the resident's earlier rating. Through the rating listener this
     * also sets selectedRating, so resubmitting without touching the stars resends the old value.
     */
    private void showCurrentRating() {
        if (dailyHelp != null && dailyHelp.getRating() != null) {
            setDialogRating((int) dailyHelp.getRating().getCurrentRating());
        }
    }

    /**
     * Dismisses only while visible, so extra calls, or calls on normal entry where it was never
     * shown, do nothing.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog != null) {
            // Tagged with the activity tag on the support fragment manager.
            progressDialog.show(getSupportFragmentManager(), getTAG());
        }

    }

    /**
     * Posts type, personId and apartmentId to add the helper to the resident's flat. Deep-link
     * mode uses the values saved from the rating response; otherwise it uses the model plus the
     * session apartment. Status 1 flags the session for refresh, returns result code 2 with
     * personID and apartmentId, and closes the screen. Any other status toasts the server message.
     */
    public void addToMyFlat(DailyHelps helps) {

        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                try {


                    if (response != null) {
                        if (response.getSts() == 1) {
                            // Flags the session as needing a refresh.
                            AppSession.INSTANCE.setRefreshing(true);
                            if (isFromDeepLink) {
                                // The label change is set just before finish closes the screen.
                                addToMyFlatTextView.setText(getResources().getText(R.string.profile_added));
                                Intent intent = new Intent();
                                intent.putExtra("personID", personId);
                                if (AppSession.INSTANCE.getApartment() != null) {
                                    intent.putExtra("apartmentId", AppSession.INSTANCE.getApartment().getId());
                                }
                                setResult(2, intent);
                                finish();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("personID", helps.getPerson().getId());
                                if (AppSession.INSTANCE.getApartment() != null) {
                                    intent.putExtra("apartmentId", AppSession.INSTANCE.getApartment().getId());
                                }
                                setResult(2, intent);
                                finish();
                            }

                        } else {
                            DoorUtilities.getInstance().showToast(response.getMsg(), ProfileActivity.this);
                        }
                    } else {
                        DoorUtilities.getInstance().showToast("Something went wrong", ProfileActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        Map<String, String> params = new HashMap<>();
        if (isFromDeepLink) {
            params.put("type", helpType);
            params.put("personId", personId);
            params.put("apartmentId", apartmentId);
        } else {
            params.put("type", helps.getAttributes().getType());
            params.put("personId", helps.getPerson().getId());
            // apartmentId is left out of the request when no session apartment is set.
            if (AppSession.INSTANCE.getApartment() != null)
                params.put("apartmentId", AppSession.INSTANCE.getApartment().getId());
        }

        ApiRequest<Response> apiRequest = new ApiRequest<Response>
                (ApiUrls.addDailyHelpUrl, params, 1, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());


    }

    /**
     * Posts the selected stars, the trimmed review, the helper type (MAID when the type is null),
     * the helper's person id and the session apartment id. On status 1 the model's rating is
     * replaced by the server's and the views are refreshed. Reviews are then reloaded and the
     * Reviews tab is selected; any other status shows the server message in a green toast.
     */
    public void submitRating(DailyHelps helps) {

        ResponseListener updateRatingResponseListener = new ResponseListener<UpdateRatingResponse>() {
            @Override
            public void onSuccess(UpdateRatingResponse updateRatingResponse) {
                if (updateRatingResponse != null) {
                    if (updateRatingResponse.getSts() == 1) {


                        // The response rating is patched before it replaces the model.
                        // currentRating becomes the stars just sent, and the total becomes the old
                        // total plus one, so 4 becomes 5. A null old rating is first replaced by a
                        // fresh Rating so its total can be read.
                        updateRatingResponse.getData().getRating().setCurrentRating(selectedRating);
                        if (dailyHelp.getRating() == null) {
                            dailyHelp.setRating(new Rating());
                        }
                        updateRatingResponse.getData().getRating().setTot(dailyHelp.getRating().getTot() + 1);
                        // After this assignment dailyHelp.getRating() is the response object
                        // itself, so the three setters below write back values it already holds.
                        dailyHelp.setRating(updateRatingResponse.getData().getRating());
                        dailyHelp.getRating().setCurrentRating(updateRatingResponse.getData().getRating().getCurrentRating());
                        dailyHelp.getRating().setAvg(updateRatingResponse.getData().getRating().getAvg());
                        dailyHelp.getRating().setTot(updateRatingResponse.getData().getRating().getTot());
                        // The header count uses the comma format, for example ', 5 Ratings'.
                        ratingCountTextView.setText(", " + dailyHelp.getRating().getTot() + " Ratings");


                        ratingBar.setRating((float) dailyHelp.getRating().getAvg());
                        bottomRatingBar.setRating((float) dailyHelp.getRating().getCurrentRating());
                        hideFeedback();
                        DoorUtilities.getInstance()
                                .showGreenToast(getString(R.string.thank_you_for_sharing_your_feedback), ProfileActivity.this);

                        // A positive rating lets the feedback bar show on a non-attendance tab,
                        // and the bottom bar gets the exact whole-star selection.
                        if (dailyHelp.getRating().getCurrentRating() > 0) {
                            reviewsFragment.setRatingVisiblity();
                            currentRating = dailyHelp.getRating().getCurrentRating();
                            updateFeedbackVisibility(false);
                            bottomRatingBar.setRating(selectedRating);
                        }
                        // Reloads reviews so the new entry appears, then switches to the Reviews
                        // tab at index 1.
                        fetchRatingReviews();
                        tabLayout.getTabAt(1).select();
                    } else {
                        DoorUtilities.getInstance().showGreenToast(updateRatingResponse.getMsg(), ProfileActivity.this);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        // The type goes as relationshipSubType, with MAID used when it is null.
        if (helps.getAttributes().getType() != null)
            params.put("relationshipSubType", helps.getAttributes().getType());
        else
            params.put("relationshipSubType", "MAID");
        params.put("rating", selectedRating + "");
        params.put("review", review);
        params.put("providedToId", helps.getPerson().getId());
        if (AppSession.INSTANCE.getApartment() != null)
            params.put("apartmentId", AppSession.INSTANCE.getApartment().getId());
        ApiRequest<UpdateRatingResponse> apiRequest = new ApiRequest<UpdateRatingResponse>
                (ApiUrls.baseUrl + "api/v1/rating/secured/resident/daily-help/add", params, 1, updateRatingResponseListener, UpdateRatingResponse.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    /**
     * Deactivates the helper by posting status=false with its id; the id is omitted when the model
     * or id is null. Status 1 flags the session for refresh and closes the screen. Otherwise the
     * server message, or a generic error for a null response, appears in a green toast.
     */
    public void removeDailyHelp(DailyHelps helps) {

        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        AppSession.INSTANCE.setRefreshing(true);
                        finish();
                    } else {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(), ProfileActivity.this);
                    }
                } else {
                    DoorUtilities.getInstance().showGreenToast("Something went wrong", ProfileActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("status", "false");
        if (helps != null && helps.getId() != null) {
            params.put("id", helps.getId());
        }
        ApiRequest<Response> apiRequest = new ApiRequest<Response>
                (ApiUrls.dailyHelpStatusUrl, params, 1, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
    }


    // The feedback bar is hidden on the attendance tab and shown on other tabs once a rating exists.
    public void updateFeedbackVisibility(boolean selected) {
        // The pager's current item decides, not only the flag. On page 0 the bar hides only when
        // selected is true. On any other page it shows exactly when currentRating is above 0. A
        // call with false while on page 0 leaves the bar as it was.
        attendanceTabSelected = selected;
        int selPos = viewPager.getCurrentItem();
        if (feedbackBottomLayout != null) {
            if (selected && selPos == 0) {
                feedbackBottomLayout.setVisibility(View.GONE);

            } else if (selPos != 0) {
                if (currentRating > 0)
                    feedbackBottomLayout.setVisibility(View.VISIBLE);
                else
                    feedbackBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the feedback panel and scrolls its scroll view to the bottom.
     */
    public void showFeedback() {
        giveFeedbackLayout.setVisibility(View.VISIBLE);
        feedbackScrollView.fullScroll(ScrollView.FOCUS_DOWN);

    }


    /**
     * Posts notification=true or false with the helper id, without a progress dialog. On status 1
     * the icons follow the requested state, and the model's level becomes APARTMENT or null. On a
     * failed status, a null response or a network error, the mute icon is shown and the level is
     * set to the opposite of the request. Exceptions while building the request are logged.
     */
    public void updateNotification(DailyHelps helps, boolean notification) {

        try {
            ResponseListener<Response> listener = new ResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response != null) {
                        if (response.getSts() == 1) {

                            // Status 1 means the server accepted the change.
                            updateMuteIcons(notification);
                            if (notification)
                                helps.getAttributes().setNotificationLevel("APARTMENT");
                            else
                                helps.getAttributes().setNotificationLevel(null);
                        } else {
                            updateMuteIcons(false);

                            if (notification)
                                helps.getAttributes().setNotificationLevel(null);
                            else
                                helps.getAttributes().setNotificationLevel("APARTMENT");
                            DoorUtilities.getInstance().showToast(response.getMsg(), ProfileActivity.this);
                        }
                    } else {
                        updateMuteIcons(false);

                        if (notification)
                            helps.getAttributes().setNotificationLevel(null);
                        else
                            helps.getAttributes().setNotificationLevel("APARTMENT");

                        DoorUtilities.getInstance().showToast("Something went wrong", ProfileActivity.this);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                    updateMuteIcons(false);
                    if (notification)
                        helps.getAttributes().setNotificationLevel(null);
                    else
                        helps.getAttributes().setNotificationLevel("APARTMENT");
                }
            };
            Map<String, String> params = new HashMap<>();
            params.put("notification", notification + "");
            params.put("id", helps.getId());

            ApiRequest<Response> apiRequest = new ApiRequest<Response>
                    (ApiUrls.dailyHelpNotificationUrl, params, 1, listener, Response.class);
            // Runs without a dialog, unlike the other requests here, so the icons change only when
            // the callback arrives.
            apiRequest.execute();
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Because the rating listener is attached, this also updates selectedRating when the value
     * changes.
     */
    public void setDialogRating(int currentRating) {
        dialogRatingBar.setRating(currentRating);
    }

    @Override
    public String getActivityName() {
        return "ProfileActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_profile;
    }

    /**
     * Binds views and listeners, then runs initFromIntent, setupViewPager, tab setup, photo
     * loading, showCurrentRating and fetchRatingReviews in that order. The views that
     * initFromIntent uses must be bound before it runs. Any exception stops the rest of setup and
     * is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {


            moreTimeTextView = (TextView) findViewById(R.id.moreTimeTextView);

            availabilityLayout = (LinearLayout) findViewById(R.id.linearLayoutAvailability);


            greenImageView = findViewById(R.id.greenImageView);
            feedbackScrollView = findViewById(R.id.feedbackScroll);
            apartmentsTextView = (TextView) findViewById(R.id.apartments_text_view);
            addToMyFlatLinearLayout = (LinearLayout) findViewById(R.id.addToMyFlatLinearLayout);
            dropDownView = (DropDownView) findViewById(R.id.dropDownView);
            feedbackScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    AppLog.error(getTAG(), "-============================");
                }
            });

            // The progress dialog gets its loading text before initFromIntent can show it on
            // deep-link entry.
            Bundle loadingBundle = new Bundle();
            loadingBundle.putString("Loading", "Please wait...");
            progressDialog.setArguments(loadingBundle);

            wrapperLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWrapper);

            feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);
            feedbackEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    AppLog.error(getTAG(), getTAG());
                }
            });


            headerTextView = (TextView) findViewById(R.id.headerTextView);
            headerTextView.setText(getResources().getString(R.string.Profile));
            findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.closeFeebackImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedback();
                }
            });

            overflowImageView = (ImageView) findViewById(R.id.overflowImageView);

            overflowImageView.setOnClickListener(this);
            bottomRatingBar = (RatingBar) findViewById(R.id.bottomRatingBar);
            feedbackBottomLayout = (RelativeLayout) findViewById(R.id.feedbackBottomRelativeLayout);
            feedbackBottomLayout.setOnClickListener(this);
            dialogRatingBar = (RatingBar) findViewById(R.id.dialogRatingBar);
            llAddToMyFlat = (LinearLayout) findViewById(R.id.llAddToMyFlat);
            llCallNewHelp = (LinearLayout) findViewById(R.id.llCallNewHelp);
            // Attached before initFromIntent and showCurrentRating set the dialog bar, so those
            // preset values also reach selectedRating.
            setupRatingListener();
            addToMyFlatTextView = (TextView) findViewById(R.id.addToMyFlatTextView);
            llAddToMyFlat.setOnClickListener(this);
            callTextView = (TextView) findViewById(R.id.callTextView);
            llCallNewHelp.setOnClickListener(this);
            addBottomLayout = (LinearLayout) findViewById(R.id.addBottomRelativeLayout);
            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            ratingCountTextView = (TextView) findViewById(R.id.ratingCountTextView);
            helpTypeTextView = (TextView) findViewById(R.id.helpTypeTextView);
            feedbackHelpTypeTextView = (TextView) findViewById(R.id.feedbackHelpTypeTextView);
            attendanceTextView = (TextView) findViewById(R.id.apartmentListTextView);
            nameTextView = (TextView) findViewById(R.id.nameTextView);
            feedbackNameTextView = (TextView) findViewById(R.id.feedbackNameTextView);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            muteImageView = findViewById(R.id.muteImageView);
            unmuteImageView = findViewById(R.id.unmuteImageView);

            llPay = findViewById(R.id.llPay);
            llCall = findViewById(R.id.llCall);
            llTransaction = findViewById(R.id.ll_transaction);
            llProfileOptions = findViewById(R.id.ll_profile_options);
            muteImageView.setOnClickListener(this);

            unmuteImageView.setOnClickListener(this);

            llPay.setOnClickListener(this);
            llCall.setOnClickListener(this);
            llTransaction.setOnClickListener(this);

            submitFeedbackTextView = (TextView) findViewById(R.id.submitFeedbackTextView);
            submitFeedbackTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The review is captured at tap time, then a rating of at least one star is
                    // required before submitRating runs. The refusal toast names the helper.
                    review = feedbackEditText.getText().toString().trim();
                    if (selectedRating > 0) {
                        submitRating(dailyHelp);
                    } else {
                        DoorUtilities.getInstance().showToast(getString(R.string.please_provide_rating_for) + " " + dailyHelp.getPerson().getName(), ProfileActivity.this);
                    }
                }
            });
            // Must run before setupViewPager, which passes dailyHelp and isBundleItem to the
            // fragments.
            initFromIntent();
            setupViewPager(viewPager);
            giveFeedbackLayout = (RelativeLayout) findViewById(R.id.giveFeedbackRelativeLayout);
            giveFeedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFeedback();
                }
            });
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Links the tabs to the pager, so tab titles come from TabPagerAdapter.getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            profileImageView = findViewById(R.id.circleImageView);
            ImageView imageView = findViewById(R.id.feedbackImageViewUser);
            // Loads the model's photo as a circle into both the feedback panel and the header.
            // Deep-link entry has no model, so fetchRatingReviews loads the header photo there.
            if (dailyHelp != null && dailyHelp.getPerson() != null && dailyHelp.getPerson().getPhoto() != null) {
                Glide.with(this).
                        applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).
                        load(dailyHelp.getPerson().getPhoto()).apply(RequestOptions.circleCropTransform()).into(imageView);
                Glide.with(this).
                        applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).
                        load(dailyHelp.getPerson().getPhoto()).apply(RequestOptions.circleCropTransform()).into(profileImageView);
                profileImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoorUtilities.getInstance().showProfileImageZoom(ProfileActivity.this, dailyHelp.getPerson().getPhoto());
                    }
                });
            }
            // Runs after the pager exists, because the rating it sets can be followed by
            // updateFeedbackVisibility calls that read the pager.
            showCurrentRating();
            fetchRatingReviews();
            // The availability row is shown only while the model reports the helper as currently
            // in the society.
            if (dailyHelp != null && availabilityLayout != null)
                availabilityLayout.setVisibility(dailyHelp.isCurrentlyInSociety() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches by view id. Pay, transactions and the existing-helper call row read dailyHelp's
     * id, name or phone, so they rely on a parcelled model.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.overflowImageView:
                // The overflow icon is hidden in invite mode, and this return also ignores a click
                // in that mode.
                if (isInviteHelp) {
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.getMenu().add("Remove");
                popupMenu.getMenu().add(getString(R.string.view_all_transaction));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // Items are matched by title text, so these checks must use the same
                        // strings the menu was built with.
                        if (menuItem.getTitle().toString().equalsIgnoreCase("Remove")) {
                            if (dailyHelp != null) {
                                removeDailyHelp(dailyHelp);
                            } else {
                                AppLog.logException(new Exception("daily help model is null in profileActivity"));
                            }

                        }

                        if (menuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.view_all_transaction))) {
                            Intent intent = new Intent(ProfileActivity.this, ServiceTransactionHistoryActivity.class);
                            intent.putExtra("service_id", dailyHelp.getId());
                            intent.putExtra("person_name", dailyHelp.getPerson().getName());
                            startActivity(intent);


                        }


                        return true;
                    }
                });
                popupMenu.show();
                break;
            case R.id.feedbackBottomRelativeLayout:

                // Prefills the panel with the resident's earlier stars and review text, so editing
                // starts from the saved values.
                if (dailyHelp.getRating() != null && dailyHelp.getRating().getCurrentRating() != 0) {
                    dialogRatingBar.setRating((float) dailyHelp.getRating().getCurrentRating());
                }
                if (dailyHelp != null && dailyHelp.getRating() != null && dailyHelp.getRating().getCurrReview() != null) {
                    feedbackEditText.setText(dailyHelp.getRating().getCurrReview());
                }
                showFeedback();
                break;
            case R.id.muteImageView:
                // The mute icon is shown while notifications are off; tapping it switches them on
                // without confirmation.
                updateNotification(dailyHelp, true);
                break;
            case R.id.unmuteImageView:
                // Notifications are muted once the user confirms.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Do you really want to mute the notification ?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A placeholder level is set while the request runs; the callback replaces
                        // it with APARTMENT or null.
                        dailyHelp.getAttributes().setNotificationLevel("loading");
                        updateNotification(dailyHelp, false);
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
                break;

            case R.id.llAddToMyFlat:
                // Skips the request when initFromIntent set the label to exactly 'Already Added',
                // compared case-insensitively.
                if (!addToMyFlatTextView.getText().toString().equalsIgnoreCase("Already Added")) {
                    addToMyFlat(dailyHelp);
                }

                break;
            case R.id.llPay:
                openPayment(dailyHelp.getId(), dailyHelp.getPerson().getName());
                break;
            case R.id.llCall:
                // Without CALL_PHONE permission, a runtime request goes out with code 102 and
                // onRequestPermissionsResult dials once it is granted. Below API 23 no request is
                // made, and the tap just returns.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 102);
                    }
                    return;
                } else {
                    DoorUtilities.getInstance().dialNumberFromActivity(dailyHelp.getPerson().getPhone(), this);
                }
                break;
            case R.id.ll_transaction:
                Intent intent = new Intent(ProfileActivity.this, ServiceTransactionHistoryActivity.class);
                intent.putExtra("service_id", dailyHelp.getId());
                intent.putExtra("person_name", dailyHelp.getPerson().getName());
                startActivity(intent);
                break;
            case R.id.llCallNewHelp:
                // Same permission flow as llCall. Deep-link mode dials the phone from the rating
                // response.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 102);
                    }
                    return;
                } else {
                    if (isFromDeepLink) {
                        DoorUtilities.getInstance().dialNumberFromActivity(phone, this);
                    } else {
                        DoorUtilities.getInstance().dialNumberFromActivity(dailyHelp.getPerson().getPhone(), this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-null response is cast to ShortUrlResponse, and its message text is shared. A null
     * response shows a share-failure toast.
     */
    @Override
    public void onCallBack(Object response, String screen) {

        if (response != null) {
            ShortUrlResponse urlResponse = (ShortUrlResponse) response;
            String shareUrl = urlResponse.getData().getMessage();
            DoorUtilities.getInstance().shareText(shareUrl, ProfileActivity.this);
        } else {
            DoorUtilities.getInstance().showToast(getString(R.string.fail_share_profile), ProfileActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for request code 102 with the first result granted, choosing the deep-link
        // phone or the model's phone as onClick does.
        if (requestCode == 102 && permissions != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isFromDeepLink) {
                DoorUtilities.getInstance().dialNumberFromActivity(phone, this);
            } else {
                DoorUtilities.getInstance().dialNumberFromActivity(dailyHelp.getPerson().getPhone(), this);
            }
        }
    }

    /**
     * Reapplies the mode-specific bottom bars on each resume. Invite mode shows the add bar and
     * hides feedback, mute icons and options. Deep link shows the add bar. Normal entry hides it
     * and shows the profile options.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isInviteHelp) {
            feedbackBottomLayout.setVisibility(View.GONE);
            addBottomLayout.setVisibility(View.VISIBLE);
            muteImageView.setVisibility(View.GONE);
            unmuteImageView.setVisibility(View.GONE);
            llProfileOptions.setVisibility(View.GONE);
        } else if (isFromDeepLink) {
            addBottomLayout.setVisibility(View.VISIBLE);
        } else {
            addBottomLayout.setVisibility(View.GONE);
            llProfileOptions.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills in the same order.
     * Position i therefore maps to the i-th fragment and the i-th title, and the order of
     * addFragment calls fixes the tab order.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
