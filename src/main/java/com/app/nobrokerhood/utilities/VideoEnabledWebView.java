package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the web features. Full-screen video is shown by its chrome client
 * (app.util.VideoEnabledWebChromeClient) in a separate container.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
