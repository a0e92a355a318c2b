/*
 * Plays a media URL full screen with ExoPlayer, taking the address from the "video_url" extra that
 * createIntent puts in. onCreate removes the title bar, finds the views and calls startPlayback,
 * which creates the player, prepares an extractor-based source and starts playing. Player events
 * are used only to show the spinner while buffering and hide it once ready. Pause and resume
 * toggle play-when-ready on the same player. onDestroy releases the player and clears the field,
 * so any later pause or resume does nothing.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;

import com.app.nobrokerhood.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerActivity extends BaseActivity4 implements Player.EventListener {

    PlayerView playerView;

    SimpleExoPlayer player;

    ProgressBar spinner;
    ImageView exitButton;

    String videoUrl;


    @Override
    public String getActivityName() {
        return "ExoPlayerActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_exo_player;
    }

    /**
     * Builds a data source factory with a user agent derived from the app name and wraps the URI
     * in an extractor media source. It then prepares the player and starts it; the activity is
     * added as listener only after prepare.
     */
    private void playUri(Uri uri) {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);

        // This is the MediaSource representing the media to be played.
        ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);

        player.prepare(audioSource);

        player.setPlayWhenReady(true);

        player.addListener(this);

    }



    /**
     * The URL is stored under the "video_url" key, which onCreate reads back.
     */
    public static Intent createIntent(Context context,String videoUrl){
        Intent intent = new Intent(context,ExoPlayerActivity.class);
        intent.putExtra("video_url",videoUrl);
        return intent;
    }


    /**
     * Creates the player only once and attaches it to the view, so repeated calls reuse the same
     * instance.
     */
    private void initPlayer() {
        if (player == null) {


            player = ExoPlayerFactory.newSimpleInstance(this);
            playerView.setPlayer(player);

        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    /**
     * Nulling the field after release stops pausePlayer and resumePlayer from touching a released
     * player.
     */
    private void releasePlayer() {
        if (player != null) {

            player.release();
            player = null;
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    private void startPlayback() {
        initPlayer();
        // Without a URL the player is created and attached but never prepared, so nothing plays.
        if (videoUrl == null) {
            return;
        }
        Uri uri = Uri.parse(videoUrl);
        playUri(uri);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before any content is set, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerView = findViewById(R.id.videoFullScreenPlayer);
        spinner = findViewById(R.id.spinnerVideoDetails);
        exitButton = findViewById(R.id.imageViewExit);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExoPlayerActivity.this.finish();
            }
        });

        // A missing extra leaves videoUrl null, and startPlayback then skips playback.
        if(getIntent().hasExtra("video_url")){
            this.videoUrl = getIntent().getStringExtra("video_url");
        }

        startPlayback();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePlayer();

    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();

        if(this.pendingCallback!= null)
            this.handler.removeCallbacks(this.pendingCallback);


    }

    /**
     * Playback resumes on restart and on resume; the first start relies on startPlayback in
     * onCreate.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        resumePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs right after onCreate, when the player is already set to play, so at that point
        // it only repeats that setting.
        resumePlayer();
    }

    Handler handler;
    Runnable pendingCallback;


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean value) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        // Only buffering and ready change the spinner; idle and ended leave it as it was.
        switch (state) {
            case Player.STATE_READY:
                spinner.setVisibility(View.GONE);
                break;

            case Player.STATE_BUFFERING:
                spinner.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onPositionDiscontinuity(int value) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean value) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onRepeatModeChanged(int value) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
