/*
 * Compound view that summarises a list of apartment strings. The first entry is shown in front,
 * and the rest are given either as a "N more flat(s)" toggle or hidden behind it. setApartments
 * picks one of three layouts: empty, a single entry, or several entries. Only the last of these
 * gets a click handler that expands a comma-joined list of the remaining entries and rotates the
 * arrow icon.
 */
package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nobrokerhood.R;

import java.util.List;

public class DropDownView extends LinearLayout {
    private static final int ANIMATION_DURATION = 200;
    private LinearLayout showMoreLayout;
    private TextView apartmentTextView;
    private TextView startingApartmentTextView;
    private TextView apartmentNameTextView;
    private ImageView toggleImageView;
    private ImageView iconImageView;
    /**
     * Kept so setApartments can read colour resources.
     */
    private Context context;

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }


    /**
     * Inflates the layout with this view as parent, so its children become children of this
     * LinearLayout.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.drop_down_layout, this);
        showMoreLayout = view.findViewById(R.id.linearLayoutShowMoreApartment);
        apartmentTextView = view.findViewById(R.id.textViewApartment);
        apartmentNameTextView = view.findViewById(R.id.textViewApartmentName);
        toggleImageView = view.findViewById(R.id.imageViewToggleApartment);
        iconImageView = view.findViewById(R.id.imageViewIcon);
        startingApartmentTextView = view.findViewById(R.id.startingApartmentTextView);

    }

    /**
     * apartments must be non-null, since isEmpty is called on it directly. joinedText is not read.
     * startingApartment is shown only when the list is empty.
     */
    public void setApartments(List<String> apartments, String joinedText, String startingApartment) {

        if (apartments.isEmpty()) {
            toggleImageView.setVisibility(INVISIBLE);
            apartmentTextView.setTextColor(context.getResources().getColor(R.color.color_8C8C8C));
            apartmentTextView.setText("");
            apartmentNameTextView.setVisibility(GONE);
            startingApartmentTextView.setText(startingApartment);
            startingApartmentTextView.setVisibility(VISIBLE);

            // A no-op listener replaces any expand toggle left by an earlier call with several
            // apartments.
            showMoreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        } else {
            String apartmentStr;
            if (apartments.size() == 1) {
                apartmentStr = apartments.get(0);
            } else if (apartments.size() - 1 == 1) {
                apartmentStr = (apartments.size() - 1) + " more flat";
            } else {
                apartmentStr = (apartments.size() - 1) + " more flats";
            }

            apartmentTextView.setText(apartmentStr);
            apartmentNameTextView.setVisibility(GONE);
            showMoreLayout.setVisibility(VISIBLE);
            if (apartments.size() == 1) {
                // With one apartment its name moves into the leading text and the count text is
                // hidden, so nothing can expand.
                startingApartmentTextView.setText(apartmentStr);
                toggleImageView.setVisibility(INVISIBLE);
                apartmentTextView.setVisibility(GONE);
                showMoreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

            } else {
                // The trailing comma separates the first apartment from the green "N more flats"
                // text after it.
                startingApartmentTextView.setText(apartments.get(0) + ",");
                toggleImageView.setVisibility(VISIBLE);
                apartmentTextView.setVisibility(VISIBLE);
                apartmentTextView.setTextColor(context.getResources().getColor(R.color.button_green));
                showMoreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The visibility of the names list stands in for expanded state.
                        // Collapsing rotates the arrow from 180 back to 0, and expanding rotates
                        // it from 0 to 180. setFillAfter keeps the final angle once the animation
                        // ends.
                        if (apartmentNameTextView.getVisibility() == VISIBLE) {
                            Animation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotate.setDuration(ANIMATION_DURATION);
                            rotate.setInterpolator(new LinearInterpolator());
                            rotate.setFillAfter(true);
                            apartmentNameTextView.setVisibility(GONE);
                            toggleImageView.setImageResource(R.drawable.ic_down);
                            toggleImageView.startAnimation(rotate);
                        } else {
                            Animation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotate.setDuration(ANIMATION_DURATION);
                            rotate.setInterpolator(new LinearInterpolator());
                            rotate.setFillAfter(true);
                            apartmentNameTextView.setVisibility(VISIBLE);
                            toggleImageView.setImageResource(R.drawable.ic_down);
                            toggleImageView.startAnimation(rotate);
                        }
                    }
                });
            }

            // Each call starts collapsed. For a single apartment, subList(1, 1) is empty, so the
            // joined text is "". For ["A","B","C"] it is "B, C".
            apartmentNameTextView.setVisibility(GONE);
            apartmentNameTextView.setText(TextUtils.join(", ", apartments.subList(1, apartments.size())));
        }
    }
}
