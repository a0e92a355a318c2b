/*
 * Shows the reviews for the daily help held by the hosting ProfileActivity, plus a prompt to rate
 * that help. onCreateView reads the activity's dailyHelp, binds the recycler to an adapter, and
 * decides whether the rating prompt shows. onSuccess takes a rating response and either swaps the
 * reviews into the adapter or shows the empty state. Tapping the prompt asks the activity to open
 * its feedback bar, preset with the current rating.
 */
package com.app.nobrokerhood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ProfileActivity;
import app.adapters2.ReviewAdapter;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.RatingReviewResponse;
import com.app.nobrokerhood.models.ReviewList;

import java.util.ArrayList;
import java.util.List;

public class ReviewsFragment extends SuperFragment implements View.OnClickListener {

    private View view;
    private RelativeLayout ratingRelativeLayout;
    private ReviewAdapter adapter;
    /**
     * Starts empty and only seeds the adapter; onSuccess passes the adapter a separate list
     * through setReviews rather than filling this one.
     */
    private ArrayList<ReviewList> list = new ArrayList<>();
    private RecyclerView reviewRecyclerView;
    private DailyHelps model;
    private LinearLayout noReviewLinearLayout;
    boolean isAddNewHelp = false;

    private void getBundleData() {
        getArguments();
    }

    @Override
    public String getFragmentName() {
        return "ReviewsFragment";
    }

    @Override
    public void onClick(View v) {
        // The casts here and in onCreateView require the host to be a ProfileActivity, otherwise
        // they throw ClassCastException. If model or its rating is null, the bottom bar keeps
        // whatever value it already had.
        int id = v.getId();
        if (id == R.id.ratingRelativeLayout) {
            ((com.app.nobrokerhood.activities.ProfileActivity) getActivity()).showFeedback();
            if (model != null && model.getRating() != null) {
                ((com.app.nobrokerhood.activities.ProfileActivity) getActivity()).bottomRatingBar.setRating((float) model.getRating().getCurrentRating());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reviews, container, false);
        // dailyHelp is read only here, so the fragment sees a later change to that activity field
        // only when the view is created again.
        model = ((ProfileActivity) getActivity()).dailyHelp;
        reviewRecyclerView = view.findViewById(R.id.review_recycler_view);
        noReviewLinearLayout = view.findViewById(R.id.noReviewLinearLayout);
        ratingRelativeLayout = view.findViewById(R.id.ratingRelativeLayout);
        getBundleData();
        ratingRelativeLayout.setOnClickListener(this);
        adapter = new ReviewAdapter(list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        reviewRecyclerView.setLayoutManager(mLayoutManager);
        reviewRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reviewRecyclerView.setAdapter(adapter);
        // The prompt shows when there is no model, no rating, or a current rating of exactly 0
        // (not yet rated). Any other value, such as 4, hides it.
        if (model != null && model.getRating() != null) {
            if (model.getRating().getCurrentRating() == 0) {
                ratingRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                ratingRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            ratingRelativeLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void onSuccess(RatingReviewResponse response) {
        // Every level must be non-null and the list must hold at least one review; an empty list
        // takes the same empty-state branch as a missing one.
        if (response.getData() != null && response.getData().getRating() != null && response.getData().getRating().getReview_list() != null && response.getData().getRating().getReview_list().size() > 0) {
            // The int cast truncates, so a rating of 0.5 counts as 0 and leaves the prompt's
            // visibility unchanged.
            if ((int) response.getData().getRating().getCurr().getRating() > 0) {
                ratingRelativeLayout.setVisibility(View.GONE);
                if (isAddNewHelp) {
                    ratingRelativeLayout.setVisibility(View.GONE);
                }
            }
            reviewRecyclerView.setVisibility(View.VISIBLE);
            noReviewLinearLayout.setVisibility(View.GONE);
            List<ReviewList> review_list = response.getData().getRating().getReview_list();
            // notifyDataSetChanged is needed after setReviews so the RecyclerView rebinds all
            // rows.
            adapter.setReviews(review_list);
            adapter.notifyDataSetChanged();
        } else {
            reviewRecyclerView.setVisibility(View.GONE);
            noReviewLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRatingVisiblity() {
        // The null check covers calls made before onCreateView has run; such a call does nothing.
        if (ratingRelativeLayout != null) {
            ratingRelativeLayout.setVisibility(View.GONE);
        }

    }

}
