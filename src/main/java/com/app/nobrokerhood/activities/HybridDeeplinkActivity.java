/*
 * Shows a URL either in this hybrid web screen, passed as the "url" extra, or through
 * DoorUtilities.openUrl. getUrl reads that extra the first time it is needed and caches it in url.
 */
package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.util.DoorUtilities;

public class HybridDeeplinkActivity extends BaseHybridWebActivity {

    private String url = "";

    public static void openUrl(Activity activity, String url) {
        // Hybrid-flagged links, PDFs and images open in this screen; everything else goes to the generic handler
        if (url.contains("openInHybrid=true") || url.endsWith("pdf") || url.endsWith("jpeg") || url.endsWith("jpg") || url.endsWith("png")) {
            Intent intent = new Intent(activity, HybridDeeplinkActivity.class).putExtra("url", url);
            activity.startActivity(intent);
        } else {
            DoorUtilities.openUrl(url, activity);
        }
    }

    @Override
    public String getActivityName() {
        return "HybridDeeplinkActivity";
    }

    @Override
    public String getUrl() {
        // The intent is read only while url is empty. After a non-empty value is cached, later
        // calls return it directly; with no "url" extra, the empty string is returned.
        if (TextUtils.isEmpty(url)) {
            if (getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");

                if (!TextUtils.isEmpty(url)) {
                    return url;
                } else {
                    return url;
                }
            }
        }
        return url;
    }

    @Override
    public boolean shouldRetainFragment() {
        return true;
    }
}
