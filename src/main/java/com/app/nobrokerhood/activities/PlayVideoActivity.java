/*
 * Plays a video from the "video_url" intent extra in a VideoView with the platform
 * MediaController. A buffering ProgressDialog is shown first in onCreate and dismissed when the
 * video is prepared, when an error occurs or when the activity is destroyed.
 */
package com.app.nobrokerhood.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import app.util.AppLog;

import com.app.nobrokerhood.R;

public class PlayVideoActivity extends BaseActivity4 {

	private VideoView videoView;
	private String videoUrl;
	private ProgressDialog progressDialog;

	@Override
	public String getActivityName() {
		return "PlayVideoActivity";
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_play_video;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBuffering();
		readIntent();
		setupVideo();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("video_url")) {
			videoUrl = intent.getStringExtra("video_url");
		}
	}

	private void setupVideo() {

		videoView = (VideoView) findViewById(R.id.palyVideoView);
		// If the extra was missing, videoUrl stays null here.
		videoView.setVideoPath(videoUrl);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				dismissBuffering();
				AppLog.info("palyVideoView", "Duration = " + videoView.getDuration());
			}
		});

		// Start is requested right away; the prepared listener above hides the dialog once the
		// video is ready.
		videoView.start();

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				AppLog.verbose("palyVideoView", "oncompleted");
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int arg1, int arg2) {

				AppLog.verbose("palyVideoView", "onError");
				dismissBuffering();
				// Returning false leaves the error to VideoView's default handling, which also
				// calls the completion listener.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		dismissBuffering();
		super.onDestroy();
	}

	private void showBuffering() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Buffering...");
		progressDialog.show();
	}

	private void dismissBuffering() {

		// Any exception from dismissing is logged and swallowed, so destroy and error callbacks
		// carry on.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			AppLog.logException(e);
		}
	}
}
