/*
 * Plays a full-screen sequence of story items taken from the launching intent, showing each as an
 * image or video with a gradient background, text, an action button or swipe prompt and a timed
 * progress bar. setupProgressBars registers this activity as the progress view's listener, and the
 * listener callbacks onStoryPositionChanged and onAllStoriesCompleted drive the flow: each shown
 * position rebuilds the screen, and completion closes it. Touches on the previous and next areas
 * pause while held, step between stories on tap, and open the story's link on swipe up. Video
 * playback and the progress bar are paused and resumed together through pauseStory and
 * resumeStory, with appResumed deciding whether video may actually play. Each shown story id is
 * collected and posted as seen when the player closes, unless the current story sets
 * skipViewReport, and every action is logged as an analytics event.
 */
package com.draveza;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.PromotionCardActivity;
import com.app.nobrokerhood.models.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import app.util.AppLog;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

import app.api.ApiClient;
import app.core.AppSession;
import app.routing.DeeplinkRouter;

import com.bumptech.glide.request.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import story.StoryItem;
import story.StoryPositionTracker;
import story.StoryTouchListener;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The layout must contain every view looked up in initViews, and the intent must carry a non-empty
 * "storyImages" list, because onResume and the close paths index it at currentIndex without a size
 * check.
 */
public class StoryPlayer extends PromotionCardActivity implements StoryPlayerProgressView.Listener, ApiClient.Callback {
    private DeeplinkRouter actionHandler;
    private TextView descriptionView;
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private ImageView muteIcon;
    private View nextButton;
    private PlayerView playerView;
    private SimpleExoPlayer player = null;
    private View previousButton;
    private ProgressBar progressBar;
    private StoryPositionTracker stories;
    private LinearLayout swipeLayout;
    private TextView swipeView;
    private RelativeLayout textureBg;
    private TextView titleView;
    private TextView viewAllView;
    /**
     * Per-story click listeners are reattached to closeIcon and actionButton on every position
     * change, so each listener reads the story it was built for.
     */
    private ImageView closeIcon = null;
    private Button actionButton = null;
    /**
     * Set once the first video finishes loading; onResume uses it to keep an unready video paused.
     */
    private boolean videoReady = false;
    /**
     * Becomes true in onResume and is never cleared, so a video prepared before the first onResume
     * waits there instead of starting early.
     */
    private boolean appResumed = false;
    /**
     * Grows by one entry each time a position is shown, so revisiting a story adds its id again
     * and each copy is reported.
     */
    private ArrayList<String> storyIds = new ArrayList<>();
    private ArrayList<StoryItem> storyImages = null;
    private StoryPlayerProgressView progressView = null;
    private ImageView storyImage = null;
    private ImageView textureImage = null;
    /**
     * Kept as a field because the same listener instance handles both the previous and next tap
     * areas.
     */
    private StoryTouchListener touchListener = null;
    private int initialIndex = -1;
    private int currentIndex = 0;
    private RelativeLayout storyLayout = null;
    private TextView subHeadingView = null;
    private ImageView arrowImage = null;
    private int startColor = 0;
    private int endColor = 0;
    private long touchDownTime = 0;
    /**
     * Longest press, in milliseconds, that still counts as a tap when the finger lifts.
     */
    private long touchUpDelayInMillis = 500;
    /**
     * Mirrors the muted state of the current player; initVideoPlayer resets it to true for each
     * new video.
     */
    private boolean isSoundOn = false;

    /**
     * Releases the player before finishing so audio stops at once, and reports the collected views
     * only when the story being shown does not opt out.
     */
    private void closeStory() {
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        if (!this.storyImages.get(this.currentIndex).skipViewReport) {
            sendStoryViews(getStoriesViewed());
        }
        finish();
    }

    /**
     * Every entry gets the time at which this list is built rather than when the story was shown,
     * so all entries in one report share nearly the same timestamp.
     */
    private JSONArray getStoriesViewed() {
        JSONArray jSONArray = new JSONArray();
        for (int i = 0; i < this.storyIds.size(); i++) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("storyId", this.storyIds.get(i));
                jSONObject.put("timestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jSONArray.put(jSONObject);
        }
        return jSONArray;
    }

