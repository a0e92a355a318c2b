/*
 * Shows a full-screen dialog listing the daily-help invite types that are not marked hidden, with
 * a search bar that filters the list by display name as the user types. onCreateView inflates the
 * layout and reads the "bundleItem" flag into notifyGate. It then wires the back button and the
 * search controls, attaches the adapter over helpList, and finally fills helpList from
 * DoorUtilities. The search bar is shown and hidden with a circular reveal centred near its right
 * edge. Each search builds a new subset from helpList and hands it to the adapter, leaving
 * helpList itself untouched.
 */
package com.app.nobrokerhood.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;

import app.adapters2.DailyHelpTypeAdapter;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.util.ArrayList;
import java.util.List;

public class AddNewHelpDialogFragment extends SuperDialogFragment implements View.OnClickListener{
    private RecyclerView bottomSheetRecyclerView;
    private DailyHelpTypeAdapter listAdapter;
    private View view;
    /**
     * Holds every non-hidden invite type; the adapter is created over this list and each search
     * filters from it.
     */
    private List<MyDailyHelpInviteModel> helpList = new ArrayList<>();
    private RelativeLayout rootRelativeLayout;
    private ImageView closeBottomSheetImageView;
    /**
     * Stays false unless the arguments carry a "bundleItem" boolean.
     */
    public boolean notifyGate=false;
    private void getBundleData(){
        if (getArguments() != null && getArguments().containsKey("bundleItem")) {
            notifyGate= getArguments().getBoolean("bundleItem");
        }

    }
    private void initActionBar(){
        View actionBarView = view.findViewById(R.id.action_bar_view);
        View backImageView = actionBarView.findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView screenNameTextView = (TextView) actionBarView.findViewById(R.id.screen_name_text_view);
        screenNameTextView.setText("Add a New Service");
    }
    private void initBottomSheetRecyclerView() {
        listAdapter = new DailyHelpTypeAdapter(helpList,this);
        LinearLayoutManager recylerViewLayoutManager = new LinearLayoutManager(getActivity());
        bottomSheetRecyclerView.setLayoutManager(recylerViewLayoutManager);
        bottomSheetRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This must run before prepareBottomSheetData, which calls
        // getAdapter().notifyDataSetChanged() and would fail with no adapter set.
        bottomSheetRecyclerView.setAdapter(listAdapter);
    }
    /**
     * Starts the reveal at x = width minus action-button offsets. With a button minimum width B of
     * 48 px, posFromRight > 0 subtracts 48 - 24 = 24, and containsOverflow also subtracts the
     * overflow button width. Only the sign of posFromRight matters, not its size.
     */
    public void circleReveal(int viewID, int posFromRight, boolean revealFromTop, boolean containsOverflow, final boolean isShow) {
        final View myView = view.findViewById(viewID);

        int width = myView.getWidth();

        if (posFromRight > 0)
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        if (containsOverflow) {
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }

        int cx = width;
        int cy = myView.getHeight() / 2;
        int radius;
        // reveal from the top edge with a doubled radius
        if (revealFromTop) {
            radius = width * 2;
            // Moving the centre to the top row (cy = 1) needs a larger radius so that the circle
            // still reaches the bottom corners.
            cy = 1;
        } else {
            radius = width;
        }

        Animator anim;
        // When showing, the radius grows from 0 to radius; when hiding, it shrinks from radius to
        // 0.
        if (isShow) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, (float) radius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, (float) radius, 0);

        }

        anim.setDuration((long) 220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hiding animation sets GONE at its end, so a shown view stays visible
                // after its reveal.
                if (!isShow) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.GONE);
                }
            }
        });

        // make the view visible and start the animation
        if (isShow)
            myView.setVisibility(View.VISIBLE);

        // start the animation
        anim.start();


    }

    /**
     * Assigns searchEditText, which every handler below reads, so it has to run after the layout
     * is inflated.
     */
    private void initViews() {
        searchEditText = (EditText) view.findViewById(R.id.search_edit_text);


        ImageView searchImageView = (ImageView) view.findViewById(R.id.searchImageView);
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no keyboard is reported, toggleKeyboard is called on the field and focus is
                // cleared; otherwise the field asks for focus. Either way the search bar is then
                // revealed.
                if (!DoorUtilities.isKeyboardShown(getActivity())) {
                    DoorUtilities.getInstance().toggleKeyboard(searchEditText);
                    searchEditText.clearFocus();
                } else {
                    searchEditText.requestFocus();
                }
                circleReveal(AddNewHelpDialogFragment.this.view.findViewById(R.id.searchRelativeLayout).getId(), 1, false, true, true);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match is a case-insensitive substring test, so "mai" matches "Maid". An
                // empty query matches every item and gives back the full list.
                List<MyDailyHelpInviteModel> tempList = new ArrayList<>();
                String searchedString = editable.toString();
                for (MyDailyHelpInviteModel helper : helpList) {
                    if (helper.getDisplay_name().toLowerCase().contains(searchedString.toLowerCase())) {
                        tempList.add(helper);

                    }
                }


                // The adapter gets a new list on each keystroke and redraws everything.
                listAdapter.setItems(tempList);
                listAdapter.notifyDataSetChanged();

            }
        });


        ImageView backSearchImageView = (ImageView) view.findViewById(R.id.back_search_image_view);
        backSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppLog.error("Alex", "onClick: inside if");
                // Clearing the text fires afterTextChanged with an empty string, which puts the
                // whole unfiltered list back before the bar hides.
                circleReveal(AddNewHelpDialogFragment.this.view.findViewById(R.id.searchRelativeLayout).getId(), 1, false, true, false);
                searchEditText.setText("");
                searchEditText.clearFocus();
                DoorUtilities.getInstance().toggleKeyboard(searchEditText);

            }
        });


    }
    private void prepareBottomSheetData() {
        // This local list shadows the field. Items for which isHide() is true are dropped before
        // they are appended to the field.
        List<MyDailyHelpInviteModel> helpList = DoorUtilities.getInstance().getDailyHelpInvites();
        List<MyDailyHelpInviteModel> tempList = new ArrayList<>();
        for (MyDailyHelpInviteModel model : helpList) {
            if (!(model).isHide()) {
                tempList.add(model);
            }
        }
        // The items are appended, not swapped in, and this runs once per onCreateView.
        this.helpList.addAll(tempList);
        bottomSheetRecyclerView.getAdapter().notifyDataSetChanged();

    }

    private EditText searchEditText;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog shows its content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_new_help_dialog, container, false);
        bottomSheetRecyclerView = view.findViewById(R.id.invitePersonTypeRecyclerView);
        rootRelativeLayout = view.findViewById(R.id.rootRelativeLayout);
        rootRelativeLayout.setOnClickListener(this);
        closeBottomSheetImageView = view.findViewById(R.id.closeBottomSheetImageView);
        getBundleData();
        initActionBar();
        initViews();
        initBottomSheetRecyclerView();
        prepareBottomSheetData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both dimensions match the parent, and the transparent background lets the layout
            // draw its own backdrop edge to edge.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int heightFactor = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, heightFactor);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
