/*
 * Shows four emergency category cards with the same rounded background and opens SosStep2Activity
 * with a "sosKey" extra that names the tapped category. The back icon only finishes this screen.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.nobrokerhood.R;

import app.util.DoorUtilities;

public class SosStep1Activity extends BaseActivity4 implements View.OnClickListener {
    LinearLayout medicalLayout, fireLayout, liftLayout, theftLayout;

    @Override
    public String getActivityName() {
        return "SosStep1Activity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        medicalLayout = findViewById(R.id.medicalHealthRelativeLayout);
        fireLayout = findViewById(R.id.fireGasRelativeLayout);
        liftLayout = findViewById(R.id.swimmingRelativeLayout);
        theftLayout = findViewById(R.id.theifOtherRelativeLayout);

        // All four cards get the same background colour, sos_card_color.
        medicalLayout.setBackground(DoorUtilities.getInstance().createRoundedDrawable(this,R.color.sos_card_color));
        fireLayout.setBackground(DoorUtilities.getInstance().createRoundedDrawable(this,R.color.sos_card_color));
        liftLayout.setBackground(DoorUtilities.getInstance().createRoundedDrawable(this,R.color.sos_card_color));
        theftLayout.setBackground(DoorUtilities.getInstance().createRoundedDrawable(this,R.color.sos_card_color));

        medicalLayout.setOnClickListener(this);
        fireLayout.setOnClickListener(this);
        liftLayout.setOnClickListener(this);
        theftLayout.setOnClickListener(this);

        findViewById(R.id.imageViewBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The intent is built on every click but started only for the four cards, and it carries
        // the category as its only extra.
        Intent intent = new Intent(this, SosStep2Activity.class);
        switch (view.getId()) {
            case R.id.medicalHealthRelativeLayout:
                intent.putExtra("sosKey", "medical");
                startActivity(intent);
                break;
            case R.id.fireGasRelativeLayout:
                intent.putExtra("sosKey", "fire");
                startActivity(intent);
                break;
            // The swimmingRelativeLayout card sends "lift", and the theifOtherRelativeLayout card
            // sends "theif", as the category value.
            case R.id.swimmingRelativeLayout:
                intent.putExtra("sosKey", "lift");
                startActivity(intent);
                break;
            case R.id.theifOtherRelativeLayout:
                intent.putExtra("sosKey", "theif");
                startActivity(intent);
                break;
            case R.id.imageViewBack:
                finish();
        }
    }
}