    /**
     * Turns a known event into a short code from the one-based position i, e.g.
     * ("story_hold_click", 3) gives "st3_h"; the close event keeps its name, and an unknown event
     * just gets i appended.
     */
    private String buildEventName(String str, int i) {
        if (str.equalsIgnoreCase("story_viewed")) {
            return "st" + i + "_v";
        } else if (str.equalsIgnoreCase("story_button_click")) {
            return "st" + i + "_c";
        } else if (str.equalsIgnoreCase("story_hold_click")) {
            return "st" + i + "_h";
        } else if (str.equalsIgnoreCase("story_swipe_click")) {
            return "st" + i + "_s";
        } else if (str.equalsIgnoreCase("story_close_click")) {
            return str;
        } else {
            return str + i;
        }
    }

    private void setupTouchListeners() {
        // The anonymous subclass adds story navigation on top of the gesture handling in
        // StoryTouchListener, calling super first in each override.
        this.touchListener = new StoryTouchListener(this) {
            @Override
            public void onTap(View view) {
                super.onTap(view);
                // On the last story a tap on next closes the player instead of advancing.
                if (view.getId() == R.id.next) {
                    if (StoryPlayer.this.stories.getCurrentPosition() < StoryPlayer.this.storyImages.size() - 1) {
                        StoryPlayer.this.progressView.cancelProgress();
                        int current = StoryPlayer.this.stories.getCurrentPosition();
                        // Restarts the progress view with the current index and the duration of
                        // the story after it, the same pattern setupProgressBars uses; e.g. with 5
                        // stories at position 2 it passes 2 and the duration of item 3.
                        StoryPlayer.this.progressView.startProgress(StoryPlayer.this.storyImages.size(), current, StoryPlayer.this.storyImages.get(((current + 1) >= 0 ? (current + 1) % StoryPlayer.this.storyImages.size() : 0) % StoryPlayer.this.storyImages.size()).getDuration());
                        return;
                    }
                    StoryPlayer.this.closeStory();
                    StoryPlayer.this.trackEvent("story_close_click", StoryPlayer.this.currentIndex, "dismiss");
                } else if (view.getId() == R.id.previous && StoryPlayer.this.stories.getCurrentPosition() > 0) {
                    StoryPlayer.this.progressView.cancelProgress();
                    // Going back passes two below the current position so the progress view lands
                    // one story earlier; at position 3 it passes 1 with the duration of item 2,
                    // and at position 1 it passes -1 with the duration of item 0.
                    int previousIndex = StoryPlayer.this.stories.getCurrentPosition() - 2;
                    StoryPlayer.this.progressView.startProgress(StoryPlayer.this.storyImages.size(), previousIndex, StoryPlayer.this.storyImages.get(((previousIndex + 1) >= 0 ? ((previousIndex + 1) % StoryPlayer.this.storyImages.size()) % StoryPlayer.this.storyImages.size() : 0) % StoryPlayer.this.storyImages.size()).getDuration());
                }
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                StoryPlayer.this.closeStory();
                StoryPlayer.this.trackEvent("story_close_click", StoryPlayer.this.currentIndex, "dismiss");
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                // The size check keeps a stale currentIndex from indexing past the list.
                if (StoryPlayer.this.storyImages.size() > StoryPlayer.this.currentIndex) {
                    if (StoryPlayer.this.storyImages.get(StoryPlayer.this.currentIndex).type.equalsIgnoreCase("SWIPE") || StoryPlayer.this.storyImages.get(StoryPlayer.this.currentIndex).type.equalsIgnoreCase("FULL_IMAGE")) {
                        // Swipe-up does nothing for a story without an action link, and nothing is
                        // logged in that case.
                        if (TextUtils.isEmpty(StoryPlayer.this.storyImages.get(StoryPlayer.this.currentIndex).actionUrl)) {
                            return;
                        }
                        StoryPlayer.this.trackEvent("story_swipe_click", StoryPlayer.this.currentIndex, "swipe");
                        // actionHandler was built for the current story in onStoryPositionChanged,
                        // so the swipe always opens the link of the story on screen.
                        StoryPlayer.this.actionHandler.routeDeeplink();
                    }
                }
            }

            @Override
            public boolean handleTouch(View view, MotionEvent motionEvent) {
                // Returning true on down is needed for the up event to be delivered.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    StoryPlayer.this.touchDownTime = System.currentTimeMillis();
                    // Any press pauses both the video and the progress bar until the finger lifts.
                    StoryPlayer.this.pauseStory();
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Integer division means a hold is logged only after a full three seconds:
                    // 2999 ms gives 2, which does not pass the check, while 3000 ms gives 3.
                    if ((System.currentTimeMillis() - StoryPlayer.this.touchDownTime) / 1000 > 2) {
                        StoryPlayer.this.trackEvent("story_hold_click", StoryPlayer.this.currentIndex, "hold");
                    }
                    StoryPlayer.this.resumeStory();
                    // a short tap is not consumed so it can still be handled as a click
                    if (StoryPlayer.this.touchUpDelayInMillis >= System.currentTimeMillis() - StoryPlayer.this.touchDownTime) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
        this.previousButton.setOnTouchListener(this.touchListener);
        this.nextButton.setOnTouchListener(this.touchListener);
    }

    /**
     * Does nothing when no stories were passed in; otherwise starts the progress view at i with
     * the duration of the next item, wrapping around, so with 3 items and i of 2 it uses item 0's
     * duration.
     */
    private void setupProgressBars(int i) {
        ArrayList<StoryItem> arrayList = this.storyImages;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        this.progressView.setStoryPlayerListener(this);
        StoryPlayerProgressView storyPlayerProgressView = this.progressView;
        int size = this.storyImages.size();
        ArrayList<StoryItem> items = this.storyImages;
        storyPlayerProgressView.startProgress(size, i, items.get((i + 1) % items.size()).getDuration());
    }

    /**
     * Always builds a new player for each video story, releasing any earlier one first, so no
     * state carries over from the previous video.
     */
    private void initVideoPlayer() {
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            this.player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this);
        } else {
            currentPlayer.release();
            this.player = null;
            this.player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this);
        }
        // A new video starts unmuted, and the mute icon is reset to match.
        this.isSoundOn = true;
        this.muteIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
        // Reads go through the app's disk cache wrapped around an HTTP source, so a replayed video
        // can be served from the cache.
        this.dataSourceFactory = new CacheDataSourceFactory(AppSession.instance.getDiskCache(), new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(com.razorpay.R.string.app_name))));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory).createMediaSource(Uri.parse(this.storyImages.get(this.currentIndex).getVideoUrl()));
        // Preparing with both reset flags false keeps any existing position and state handling
        // from ExoPlayer's defaults for this new source.
        this.player.prepare(mediaSource, false, false);
        // Playback starts only after the activity has been resumed at least once; otherwise
        // onResume starts it later.
        if (this.appResumed) {
            this.player.setPlayWhenReady(true);
        }
        this.playerView.setShutterBackgroundColor(Color.BLACK);
        this.playerView.setPlayer(this.player);
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }

            @Override
            public void onPlayerStateChanged(boolean z, int i) {
                Player.EventListener.super.onPlayerStateChanged(z, i);
            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters parameters) {
                Player.EventListener.super.onPlaybackParametersChanged(parameters);
            }

            // While the video is buffering the progress bar is frozen, so a slow download does not
            // use up the story's display time.
            @Override
            public void onLoadingChanged(boolean z) {
                if (z) {
                    StoryPlayer.this.progressBar.setVisibility(View.VISIBLE);
                    StoryPlayer.this.pauseStory();
                    return;
                }
                StoryPlayer.this.progressBar.setVisibility(View.GONE);
                // Once loading stops the video counts as ready, which lets onResume play it
                // instead of holding it paused.
                StoryPlayer.this.videoReady = true;
                StoryPlayer.this.resumeStory();
            }

            @Override
            public void onTracksChanged(TrackGroupArray groups, com.google.android.exoplayer2.trackselection.TrackSelectionArray selections) {
                Player.EventListener.super.onTracksChanged(groups, selections);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean z) {
                Player.EventListener.super.onShuffleModeEnabledChanged(z);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object obj, int i) {
                Player.EventListener.super.onTimelineChanged(timeline, obj, i);
            }

            // On a playback error only the spinner is hidden; the story's progress keeps running,
            // so the player moves on when the time runs out.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                StoryPlayer.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPositionDiscontinuity(int i) {
                Player.EventListener.super.onPositionDiscontinuity(i);
            }

            @Override
            public void onRepeatModeChanged(int i) {
                Player.EventListener.super.onRepeatModeChanged(i);
            }
        });
    }

    /**
     * Progress is paused while the image loads and resumed on both success and failure, so a
     * broken image never stalls the sequence.
     */
    private void loadStoryImage(final int i) {
        // Glide.with rejects a destroyed activity, so a position change that arrives after
        // teardown is ignored.
        if (isDestroyed()) {
            return;
        }
        this.progressView.pauseProgress();
        // Clearing first cancels any pending load for the previous story so it cannot land on this
        // one.
        Glide.with(this).clear(this.storyImage);
        ((RequestBuilder) Glide.with(this).load(this.storyImages.get(i).imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).diskCacheStrategy(DiskCacheStrategy.ALL)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource source, boolean z) {
                StoryPlayer.this.progressView.resumeProgress();
                // Returning false in both callbacks lets Glide still put the drawable or error
                // placeholder on the view.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object obj, Target<Drawable> target, boolean z) {
                StoryPlayer.this.progressView.resumeProgress();
                return false;
            }
        }).into(this.storyImage);
    }

    /**
     * Loads a one-tenth-size thumbnail first for a quick blurred-looking fill, then the full
     * image; any failure is only printed.
     */
    private void loadTextureImage(String str) {
        try {
            ((RequestBuilder) Glide.with(this).load(str).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL)).into(this.textureImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseStory() {
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(false);
        }
        this.progressView.pauseProgress();
    }

    /**
     * The progress bar resumes even before onResume, but the video only plays once the activity
     * has been resumed.
     */
    private void resumeStory() {
        if (this.appResumed) {
            SimpleExoPlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                currentPlayer.setPlayWhenReady(true);
            }
        }
        this.progressView.resumeProgress();
    }

    /**
     * Logs the event under a name built from the one-based position and the story's tracking
     * label, e.g. "story_viewed" at index 2 with label "offer" becomes "st3_v_offer". If the index
     * is past the list the story id and label are empty and the name has no suffix. With no
     * stories at all only "STORY_NULL" is logged.
     */
    private void trackEvent(String str, int i, String action) {
        String storyId;
        String label;
        HashMap hashMap = new HashMap();
        ArrayList<StoryItem> arrayList = this.storyImages;
        if (arrayList != null && !arrayList.isEmpty()) {
            if (this.storyImages.size() > i) {
                storyId = this.storyImages.get(i).storyId;
                label = this.storyImages.get(i).getTrackingLabel();
            } else {
                storyId = "";
                label = storyId;
            }
            if (!TextUtils.isEmpty(label)) {
                str = buildEventName(str, i + 1) + "_" + label;
            } else {
                str = buildEventName(str, i + 1);
            }
            hashMap.put("position", "" + (i + 1));
            hashMap.put("storyId", storyId);
            hashMap.putAll(DoorUtilities.getInstance().buildTrackingParams("STORY", storyId, action, str));
            DoorUtilities.getInstance().logEventWithParams(str, hashMap);
            return;
        }
        DoorUtilities.getInstance().logEventSimple("STORY_NULL");
    }

    /**
     * Muting sets volume to zero and unmuting to a fixed non-zero value; it must only be called
     * while a player exists, which holds for video stories because the mute icon is visible only
     * for them.
     */
    private void setMuted(boolean z) {
        if (z) {
            this.player.setVolume(0.0f);
        } else {
            this.player.setVolume(100.0f);
        }
    }

    /**
     * The position tracker is created here, after the views, because onCreate reads its start
     * position right after this call.
     */
    private void initViews() {
        this.progressView = (StoryPlayerProgressView) findViewById(R.id.progressBarView);
        this.titleView = (TextView) findViewById(R.id.storyTitle);
        this.descriptionView = (TextView) findViewById(R.id.storyDescription);
        this.subHeadingView = (TextView) findViewById(R.id.storySubHeading);
        this.viewAllView = (TextView) findViewById(R.id.storyViewAll);
        this.actionButton = (Button) findViewById(R.id.storyButton);
        this.previousButton = findViewById(R.id.previous);
        this.nextButton = findViewById(R.id.next);
        this.progressBar = (ProgressBar) findViewById(R.id.storyDisplayVideoProgress);
        this.playerView = (PlayerView) findViewById(R.id.storyDisplayVideo);
        this.swipeLayout = (LinearLayout) findViewById(R.id.swipeLayout);
        this.swipeView = (TextView) findViewById(R.id.storySwipe);
        this.storyImage = (ImageView) findViewById(R.id.storyImage);
        this.closeIcon = (ImageView) findViewById(R.id.crossIcon);
        this.muteIcon = (ImageView) findViewById(R.id.muteIcon);
        this.arrowImage = (ImageView) findViewById(R.id.arrowImage);
        this.storyLayout = (RelativeLayout) findViewById(R.id.storyLayout);
        this.textureImage = (ImageView) findViewById(R.id.textureImage);
        this.textureBg = (RelativeLayout) findViewById(R.id.storyBackground);
        this.stories = new StoryPositionTracker(this);
    }

    /**
     * Posts the user id and the viewed-story list as a JSON body to the stories-seen endpoint; the
     * response status and any network error are ignored, and exceptions while building the request
     * are only logged.
     */
    public void sendStoryViews(JSONArray jSONArray) {
        try {
            ResponseListener responseListener = new ResponseListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                    if (response != null) {
                        response.getSts();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                }
            };
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("userId", DoorUtilities.getInstance().getUserId3(this));
            jSONObject.put("storyWithTimestampList", jSONArray);
            Map map = new HashMap();
            map.put("userId", DoorUtilities.getInstance().getUserId3(this));
            map.put("storyWithTimestampList", jSONArray.toString());
            new ApiRequest<>(ApiUrls.storiesMarkSeenUrl, null, Request.Method.POST, responseListener, Response.class).postJson(jSONObject);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onAllStoriesCompleted() {
        // Reached when the last story finishes, so the normal close path, including the view
        // report, runs.
        closeStory();
    }

    @Override
    public String getActivityName() {
        return "StoryPlayer";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_story_player;
    }

    /**
     * Rebuilds the whole screen for story i: stops any playing video, records the view, chooses
     * video or image layout, loads images, sets the gradient, text and colours, rebinds the
     * buttons and finally resumes progress.
     */
    @Override
    public void onStoryPositionChanged(int i) {
        this.currentIndex = i;
        trackEvent("story_viewed", i, "view");
        com.google.android.exoplayer2.BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            basePlayer.stop();
        }
        // Hands the progress view the next story's duration in advance; on the last story nothing
        // is set.
        if (i + 1 < this.storyImages.size()) {
            this.progressView.setSingleStoryDisplayTime(this.storyImages.get(i + 1).getDuration());
        }
        if (this.storyImages.get(i).mediaType.equalsIgnoreCase("VIDEO")) {
            // For video the texture is hidden here, but the texture block below can make it
            // visible again if this story also has a texture or is FULL_IMAGE.
            this.textureImage.setVisibility(View.GONE);
            this.storyLayout.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.playerView.setVisibility(View.VISIBLE);
            this.muteIcon.setVisibility(View.VISIBLE);
            initVideoPlayer();
        } else {
            this.muteIcon.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.playerView.setVisibility(View.GONE);
            this.storyLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(this.storyImages.get(i).imageUrl)) {
            this.storyImage.setVisibility(View.VISIBLE);
            loadStoryImage(i);
        } else {
            this.storyImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.storyImages.get(i).textureUrl)) {
            this.textureImage.setVisibility(View.VISIBLE);
            loadTextureImage(this.storyImages.get(i).textureUrl);
        } else if (this.storyImages.get(i).type.equalsIgnoreCase("FULL_IMAGE")) {
            this.textureImage.setVisibility(View.VISIBLE);
            loadTextureImage(this.storyImages.get(i).imageUrl);
            this.storyImage.setVisibility(View.GONE);
        } else {
            this.textureImage.setVisibility(View.GONE);
        }
        // The launching intent is reused and extended with society and apartment ids so the router
        // gets them along with the story link.
        Intent intent = getIntent();
        intent.putExtra("societyId", DoorUtilities.getInstance().getSocietyId(this));
        AppSession appSession = AppSession.instance;
        if (appSession.getApartment() != null) {
            intent.putExtra("apartmentId", appSession.getApartment().getId());
        }
        this.actionHandler = new DeeplinkRouter(this, this.storyImages.get(i).actionUrl, intent);
        // Unknown directions fall back to top-to-bottom; gradientDirection must not be null
        // because a switch on a null string throws.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        String str = this.storyImages.get(i).gradientDirection;
        switch (str) {
            case "TOP_TO_BOTTOM":
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "RIGHT_TO_LEFT":
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "LEFT_TO_RIGHT":
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "BOTTOM_TO_TOP":
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
        }
        // The gradient is only replaced when both colours are given; otherwise the previous
        // story's background stays in place.
        if (!TextUtils.isEmpty(this.storyImages.get(i).gradientStart) && !TextUtils.isEmpty(this.storyImages.get(i).gradientEnd)) {
            this.startColor = Color.parseColor(this.storyImages.get(i).gradientStart);
            int parseColor = Color.parseColor(this.storyImages.get(i).gradientEnd);
            this.endColor = parseColor;
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{this.startColor, parseColor});
            gradientDrawable.setCornerRadius(0.0f);
            this.textureBg.setBackground(gradientDrawable);
        }
        this.titleView.setText(this.storyImages.get(i).title);
        this.descriptionView.setText(this.storyImages.get(i).description);
        this.subHeadingView.setText(this.storyImages.get(i).subHeading);
        this.actionButton.setText(this.storyImages.get(i).buttonText);
        this.swipeView.setText(this.storyImages.get(i).buttonText);
        this.viewAllView.setText(this.storyImages.get(i).viewAllText);
        this.viewAllView.setPaintFlags(this.viewAllView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Color.parseColor throws on a value it cannot parse, so textColor, buttonTextColor and
        // buttonBackgroundColor must be valid colour strings such as "#FFFFFF" for every story.
        this.titleView.setTextColor(Color.parseColor(this.storyImages.get(i).textColor));
        this.descriptionView.setTextColor(Color.parseColor(this.storyImages.get(i).textColor));
        this.subHeadingView.setTextColor(Color.parseColor(this.storyImages.get(i).textColor));
        this.swipeView.setTextColor(Color.parseColor(this.storyImages.get(i).textColor));
        this.viewAllView.setTextColor(Color.parseColor(this.storyImages.get(i).textColor));
        this.actionButton.getBackground().setColorFilter(Color.parseColor(this.storyImages.get(i).buttonBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        this.actionButton.setTextColor(Color.parseColor(this.storyImages.get(i).buttonTextColor));
        this.arrowImage.setColorFilter(Color.parseColor(this.storyImages.get(i).buttonTextColor));
        this.swipeLayout.getBackground().setColorFilter(Color.parseColor(this.storyImages.get(i).buttonBackgroundColor), PorterDuff.Mode.SRC_ATOP);
        // SWIPE stories show the animated swipe prompt instead of the button, FULL_IMAGE stories
        // show neither, and every other type shows the button.
        if (this.storyImages.get(i).type.equalsIgnoreCase("SWIPE")) {
            this.actionButton.setVisibility(View.GONE);
            this.swipeLayout.setVisibility(View.VISIBLE);
            this.swipeView.setVisibility(View.VISIBLE);
            this.swipeLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
        } else if (this.storyImages.get(i).type.equalsIgnoreCase("FULL_IMAGE")) {
            this.swipeLayout.clearAnimation();
            this.swipeLayout.setVisibility(View.GONE);
            this.swipeView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
        } else {
            this.swipeLayout.clearAnimation();
            this.swipeLayout.setVisibility(View.GONE);
            this.swipeView.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.VISIBLE);
        }
        // An empty button text hides the swipe prompt even for SWIPE stories, since it would have
        // no label.
        if (TextUtils.isEmpty(this.storyImages.get(i).buttonText)) {
            this.swipeLayout.setVisibility(View.GONE);
        }
        // Keeping the tracker in step is what the next and previous taps read as the current
        // position.
        this.stories.setCurrentPosition(i);
        this.storyIds.add(this.storyImages.get(i).storyId);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured i checks the link of the story this listener was built for, while
                // tracking uses currentIndex.
                if (!TextUtils.isEmpty(StoryPlayer.this.storyImages.get(i).actionUrl)) {
                    StoryPlayer.this.trackEvent("story_button_click", StoryPlayer.this.currentIndex, "click");
                    StoryPlayer.this.actionHandler.routeDeeplink();
                }
            }
        });
        this.viewAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "View all" behaves exactly like the action button, including its link check and
                // tracking.
                StoryPlayer.this.actionButton.performClick();
            }
        });
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the close icon through onBackPressed gives it the same
                // picture-in-picture handling, tracking and view report as the back key.
                StoryPlayer.this.onBackPressed();
            }
        });
        this.muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between sound on and off, keeping the flag, the player volume and the
                // icon in step.
                if (!StoryPlayer.this.isSoundOn) {
                    StoryPlayer.this.isSoundOn = true;
                    StoryPlayer.this.setMuted(false);
                    StoryPlayer.this.muteIcon.setImageResource(R.drawable.ic_volume_up_black_24dp);
                    return;
                }
                StoryPlayer.this.isSoundOn = false;
                StoryPlayer.this.setMuted(true);
                StoryPlayer.this.muteIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            }
        });
        // Resuming here restarts the progress after the cancel done by the tap handlers before
        // they moved to this story.
        this.progressView.resumeProgress();
    }

    @Override
    public void onBackPressed() {
        // While the picture-in-picture card is showing, back only closes that card and the stories
        // keep playing.
        if (isPipVisible()) {
            closeCardView();
            return;
        }
        super.onBackPressed();
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        // Logged with the "click" action, unlike the tap and dismiss paths, which log "dismiss".
        trackEvent("story_close_click", this.currentIndex, "click");
        if (!this.storyImages.get(this.currentIndex).skipViewReport) {
            sendStoryViews(getStoriesViewed());
        }
    }

    @Override
    public void onCallBack(Object obj, String str) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // Both flags are needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar is painted black to match the story background.
        window.setStatusBarColor(getResources().getColor(com.app.nobrokerhood.R.color.black));
        initViews();
        // Built-in playback controls are hidden, as navigation is done by taps on the story.
        this.playerView.setUseController(false);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the intent extra storyImages stays null, setupProgressBars does nothing and
            // later code that indexes the list fails.
            this.storyImages = intent.getParcelableArrayListExtra("storyImages");
            // The starting position comes from the tracker and is passed on to the progress view,
            // which then reports the position to show.
            this.initialIndex = this.stories.getStartPosition();
            setupProgressBars(this.initialIndex);
        }
        setupTouchListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen freezes both the video and the progress so the story is not skipped
        // in the background.
        pauseStory();
    }

    @Override
    public void onPointerCaptureChanged(boolean z) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.appResumed = true;
        // A video that has not finished loading is held paused and progress stays frozen; the
        // loading listener resumes both once it is ready.
        if (this.storyImages.get(this.currentIndex).mediaType.equalsIgnoreCase("VIDEO") && !this.videoReady) {
            SimpleExoPlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                currentPlayer.setPlayWhenReady(false);
                return;
            }
        }
        // For images, or a ready video, playback and progress both continue.
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(true);
        }
        this.progressView.resumeProgress();
    }
}
