package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * A chrome client that can play a page's video full screen: the video's view is put into the
 * given container, which is shown while the page's own view is hidden, and taken out again when
 * the page leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private final View nonVideoView;
    private final ViewGroup videoContainer;
    private View videoView;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoContainer) {
        this.nonVideoView = nonVideoView;
        this.videoContainer = videoContainer;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.INVISIBLE);
        }
        if (videoContainer != null) {
            videoContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        if (videoContainer != null) {
            videoContainer.removeView(videoView);
            videoContainer.setVisibility(View.GONE);
        }
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.VISIBLE);
        }
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
    }
}
