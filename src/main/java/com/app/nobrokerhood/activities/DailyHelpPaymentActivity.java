/*
 * Shows the payment details screen for one person. onCreate first reads the service id and person
 * name from the launching intent, then titles the screen with the capitalized name, then adds a
 * payment option fragment into the fragment_pay_now container. That order matters: both the title
 * and the fragment arguments read the two fields that readIntentExtras fills. Touches anywhere
 * hide the keyboard while a view has focus, and the back image closes the screen.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.app.nobrokerhood.fragments.DailyHelpPaymentOptionFragment;

import app.util.AppLog;
import app.util.DoorUtilities;

public class DailyHelpPaymentActivity extends BaseActivity4 implements View.OnClickListener {

    private String personName, serviceId;


    private void showPaymentOptionFragment() {

        try {

            DailyHelpPaymentOptionFragment paymentOptionFragment = new DailyHelpPaymentOptionFragment();
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            // Arguments are attached only when the service id is non-empty, so a person name on
            // its own never reaches the fragment.
            if (!TextUtils.isEmpty(serviceId)) {
                Bundle bundle = new Bundle();
                bundle.putString("service_id", serviceId);
                bundle.putString("person_name", personName);
                paymentOptionFragment.setArguments(bundle);
            }
            fragmentManager.add(com.app.nobrokerhood.R.id.fragment_pay_now, paymentOptionFragment).commit();

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra leaves its field null rather than failing, and later steps read these
        // fields as they are.
        if (intent != null) {
            if (intent.hasExtra("service_id")) {
                serviceId = intent.getStringExtra("service_id");
            }
            if (intent.hasExtra("person_name")) {
                personName = intent.getStringExtra("person_name");
            }
        }
    }

    private void setupViews() {
        findViewById(com.app.nobrokerhood.R.id.back_imageview).setOnClickListener(this);
        TextView titleTextView = findViewById(com.app.nobrokerhood.R.id.title_textview);
        titleTextView.setText(getString(com.app.nobrokerhood.R.string.payment_details) + " " + DoorUtilities.capitalizeWords(personName));

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before normal dispatch, so the keyboard closes whenever some view
        // holds focus; the event is then passed on unchanged.
        if (getCurrentFocus() != null) {
            DoorUtilities.hideKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getActivityName() {
        return DailyHelpPaymentActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return com.app.nobrokerhood.R.layout.activity_daily_help_payment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case com.app.nobrokerhood.R.id.back_imageview:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupViews();
        showPaymentOptionFragment();
    }
}
