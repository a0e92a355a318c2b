package com.app.nobrokerhood.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The flats of an approval request on one line. When there are more than COLLAPSED_COUNT flats,
 * only the first ones show with "+N more"; a tap shows all of them (and a second tap folds them
 * again), after which the runnable given with setOnClickRunnable runs so the row can remember the
 * state (isExpanded).
 */
public class MultiFlatApartmentView extends LinearLayout {
    private static final int COLLAPSED_COUNT = 2;

    private final TextView flatsText;
    private final List<String> apartments = new ArrayList<>();
    private boolean expanded = false;
    private Runnable onClickRunnable;

    public MultiFlatApartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        flatsText = new TextView(context);
        addView(flatsText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (apartments.size() > COLLAPSED_COUNT) {
                expanded = !expanded;
                showApartments();
            }
            if (onClickRunnable != null) {
                onClickRunnable.run();
            }
        });
    }

    public void setApartments(List<String> apartments) {
        this.apartments.clear();
        if (apartments != null) {
            this.apartments.addAll(apartments);
        }
        expanded = false;
        showApartments();
    }

    public void setOnClickRunnable(Runnable onClickRunnable) {
        this.onClickRunnable = onClickRunnable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void showApartments() {
        if (expanded || apartments.size() <= COLLAPSED_COUNT) {
            flatsText.setText(android.text.TextUtils.join(", ", apartments));
        } else {
            flatsText.setText(android.text.TextUtils.join(", ", apartments.subList(0, COLLAPSED_COUNT))
                    + " +" + (apartments.size() - COLLAPSED_COUNT) + " more");
        }
    }
}
