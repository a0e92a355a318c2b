/*
 * Opens the hybrid web screen on the intent's "url" extra when it is present and non-null, and
 * otherwise on the base API URL with "support" appended.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;

import app.util.ApiUrls;

public class SupportActivity extends BaseHybridWebActivity {

    private String supportUrl = ApiUrls.baseUrl + "support";

    //USED TO SET ACTIVITY NAME
    @Override
    public String getActivityName() {
        return "SupportActivity";
    }

    @Override
    public String getUrl() {

        if (getIntent().hasExtra("url") && getIntent().getStringExtra("url") != null) {
            supportUrl = getIntent().getStringExtra("url");
        }
        return supportUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
