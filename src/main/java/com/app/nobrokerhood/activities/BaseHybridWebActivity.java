/*
 * Shows a HybridWebFragment that loads the URL a subclass supplies from getUrl, and routes back
 * presses to that fragment. The fragment is placed in flContainer only when it is not already
 * added. shouldRetainFragment, true unless overridden, is passed along when the fragment is
 * obtained.
 */
package com.app.nobrokerhood.activities;

import android.os.Bundle;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.HybridWebFragment;

public abstract class BaseHybridWebActivity extends BaseScreenshotActivity {
    HybridWebFragment webFragment;

    public boolean shouldRetainFragment() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Once the fragment exists, back is always handed to it, and it decides what happens next.
        if (webFragment != null) {
            webFragment.backPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_hybrid_web);

        webFragment = HybridWebFragment.getInstance(getUrl(), shouldRetainFragment());
        if (!webFragment.isAdded())
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, webFragment)
                    .commit();
    }


    public abstract String getUrl();
}
