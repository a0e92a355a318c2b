/*
 * Lets the resident rate and review a visitor in a dialog. onCreateView reads the visitor and an
 * optional earlier review from the arguments, then fills in the name, a type badge coloured by
 * role, and a photo chosen by fallback. A listener on the rating bar keeps selectedRating current.
 * Submit calls addRating, which refuses a zero rating and otherwise posts the rating. On success
 * the result is stored in the AppSession reviews map, and the dialog closes on any reply or error.
 * onStart stretches the window to full width on a transparent background.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.app.DoorAppController;
import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.app.nobrokerhood.models.RatingModelWrapper;
import com.app.nobrokerhood.models.ReviewList;
import com.app.nobrokerhood.models.Visitor;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class ServiceFeedbackDialogFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout giveFeedbackRelativeLayout;
    private TextView feedbackNameTextView;
    private TextView feedbackHelpTypeTextView;
    private EditText feedbackEditText;
    private RatingBar dialogRatingBar;
    private TextView submitFeedbackTextView;
    private ReviewList reviewList;
    private ImageView feedbackImageViewUser;
    private Visitor visitor;
    private ImageView closeImageView;
    /**
     * Written only by the rating bar listener. RatingBar also reports changes made in code, so the
     * prefill in onCreateView sets it too.
     */
    private int selectedRating;

    /**
     * Only the exact upper-case strings "CAB" and "DELIVERY" match; any other category gives an
     * empty list, so no logo is found.
     */
    private List<NotifyGateRemoteConfig> getCompanyList(String categoryType) {
        List<NotifyGateRemoteConfig> commonUseList = new ArrayList<>();
        if (categoryType.equals("CAB")) {
            commonUseList = DoorUtilities.getInstance().getCabCompanies();
        } else if (categoryType.equals("DELIVERY")) {
            commonUseList = DoorUtilities.getInstance().getDeliveryCompanies();
        }
        return commonUseList;
    }

    private void initRatingBarChangeListener() {
        dialogRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The int cast truncates half stars, so 3.5 is sent as 3.
                selectedRating = (int) rating;
                AppLog.error("Jordan", "onRatingChanged: " + selectedRating);
            }
        });
    }

    /**
     * Image sources in order: the profile pic, then the visitor photo, then a company logo matched
     * by display name, then the placeholder. URLs are loaded as given.
     */
    private void setProfileImage(String staffName, String categoryType) {
        if (visitor.getVisitorProfile() != null && !TextUtils.isEmpty(visitor.getVisitorProfile().getProfilePic())) {
            Glide.with(this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder)).load(visitor.getVisitorProfile().getProfilePic()).apply(RequestOptions.circleCropTransform()).into(feedbackImageViewUser);
            DoorUtilities.getInstance().setClickListenerNoIndex(visitor.getVisitorProfile().getProfilePic(), (BaseScreenshotActivity) getActivity(), feedbackImageViewUser, true);
        } else if (visitor.getVisitor() != null && visitor.getVisitor().getPhoto() != null && visitor.getVisitor().getPhoto().length() > 0) {
            Glide.with(this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder)).load(visitor.getVisitor().getPhoto()).apply(RequestOptions.circleCropTransform()).into(feedbackImageViewUser);
            DoorUtilities.getInstance().setClickListenerNoIndex(visitor.getVisitor().getPhoto(), (BaseScreenshotActivity) getActivity(), feedbackImageViewUser, true);
        } else if (staffName != null && !TextUtils.isEmpty(staffName) && categoryType != null && !TextUtils.isEmpty(categoryType)) {
            boolean found = false;
            List<NotifyGateRemoteConfig> commonServicesTypeList = getCompanyList(categoryType);
            for (NotifyGateRemoteConfig item : commonServicesTypeList) {
                if (item.getDisplayName().equalsIgnoreCase(staffName)) {
                    // The logo URL is the shared logo base URL with the item's icon name appended.
                    String imageUrl = DoorUtilities.getInstance().getLogoBaseUrl() + item.getIconName();
                    Glide.with(this).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(feedbackImageViewUser);
                    found = true;
                }
            }
            if (!found) {
                Glide.with(this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder)).load(Integer.valueOf(R.drawable.ic_services_profile_placeholder)).apply(RequestOptions.circleCropTransform()).into(feedbackImageViewUser);
            }
        } else {
            Glide.with(this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder)).load(Integer.valueOf(R.drawable.ic_services_profile_placeholder)).apply(RequestOptions.circleCropTransform()).into(feedbackImageViewUser);
        }
    }

    private void setTextViewDrawableColor(TextView textView) {
        if (textView.getBackground() != null) {
            // Tints the background with the role colour, keyed by the subtype when present and
            // otherwise by the type, upper-cased.
            textView.getBackground().setColorFilter(new PorterDuffColorFilter(DoorUtilities.getRoleColor((!TextUtils.isEmpty(visitor.getVisitorSubType()) ? visitor.getVisitorSubType() : visitor.getVisitorType()).toUpperCase(), getContext()), PorterDuff.Mode.SRC_IN));
        }

    }

    public void addRating(Visitor visitor) {

        network.ResponseListener<RatingModelWrapper> responseListener = new network.ResponseListener<RatingModelWrapper>() {
            @Override
            public void onSuccess(RatingModelWrapper response) {
                // sts 1 stores the returned rating under the visit id and shows a thank-you; sts 0
                // shows the server's message. A null reply or any other status only dismisses, and
                // every reply closes the dialog.
                if (response != null && response.getSts() == 1) {
                    AppLog.error("Jordan", "onSuccess: " + response.toString());
                    AppSession.INSTANCE.getReviews().put(visitor.getId(), response.getData().getVisitorRating());

                    DoorUtilities.getInstance().showGreenToast(getString(R.string.thank_you_for_sharing_your_feedback), DoorAppController.getInstance());
                } else if (response != null && response.getSts() == 0) {
                    DoorUtilities.getInstance().showToast(response.getMsg(), DoorAppController.getInstance());
                }
                dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                dismiss();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // The type is sent raw while the badge shows a display name. A visitor without a nested
        // visitor object throws a NullPointerException on the next two lines.
        params.put("relationshipSubType", visitor.getVisitorType());
        params.put("rating", "" + selectedRating);
        params.put("review", feedbackEditText.getText().toString().trim());
        params.put("providedToId", visitor.getVisitor().getId());
        params.put("providedToPhone", visitor.getVisitor().getPhone());
        AppSession appSession = AppSession.INSTANCE;
        if (appSession.getApartment() != null) {
            params.put("apartmentId", appSession.getApartment().getId());
        }
        params.put("visitId", visitor.getId());
        // selectedRating is an int, so an untouched bar always yields "0". That blocks the request
        // and shows a toast naming the visitor, or "NA" when there is no name.
        if (!TextUtils.isEmpty(params.get("rating")) && params.get("rating").equalsIgnoreCase("0")) {
            String name = visitor.getVisitorName() != null ? visitor.getVisitorName() : "NA";
            DoorUtilities.getInstance().showToast(String.format("%s %s", getString(R.string.please_provide_rating_for), name), DoorAppController.getInstance());
        } else {
            ApiRequest<RatingModelWrapper> upComingBookingApiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/rating/secured/resident/visitor/add", params, Request.Method.POST, responseListener, RatingModelWrapper.class);
            // executeWithDialog shows a "Please wait..." progress dialog through the activity's
            // fragment manager while the request runs.
            upComingBookingApiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // A tap on the outer layout closes the dialog the same way the close icon does.
        if (viewId == R.id.giveFeedbackRelativeLayout || viewId == R.id.closeImageView) {
            dismiss();
        } else if (viewId == R.id.submitFeedbackTextView) {
            // Without a visitor in the arguments, submit does nothing.
            if (visitor != null) {
                addRating(visitor);
            }

        }
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_feedback_dialog, container, false);
        Bundle bundle;
        // The visitor is read under "bundleTitleKey" and the earlier review under "bundle_key".
        // The code below uses visitor without a null check, so the arguments have to supply one.
        if ((bundle = getArguments()) != null) {
            visitor = bundle.getParcelable("bundleTitleKey");
            reviewList = bundle.getParcelable("bundle_key");
        }
        giveFeedbackRelativeLayout = view.findViewById(R.id.giveFeedbackRelativeLayout);
        feedbackNameTextView = view.findViewById(R.id.feedbackNameTextView);
        feedbackHelpTypeTextView = view.findViewById(R.id.feedbackHelpTypeTextView);
        feedbackEditText = view.findViewById(R.id.feedbackEditText);
        submitFeedbackTextView = view.findViewById(R.id.submitFeedbackTextView);
        dialogRatingBar = view.findViewById(R.id.dialogRatingBar);
        closeImageView = view.findViewById(R.id.closeImageView);
        feedbackImageViewUser = view.findViewById(R.id.feedbackImageViewUser);
        // With a subtype, the badge shows its display name in upper case; otherwise it shows the
        // raw visitor type.
        feedbackHelpTypeTextView.setText(!TextUtils.isEmpty(visitor.getVisitorSubType()) ? DoorUtilities.getInstance().getDisplayNameForType(visitor.getVisitorSubType()).toUpperCase() : visitor.getVisitorType());
        ((GradientDrawable) feedbackHelpTypeTextView.getBackground()).setColor(DoorUtilities.getRoleColor((!TextUtils.isEmpty(visitor.getVisitorSubType()) ? visitor.getVisitorSubType() : visitor.getVisitorType()).toUpperCase(), getContext()));
        // Applies the same role colour again, this time as an SRC_IN colour filter over the
        // background drawable.
        setTextViewDrawableColor(feedbackHelpTypeTextView);

        // Name comes from the visitor name, then the nested visitor's name. A company C with name
        // N gives "C, N", a company alone gives C, and neither gives an empty label.
        String visitorName = "";
        if (!TextUtils.isEmpty(visitor.getVisitorName())) {
            visitorName = visitor.getVisitorName();
        } else if (visitor.getVisitor() != null && !TextUtils.isEmpty(visitor.getVisitor().getName())) {
            visitorName = visitor.getVisitor().getName();
        }
        if (visitor.getCompany() != null && visitor.getCompany().length() > 0 && !TextUtils.isEmpty(visitorName)) {
            visitorName = visitor.getCompany() + ", " + visitorName;
        } else if (!TextUtils.isEmpty(visitor.getCompany())) {
            visitorName = visitor.getCompany();
        }
        feedbackNameTextView.setText(visitorName);

        // The category passed is the type's display name in upper case, so a logo can match only
        // when that display name is "CAB" or "DELIVERY".
        setProfileImage(visitor.getCompany(), !TextUtils.isEmpty(visitor.getVisitorType()) ? DoorUtilities.getInstance().getDisplayNameForType(visitor.getVisitorType()).toUpperCase() : visitor.getVisitorType());
        giveFeedbackRelativeLayout.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        submitFeedbackTextView.setOnClickListener(this);
        // The listener is installed before the prefill below, so an earlier review's rating lands
        // in selectedRating and is resubmitted if the user changes only the text.
        initRatingBarChangeListener();
        if (reviewList != null) {
            dialogRatingBar.setRating((float) reviewList.getRating());
            feedbackEditText.setText(reviewList.getReview());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists by onStart: it is set to full width and wrap-content height, and
            // the transparent background leaves only the inflated layout visible.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                    .TRANSPARENT));
        }
    }
}
