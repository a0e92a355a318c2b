/*
 * Shows the refer-a-society screen and embeds a ReferSocietyFormFragment as a child that holds the
 * actual form. On view creation it wires the back and refer-now buttons and publishes itself in a
 * static field. It reads the from-login flag from its arguments, passes that flag with person and
 * society ids to the child form, logs an open event, then fills the banner. The banner comes from
 * login-specific resources or from admin referral JSON cached in preferences. Refer-now either
 * steps back out of a detail or contact screen, or notifies the registered ReferNowClickListener.
 */
package com.app.nobrokerhood.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.AdminReferralData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.util.DoorUtilities;

import prefs.PrefsManager;

public class ReferSocietyFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Set to this fragment each time its view is created, so other code can reach the latest
     * instance.
     */
    public static ReferSocietyFragment referSocietyFragmentInstance;
    private TextView title;
    /**
     * Recomputed on each refer-now press; true means no detail or contact fragment was found and
     * the listener should run.
     */
    private boolean isBack = true;
    private ImageView image_bg_reward;
    /**
     * Defaults to false when the arguments are missing or lack the key.
     */
    private boolean isFromLogin = false;

    private ReferNowClickListener referNowClickListener;

    public void setReferNowClickListener(ReferNowClickListener referNowClickListener) {
        this.referNowClickListener = referNowClickListener;
    }

    public interface ReferNowClickListener {
        void onReferNowClick();
    }

    /**
     * Idempotent, so calling it from both onViewCreated and setReferralData gives the same value.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromLogin = bundle.getBoolean("bundle_is_from_login", false);
        }
    }

    /**
     * Must run before setReferralData, which writes to title and image_bg_reward; the default
     * title set here is overwritten in the login case.
     */
    private void initView(View view) {
        title = view.findViewById(R.id.textTitle);
        ImageView back = view.findViewById(R.id.imageBack);
        TextView buttonReferNow = view.findViewById(R.id.button_refer_now);
        image_bg_reward = view.findViewById(R.id.image_bg_reward);
        title.setText(getString(R.string.refer_a_society));

        back.setOnClickListener(this);
        buttonReferNow.setOnClickListener(this);
    }

    /**
     * Walks the activity's fragments. The first ReferDetailsFragment or ShowContactFragment
     * triggers one activity back press and stops the listener call. Example: [A,
     * ReferDetailsFragment] sets isBack true for A, then false and breaks. With an empty list the
     * loop never runs, so isBack keeps its previous value.
     */
    private void onBackPressed() {
        List<Fragment> fragments = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ReferDetailsFragment || fragment instanceof ShowContactFragment) {
                getActivity().onBackPressed();
                isBack = false;
                break;
            } else {
                isBack = true;
            }
        }
        if (isBack)
            referNow();
    }

    /**
     * With no listener registered the press does nothing.
     */
    private void referNow() {
        if (referNowClickListener != null)
            referNowClickListener.onReferNowClick();
    }


    /**
     * The login case wins over admin data. Admin data supplies both texts and their colors;
     * Color.parseColor throws IllegalArgumentException on an unparsable color string. With null
     * data and no login flag, the layout's defaults remain.
     */
    private void setReferralData(View view, AdminReferralData adminReferralData) {

        TextView text_refer_more = view.findViewById(R.id.text_refer_more);
        TextView text_refer_subtitle = view.findViewById(R.id.text_refer_subtitle);
        getBundle();
        if (isFromLogin) {
            text_refer_more.setText(R.string.want_to_register_your_society);
            text_refer_subtitle.setText(R.string.refer_society_and_earn);
            image_bg_reward.setImageDrawable(getResources().getDrawable(R.drawable.refer_image));
            title.setText(R.string.register_your_society);
        } else if (adminReferralData != null) {
            text_refer_more.setText(adminReferralData.getReferalAdInnerBannerBigText());
            text_refer_subtitle.setText(adminReferralData.getReferalAdInnerBannerSmallText());
            text_refer_more.setTextColor(Color.parseColor(adminReferralData.getReferalAdInnerBannerBigTextColorHex()));
            text_refer_subtitle.setTextColor(Color.parseColor(adminReferralData.getReferalAdInnerBannerSmallTextColorHex()));
        }
    }

    @Override
    public String getFragmentName() {
        return "ReferSocietyFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refer_society, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        referSocietyFragmentInstance = this;
        // Read before setRewardForm so the child form receives the correct flag.
        getBundle();
        setRewardForm();
        DoorUtilities.getInstance().logEventWithExtras("AdminApp", "rf_open", new HashMap<>());

        // The cached value is a JSON string parsed by Gson; when absent, null is passed so only
        // the login case can change the banner.
        String catalogue = PrefsManager.getInstance().getString(getContext(), "adminRefMetaData", null);
        if (catalogue != null) {
            AdminReferralData adminReferralData = new Gson().fromJson(catalogue, AdminReferralData.class);
            setReferralData(view, adminReferralData);
        } else {
            setReferralData(view, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                // The close event is logged after the back press is dispatched.
                Objects.requireNonNull(getActivity()).onBackPressed();
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "rf_close", new HashMap<>());
                break;
            case R.id.button_refer_now:
                onBackPressed();
                break;
        }
    }

    /**
     * Uses replace, so a re-created view swaps out any earlier form instead of stacking another
     * one. A missing stored user yields an empty person id.
     */
    private void setRewardForm() {
        Fragment referSocietyFormFragment = new ReferSocietyFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_person_id",
                DoorUtilities.getInstance().getStoredUser(getActivity()) != null ? DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId() : "");
        bundle.putString("bundle_society_id", DoorUtilities.getInstance().getSocietyId(getActivity()));
        bundle.putBoolean("bundle_is_from_login", isFromLogin);
        referSocietyFormFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction().
                replace(R.id.framelayout_Refer, referSocietyFormFragment).commit();
    }
}
