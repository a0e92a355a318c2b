/*
 * Shows a bottom-sheet confirmation for subscribing to or unsubscribing from a class, with an
 * optional card describing that class. The constructor stores the class and two flags and sets the
 * layout. When the dialog is created, bindViews looks up the views, sets the prompt and wires the
 * three buttons, and then bindData fills the card. A caller-supplied PositiveButtonListener runs
 * only from the positive button, just before the dialog dismisses itself; the close and negative
 * buttons never call it.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app.nobrokerhood.R;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.bumptech.glide.request.RequestOptions;
import app.util.StringUtils;

public class CancelBookingDialog extends BottomSheetDialog {

    /**
     * Renders each end of the class date range as an English month abbreviation, a two-digit day
     * and a four-digit year, whatever the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    private com.app.nobrokerhood.models.Class classItem;
    /**
     * Both flags are always overwritten by the constructor; a false showDetails hides the card,
     * and subscribing picks the prompt wording.
     */
    private boolean showDetails = true;
    private boolean subscribing = true;
    private PositiveButtonListener positiveListener;

    private CardView cardDetails;
    private TextView messageView;
    private TextView nameView;
    private TextView instructorView;
    private TextView dateView;
    private TextView locationView;
    private ImageView iconView;
    private TextView unsubscribeButton;
    private View divider;

    public CancelBookingDialog(Context context, com.app.nobrokerhood.models.Class classItem,
                               boolean showDetails, boolean subscribing) {
        super(context);
        // The layout is set here so that the findViewById calls made later from onCreate can find
        // its views.
        this.setContentView(R.layout.dialog_class_cancel_booking_confirm);
        this.classItem = classItem;
        this.showDetails = showDetails;
        this.subscribing = subscribing;
    }

    private void bindViews() {
        cardDetails = (CardView) findViewById(R.id.cv_class_details);
        messageView = (TextView) findViewById(R.id.cta_subscribe);
        nameView = (TextView) findViewById(R.id.tv_class_name);
        instructorView = (TextView) findViewById(R.id.tv_instructor_name);
        dateView = (TextView) findViewById(R.id.tv_class_date);
        locationView = (TextView) findViewById(R.id.tv_class_location);
        iconView = (ImageView) findViewById(R.id.iv_class_icon);
        unsubscribeButton = (TextView) findViewById(R.id.tv_unsubscribe_button);
        divider = findViewById(R.id.view2);

        Button positiveButton = (Button) findViewById(R.id.btn_positive);
        // Only the message differs between the two modes; the positive button reads the same
        // either way.
        if (subscribing) {
            messageView.setText("Are you sure you want to subscribe?");
            positiveButton.setText("Confirm");
        } else {
            messageView.setText("Are you sure you want to unsubscribe?");
            positiveButton.setText("Confirm");
        }

        findViewById(R.id.btn_close_pop_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() also fires any OnCancelListener the caller registered
                // (MyClassBookingsFragment tracks a cancel event with it), and then closes the
                // dialog.
                cancel();
            }
        });

        findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() closes the dialog without firing the cancel listener, so callers
                // cannot tell this button apart from a silent close.
                dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the button only closes the dialog; the listener is read at
                // click time, so it may be set after show().
                if (positiveListener != null) {
                    positiveListener.onPositiveButtonClick();
                }
                dismiss();
            }
        });
    }

    private void bindData() {
        // With no class, this returns before any text, image or card-visibility rule is applied,
        // leaving the views as the layout defines them.
        if (classItem == null) {
            return;
        }

        String facilityName = classItem.getFacility().getName();
        String areaName = classItem.getFacility().getArea().getName();
        String locationName = classItem.getUnitName();

        // For example, facility "Pool", area "Block A" and unit "Tower 2" give "Tower 2, Pool,
        // Block A"; with an empty unit the result is "Pool, Block A".
        String location = facilityName + ", " + areaName;
        if (!TextUtils.isEmpty(locationName)) {
            location = locationName + ", " + location;
        }

        String date = DATE_FORMAT.format(new Date(classItem.getStartDate())) +
                " - " + DATE_FORMAT.format(new Date(classItem.getEndDate()));

        nameView.setText(classItem.getName());
        instructorView.setText(StringUtils.join(classItem.getInstructors()));
        dateView.setText(date);
        locationView.setText(location);

        // The same placeholder is shown while the photo loads and also if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder);
        Glide.with(getContext())
                .load(classItem.getPhoto())
                .apply(options)
                .into(iconView);

        // The card is hidden only after it has been filled, so its views hold data even when it is
        // not shown.
        if (!showDetails) {
            cardDetails.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindViews must run first, because bindData writes into the view fields that bindViews
        // assigns.
        bindViews();
        bindData();
    }

    public void setPositiveButtonListener(PositiveButtonListener listener) {
        this.positiveListener = listener;
    }

    public interface PositiveButtonListener {
        void onPositiveButtonClick();
    }
}
