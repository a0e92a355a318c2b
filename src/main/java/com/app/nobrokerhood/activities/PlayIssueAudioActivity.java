/*
 * Plays one audio clip, streamed from the URL in the launching intent, with a play/pause button, a
 * seek bar counted in whole seconds and current and total time labels. onCreate binds the header
 * views and then builds the ExoPlayer from the intent. The playback controls are bound only once
 * the player exists, because the seek bar reads its duration. The isPlaying flag is shared by the
 * button, the player listener and a handler refresh that repeats each second and stops itself once
 * the flag is false. Closing releases the player at once; destroying the activity releases it too.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DoorUtilities;

import com.app.nobrokerhood.R;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import helpers.ConnectivityNotifier;

import java.util.Formatter;
import java.util.Locale;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

public class PlayIssueAudioActivity extends BaseActivity4 implements View.OnClickListener {

	private ImageView playButton;
	private ImageView backButton;
	private TextView titleText;
	private ImageView closeImage;
	private SimpleExoPlayer player;
	private boolean isPlaying = false;
	private SeekBar progressSeekBar;
	private TextView currentTimeText;
	private TextView endTimeText;
	private Handler handler;

	@Override
	public String getActivityName() {
		return "PlayIssueAudioActivity";
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_play_issue_audio;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DoorUtilities.getInstance().setTranslucentStatusBar(this, getResources().getColor(R.color.color_222222));

		initViews();
		setListeners();
		setupTitle();
		handleIntent();
		// The click toggles isPlaying from false to true, so setPlaying(true) starts playback and
		// the progress refresh. It relies on playButton having been bound by setupControls inside
		// initPlayer.
		playButton.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the activity only stops playback and keeps the player, so playback can resume
		// from the same position.
		setPlaying(false);
	}

	private void initViews() {
		titleText = findViewById(R.id.titleText);
		backButton = findViewById(R.id.backButton);
		closeImage = findViewById(R.id.closeAudioPayImage);
	}

	private void handleIntent() {
		Intent intent = getIntent();

		if (intent == null) return;
		// Without the "issue_audio_url" extra no player is built and the playback controls are
		// never bound.
		if(intent.hasExtra("issue_audio_url")) {
			String audioUrl = intent.getStringExtra("issue_audio_url");
			Uri uri = Uri.parse(audioUrl);
			initPlayer(uri);
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}

	/**
	 * Must run after player is assigned, since setupSeekBar reads player.getDuration().
	 */
	private void setupControls() {
		setupPlayButton();
		setupSeekBar();
		setupTimeViews();
	}

	private void setupPlayButton() {
		playButton = findViewById(R.id.btnPlay);
		playButton.requestFocus();

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips the current state; the button icon is switched inside setPlaying.
				setPlaying(!isPlaying);
			}
		});
	}

	private void setupSeekBar() {
		progressSeekBar = findViewById(R.id.mediacontroller_progress);
		progressSeekBar.requestFocus();
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The refresh runnable's own setProgress calls also land here with fromUser false;
				// skipping them keeps the player from being seeked back to the rounded-down
				// second.
				if (fromUser == false) {
					return;
				}
				// Seek bar units are seconds, so 75 becomes a seek to 75000 ms.
				player.seekTo(progress * 1000);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		progressSeekBar.setMax(0);
		// The int cast applies to the millisecond duration before the division, so 185400 ms gives
		// a maximum of 185.
		progressSeekBar.setMax((int) player.getDuration() / 1000);
	}

	private void setupTimeViews() {
		currentTimeText = findViewById(R.id.time_current);
		endTimeText = findViewById(R.id.player_end_time);
	}

	private void setupTitle() {
		titleText.setText(getString(R.string.title_play_audio_issue));
		backButton.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
	}

	private void initPlayer(Uri uri) {

		player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());

		DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), null);
		DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
		ExtractorMediaSource audioSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
		player.addListener(playerListener);
		player.prepare(audioSource);
		player.setPlayWhenReady(true);

		setupControls();
	}

	/**
	 * Updates the labels at once, then posts a runnable that updates them again every second for
	 * as long as player is non-null and isPlaying is true. Because the flag is checked on each
	 * tick, setPlaying(false) ends the chain at its next run.
	 */
	private void updateProgress() {

		progressSeekBar.setMax((int) player.getDuration() / 1000);
		currentTimeText.setText(formatTime((int) player.getCurrentPosition()));
		endTimeText.setText(formatTime((int) player.getDuration()));

		// Created once, on the first call from an activity callback, so every post runs on the
		// main thread.
		if (handler == null) {
			handler = new Handler();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (player == null || isPlaying == false) {
					return;
				}

				progressSeekBar.setMax((int) player.getDuration() / 1000);
				// Whole seconds of position; for example, 62900 ms gives progress 62.
				int progress = (int) player.getCurrentPosition() / 1000;
				progressSeekBar.setProgress(progress);
				currentTimeText.setText(formatTime((int) player.getCurrentPosition()));
				endTimeText.setText(formatTime((int) player.getDuration()));
				handler.postDelayed(this, 1000);        // reschedule next update
			}
		});
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		if (viewId == R.id.backButton) {
			finish();
		} else if (viewId == R.id.closeAudioPayImage) {
			// Close releases the player before finishing and plays a slide-down exit; the back
			// button leaves the release to onDestroy.
			releasePlayer();
			finish();
			overridePendingTransition(0, R.anim.out_to_bottom);
		}
	}

	/**
	 * Keeps the flag and the player's playWhenReady in step, refreshes the time views and shows
	 * the play icon while paused or the pause icon while playing.
	 */
	private void setPlaying(boolean isPlaying) {

		this.isPlaying = isPlaying;
		player.setPlayWhenReady(isPlaying);
		updateProgress();
		if (!this.isPlaying) {
			playButton.setImageResource(android.R.drawable.ic_media_play);
		} else {
			updateProgress();
			playButton.setImageResource(android.R.drawable.ic_media_pause);
		}
	}

	private void releasePlayer() {

		if (player != null) {
			player.release();
		}
	}

	// ExoPlayer Listener
	private Player.EventListener playerListener = new Player.EventListener() {
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			Log.i("PlayIssueAudioActivity", "onTracksChanged");
		}

		@Override
		public void onLoadingChanged(boolean isLoading) {
			Log.i("PlayIssueAudioActivity", "onLoadingChanged");
		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

			Log.i("PlayIssueAudioActivity", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);

			switch (playbackState) {
				// On end the seek bar and player go back to zero in the paused state, so the next
				// tap replays from the start.
				case Player.STATE_ENDED:
					Log.i("PlayIssueAudioActivity", "Playback ended!");
					//Stop playback and return to start position
					progressSeekBar.setProgress(0);
					setPlaying(false);
					player.seekTo(0);
					break;
				case Player.STATE_READY:
					// Ready hides the buffering dialog; if the player is set to play,
					// setPlaying(true) brings the flag and icon in line.
					ConnectivityNotifier.getInstance().dismissProgress();
					if (playWhenReady) {
						setPlaying(true);
					}
					long pos = player.getCurrentPosition();
					Log.i("PlayIssueAudioActivity", "ExoPlayer ready! pos: " + pos + " max: " + formatTime((int) player.getDuration()));
					updateProgress();
					break;
				case Player.STATE_BUFFERING:
					Log.i("PlayIssueAudioActivity", "Playback buffering!");
					if (playWhenReady) {
						// The buffering dialog is shown only while playback is wanted, not while
						// paused.
						ConnectivityNotifier.getInstance().showProgress(getSupportFragmentManager(), "PlayIssueAudioActivity", "buffering...");
					}
					break;
				case Player.STATE_IDLE:
					Log.i("PlayIssueAudioActivity", "ExoPlayer idle!");
					break;
			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			// On any playback error the dialog is hidden, state is set to paused and a toast is
			// shown.
			Log.i("PlayIssueAudioActivity", "onPlaybackError: " + error.getMessage());
			ConnectivityNotifier.getInstance().dismissProgress();
			setPlaying(false);
			DoorUtilities.getInstance().showToast("Unable to play audio", PlayIssueAudioActivity.this);
		}
	};


	/**
	 * Turns milliseconds into "mm:ss", or "h:mm:ss" from one hour up. For example, 65000 gives
	 * 01:05 and 3725000 gives 3725 s, which is 1:02:05, with minutes wrapping at 60.
	 */
	private String formatTime(int timeMs) {
		StringBuilder formatBuilder = new StringBuilder();
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}
}
