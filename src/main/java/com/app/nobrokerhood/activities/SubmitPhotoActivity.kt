/*
 * Previews media handed over through the intent and returns it to the caller: several images go
 * into a swipeable pager, a single image is shown with Glide, and an .mp4 goes through a size
 * check, optional compression, playback and optional trimming. Video data moves from
 * selectedImagePath through processVideo, then compressVideo or straight into preparePlayer, then
 * on Continue through trimVideo or finishWithCompressedVideo. Both transcode jobs report to the
 * same trimListener, which tells them apart by isTrimEnabled. videoPath, trimStartMs, trimEndMs
 * and playbackPosition are shared by the player, the range bar and the transcoder.
 * loadVideoMetadata must run before Continue, because it sets videoDuration and isTrimEnabled.
 */
package com.app.nobrokerhood.activities

import adapter.ImagePagerAdapter
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.app.nobrokerhood.R
import com.app.nobrokerhood.custom_view.VideoRangeSeekBar
import com.app.nobrokerhood.models.VideoConfig
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File
import java.io.IOException
import java.util.ArrayList
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.darsh.multipleimageselect.models.Image as ImageItem
import support.fileSizeMb
import app.util.DoorUtilities
import widget.FrameThumbnailView

/**
 * Success is reported with result code 1001. For videos the output path is added to the launching
 * intent under "compressedVideoPath".
 */
class SubmitPhotoActivity : FragmentActivity() {

    /**
     * Lazy, so the temp file is only created the first time compressVideo reads its path. Each
     * activity instance gets its own uniquely named file.
     */
    private val compressedFile: File by lazy {
        createTempVideoFile("NbCompressedVideos", "compressedVideo")
    }
    private var videoPath: String? = null
    private var mFrameHeight = 0

    /**
     * The trim bounds are in milliseconds. They are set to the default selection by
     * loadVideoMetadata and then updated by the range bar.
     */
    private var isTrimEnabled = false
    private var trimStartMs = 0L
    private var trimEndMs = 0L
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("Uploading Photo...")
            setCancelable(false)
        }
    }
    /**
     * An absent extra becomes an empty string, which initViews treats as nothing selected.
     */
    private val selectedImagePath: String by lazy {
        intent.getStringExtra("selectedImagePath") ?: ""
    }
    private val images: ArrayList<ImageItem>? by lazy {
        intent.getParcelableArrayListExtra<ImageItem>("images")
    }
    private val isVideoTaken: Boolean by lazy {
        intent.getBooleanExtra("isVideoTaken", false)
    }
    private val videoConfig: VideoConfig? by lazy {
        intent.extras?.getParcelable("video_config")
    }
    private var player: SimpleExoPlayer? = null
    private var playbackPosition = 0L
    val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every millisecond while a player exists, so the ticker and time label follow
     * playback. Once the position reaches trimEndMs it pauses and rewinds the saved position to
     * trimStartMs, which loops playback inside the selected range.
     */
    private val updatePositionRunnable = object : Runnable {
        override fun run() {
            player?.let {
                handler.postDelayed(this, 1L)
                updateSeekPosition(it.currentPosition.toInt())
                if (it.currentPosition >= trimEndMs) {
                    resetToTrimStart()
                }
            }
        }
    }

    /**
     * Duration in whole seconds. It stays -1 until loadVideoMetadata reads the file.
     */
    private var videoDuration = -1
    /**
     * Shared by the compression and trim jobs. isTrimEnabled is still false during compression
     * because loadVideoMetadata has not run yet, so the flag picks the right branch.
     */
    private  val trimListener = object : com.otaliastudios.transcoder.TranscoderListener {
        override fun onTranscodeCompleted(i: Int) {
            if (isTrimEnabled) {
                DoorUtilities.getInstance().logEvent("HoodPlatform","EventsSubmissionTrimComplete")
                videoPath = trimmedFile.absolutePath
                // The size limit defaults to 30 MB without a config. For example, a 35 MB trimmed
                // file cancels the activity instead of returning the path.
                val maxVideoSizeMb = videoConfig?.max_video_size_mb ?: 30
                val finalSize = fileSizeMb(trimmedFile)
                if (finalSize > maxVideoSizeMb) {
                    Toast.makeText(
                        this@SubmitPhotoActivity,
                        getString(R.string.unable_to_compress_within_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                } else {
                    finishWithCompressedVideo()
                }
            } else {
                DoorUtilities.getInstance().logEvent("HoodPlatform","SubmissionCompressionComplete")
                videoPath = compressedFile.absolutePath
                preparePlayer()
            }
        }
        override fun onTranscodeCanceled() {
            // not needed
        }
        override fun onTranscodeProgress(d: Double) {
            // The transcoder reports progress as a fraction, so 0.374 becomes 37 percent in the
            // formatted message.
            val percent = (100 * d).roundToInt()
            val progressText = if (isTrimEnabled) {
                String.format(getString(R.string.finalizing_video), percent)
            } else {
                String.format(getString(R.string.processing_video), percent)
            }
            findViewById<TextView>(R.id.txtProgress).text = progressText
            // The overlay is hidden only when progress is exactly 1.0. Any other value keeps it
            // visible.
            if (d == 1.0) {
                findViewById<Group>(R.id.grpProgress).visibility = View.GONE
                findViewById<View>(R.id.progressBg).visibility = View.GONE
            } else {
                findViewById<Group>(R.id.grpProgress).visibility = View.VISIBLE
                findViewById<View>(R.id.progressBg).visibility = View.VISIBLE
            }

        }

        // Any transcode failure closes the screen with RESULT_CANCELED, whether it came from
        // compression or from trimming.
        override fun onTranscodeFailed(exception: Throwable) {
            findViewById<Group>(R.id.grpProgress).visibility = View.GONE
            findViewById<View>(R.id.progressBg).visibility = View.GONE
            DoorUtilities.getInstance().showToast("Unable to process video.", this@SubmitPhotoActivity)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

    }

    private val trimmedFile: File by lazy {
        createTempVideoFile("NbTrimmedVideos", "trimmedVideo")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_photo)
        mFrameHeight = resources.getDimensionPixelOffset(R.dimen.frames_video_height)
        initViews()
        setupListeners()
    }

    /**
     * mkdir does nothing if the folder already exists. createTempFile adds a random part to the
     * name, so repeated runs do not overwrite each other.
     */
    private fun createTempVideoFile(folderName: String, fileName: String): File {
        val file = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), folderName)
        file.mkdir()
        return File.createTempFile(fileName, ".mp4", file)
    }

    /**
     * Pads minutes and seconds to two digits: 125 gives "02:05". Minutes are not wrapped into
     * hours, so 3725 gives "62:05".
     */
    private fun formatTime(seconds: Int): String {
        val mins = seconds / 60
        val secs = seconds % 60
        val minutesPrefix = if (mins < 10) "0" else ""
        val secondsPrefix = if (secs < 10) "0" else ""
        return minutesPrefix + mins + ":" + secondsPrefix + secs
    }

    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.llReTake).setOnClickListener {
            DoorUtilities.getInstance().logEvent("HoodPlatform","CameraRetakeClicked")
            finish()
        }
        findViewById<TextView>(R.id.tvContinue).setOnClickListener {
            // The check uses whole seconds, so a 15.9-second clip counts as 15 and is rejected
            // when trim_min_range is 15.
            if (isVideoTaken && (videoDuration <= videoConfig?.trim_min_range!!)) {
                DoorUtilities.getInstance().showToast("Video length should me minimum ${videoConfig?.trim_min_range} seconds", this)
            } else {
                DoorUtilities.getInstance().logEvent("HoodPlatform","SubmissionContinueClicked")
                // Trimming runs only when the selection differs from the full video. For a
                // 40-second clip the default range is 0 to 40, so no trim happens. For a
                // 120-second clip with the default 90-second maximum, the untouched range 0 to 90
                // still triggers a trim.
                if (isTrimEnabled && (trimStartMs != 0L || trimEndMs != findViewById<VideoRangeSeekBar>(
                        R.id.rangeSeekBar).max.toLong() * 1000)) {
                    videoPath?.let { trimVideo(it, trimStartMs, trimEndMs) }
                } else {
                    // On the path without trimming, an .mp4 returns videoPath, which is either the
                    // original file or the compressed copy. Images return the intent unchanged.
                    if (selectedImagePath.contains(".mp4")) {
                        finishWithCompressedVideo()
                    } else {
                        setResult(1001, intent)
                        finish()
                    }
                }
            }
        }
        findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.imgPlay).setOnClickListener {
            startPlayback()
        }
        findViewById<PlayerView>(R.id.exoPlayerView).setOnClickListener {
            pausePlayback()
        }
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).seekBarChangeListener = object :
            VideoRangeSeekBar.OnRangeSeekBarChangeListener {

            // The bar reports whole seconds, so a range of 5 to 35 becomes 5000 and 35000 ms. The
            // player jumps to the new start and pauses, so the preview always resumes from the
            // start of the selection.
            override fun onRangeChanged(i1: Int, i2: Int) {
                updateRangeText(i1, i2)
                trimStartMs = i1 * 1000L
                trimEndMs = i2 * 1000L
                playbackPosition = trimStartMs
                player?.seekTo(playbackPosition)
                findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).ticker = -1f
                pausePlayback()
            }

            override fun onRangeStart() {
                // not needed
            }

            override fun onRangeEnd() {
                // not needed
            }
        }
    }

    /**
     * Runs the setup off the main thread and halves the frame size. Frame rate and bitrate come
     * from ActivityCamera.videoConfig, falling back to 30 fps and 3,500,000 bits per second. The
     * result arrives through trimListener. An exception thrown during setup is only printed.
     */
    private suspend fun compressVideo(
        path: String,
    ) {
        withContext(Dispatchers.Default) {
            try {
                val sourceUri = Uri.parse(path)
                val videoSource = com.otaliastudios.transcoder.source.UriDataSource(applicationContext, sourceUri)
                val strategy = com.otaliastudios.transcoder.strategy.DefaultVideoStrategy.Builder()
                    .addResizer(com.otaliastudios.transcoder.resize.FractionResizer(0.5f))
                    .frameRate(ActivityCamera.videoConfig?.frame_rate ?: 30)
                    .bitRate(ActivityCamera.videoConfig?.video_bitrate ?: 3500000L)
                    .build()
                DoorUtilities.getInstance().logEvent("HoodPlatform","SubmissionCompressionInitiated")
                com.otaliastudios.transcoder.Transcoder.into(compressedFile.absolutePath)
                    .addDataSource(videoSource)
                    .setVideoTrackStrategy(strategy)
                    .setListener(trimListener)
                    .transcode()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only called from Continue when trimming is enabled, after loadVideoMetadata has set
     * videoDuration.
     */
    private fun trimVideo(path: String, startMs: Long, endMs: Long) {
        val sourceUri = Uri.parse(path)
        val videoSource = com.otaliastudios.transcoder.source.UriDataSource(applicationContext, sourceUri)
        // Trim bounds are converted from milliseconds to microseconds, so 15000 ms becomes
        // 15,000,000 µs. TrimDataSource takes the time cut from the end, not the end position.
        val trimStartUs = (startMs * 1000L)
        // Example: a 40-second video with endMs 35000 gives (40000 - 35000) * 1000 = 5,000,000 µs.
        val trimEndUs = ((videoDuration * 1000L - endMs) * 1000L)
        val trimmedSource = com.otaliastudios.transcoder.source.TrimDataSource(videoSource, trimStartUs, trimEndUs)
        File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "nb_trimmed_vid").mkdir()
        val destinationPath = trimmedFile.absolutePath
        DoorUtilities.getInstance().logEvent("HoodPlatform","EventsSubmissionTrimInitiated")
        com.otaliastudios.transcoder.Transcoder.into(destinationPath)
            .addDataSource(trimmedSource)
            .setListener(trimListener)
            .transcode()
    }

    /**
     * Pausing first saves the playback position. videoPath is whatever was played last, which may
     * be the original, compressed or trimmed file.
     */
    private fun finishWithCompressedVideo() {
        pausePlayback()
        intent.putExtra("compressedVideoPath", videoPath)
        setResult(1001, intent)
        finish()
    }

    /**
     * Called by the position runnable once playback reaches the end of the selection.
     */
    private fun resetToTrimStart() {
        pausePlayback()
        playbackPosition = trimStartMs
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).ticker = -1f
    }

    private fun updateRangeText(i1: Int, i2: Int) {
        val text = ("${formatTime(i1)} - ${formatTime(i2)}")
        findViewById<TextView>(R.id.txtRange).text = text
    }

    private fun updateCurrentPositionText(i1: Int) {
        findViewById<TextView>(R.id.txtCurrentPosition).text = formatTime(i1 / 1000)
    }

    /**
     * Seeks before playing so playback continues from the saved position. The player listener then
     * starts position updates if the range bar is visible.
     */
    private fun startPlayback() {
        player?.seekTo(playbackPosition)
        player?.setPlayWhenReady(true)
        findViewById<AppCompatImageView>(R.id.imgPlay).visibility = View.GONE
    }

    /**
     * onPause releases the player, so on resume a new one is built and moved to the saved
     * position. It stays paused, with the play button shown.
     */
    private fun resumePlayback() {
        preparePlayer()
        player?.seekTo(playbackPosition)
        player?.setPlayWhenReady(false)
        findViewById<AppCompatImageView>(R.id.imgPlay).visibility = View.VISIBLE
    }

    private fun pausePlayback() {
        player?.setPlayWhenReady(false)
        // Before setupPlayer has attached a player, the last known position is kept.
        playbackPosition = findViewById<PlayerView>(R.id.exoPlayerView).player?.currentPosition ?: playbackPosition
        // Seeking to the position that was just read keeps the displayed frame in line with the
        // saved position.
        player?.seekTo(playbackPosition)
        findViewById<AppCompatImageView>(R.id.imgPlay).visibility = View.VISIBLE
    }

    /**
     * The position is saved and the field cleared, so setupPlayer creates a new instance and
     * resumePlayback can return to the same spot.
     */
    private fun releasePlayer() {
        if (player != null) {
            player?.release()
            playbackPosition = findViewById<PlayerView>(R.id.exoPlayerView).player!!.currentPosition
            player = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the position loop before the player is released, so no updates run while the
        // activity is paused.
        handler.removeCallbacks(updatePositionRunnable)
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // videoPath stays null until a video is ready. Before that, preparePlayer is reached
        // through processVideo or the compression listener instead.
        if (videoPath != null) {
            resumePlayback()
        }
    }

    /**
     * Order matters. The player must exist before the PlayerView and listener are wired. The
     * metadata then sets the duration and trim state before the media is prepared in paused state.
     */
    private fun preparePlayer() {
        setupPlayer()
        loadVideoMetadata()
        val uri = Uri.parse(videoPath)
        val mediaSource = com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(applicationContext, "app_player")).createMediaSource(uri)
        findViewById<AppCompatImageView>(R.id.imgPlay).visibility = View.VISIBLE
        player?.prepare(mediaSource)
        player?.setPlayWhenReady(false)
    }

    /**
     * Converts the duration from milliseconds to whole seconds by truncation, so 45,800 ms becomes
     * 45. Missing metadata gives 0, which leaves trimming off.
     */
    private fun loadVideoMetadata() {
        val uri = Uri.parse(videoPath)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(applicationContext, uri)
        val time: String? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val timeInMilliSec = time?.toInt() ?: 0
        videoDuration = timeInMilliSec / 1000
        val maxDurationSec = ActivityCamera.videoConfig?.max_video_duration_sec ?: 90
        if (isVideoTaken && videoDuration >= maxDurationSec) {
            DoorUtilities.getInstance().showToast("Video duration limit reached !", applicationContext)
        }
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).minRange = videoConfig?.trim_min_range ?: 15
        // Trimming requires the duration to be strictly above the minimum. With the default of 15,
        // a 15-second clip has no range bar and a 16-second clip has one.
        isTrimEnabled = videoDuration > findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).minRange
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).maxRange = videoConfig?.trim_max_range ?: 90
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).visibility = if (isTrimEnabled) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txtRange).visibility = if (isTrimEnabled) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txtCurrentPosition).visibility = if (isTrimEnabled) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.video_frame_layout).visibility = if (isTrimEnabled) View.VISIBLE else View.GONE

        // The retriever is released exactly once, either here or at the end of extractFrames.
        if (!isTrimEnabled) {
            // Video duration is less than or equal to the minimum range
            retriever.release()
            return
        }
        val halfDuration = videoDuration / 2
        val halfMinRange = findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).minRange / 2
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).max = videoDuration
        val defaultMaxRange = videoConfig?.trim_max_range ?: 90
        // The default selection is capped at the maximum range. A 120-second video with the
        // default 90 starts at 0 to 90 and sets trimEndMs to 90,000.
        val initialEndTime =
            min(findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).max, defaultMaxRange)
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).setSelectedRange(0, initialEndTime)
        updateRangeText(0, initialEndTime)
        trimStartMs = 0L
        trimEndMs = initialEndTime * 1000L
        playbackPosition = trimStartMs
        // The value passed is the duration in milliseconds.
        extractFrames(retriever, videoDuration * 1000L)
        updateCurrentPositionText(0)
        findViewById<TextView>(R.id.txtCurrentPosition).text = formatTime(0)
    }

    /**
     * Splits the duration into eighths and takes seven frames, at 0/8 through 6/8, converting each
     * offset to microseconds. For a 40-second video (40,000 ms) the step is 5000 ms, so frames
     * come from 0 to 30,000,000 µs.
     */
    private fun extractFrames(retriever: MediaMetadataRetriever, videoDurationUs: Long) {
        val thumbnailInterval =
            videoDurationUs / 8
        findViewById<LinearLayout>(R.id.video_frame_layout).removeAllViews()
        for (i in 0 until 7) {
            val interval = i.toLong() * thumbnailInterval * 1000
            val bitmap = extractFrame(applicationContext, retriever, interval)
            val view = FrameThumbnailView(applicationContext)
            view.setImageBitmap(bitmap)
            findViewById<LinearLayout>(R.id.video_frame_layout).addView(view)
        }
        retriever.release()
    }

    /**
     * A frame that cannot be read becomes null, so its thumbnail view gets no bitmap instead of
     * aborting the strip.
     */
    private fun extractFrame(
        context: Context,
        retriever: MediaMetadataRetriever,
        interval: Long,
    ): Bitmap? {
        return try {
            retriever.getFrameAtTime(interval)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The ticker uses seconds with a fraction, so 12,345 ms places it at 12.345. The label
     * truncates to 00:12.
     */
    private fun updateSeekPosition(currentPosition: Int) {
        findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar)
            .ticker = currentPosition / 1000f
        updateCurrentPositionText(currentPosition)
    }

    /**
     * Decides by file size on an IO thread. Above the selectable limit (default 100 MB, from the
     * intent config) the activity closes. Above the compression limit (default 30 MB, from
     * ActivityCamera.videoConfig) the file is compressed. Otherwise it plays as is. For example,
     * 50 MB is compressed.
     */
    private fun processVideo() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val file = File(selectedImagePath)
                val sizeMb = fileSizeMb(file)
                val maxMb = ActivityCamera.videoConfig?.max_video_size_mb ?: 30
                val selectable = videoConfig?.max_video_size_selectable_mb ?: 100
                if (sizeMb > selectable) {

                    withContext(Dispatchers.Main) {
                        DoorUtilities.getInstance().showToast("File is too big.", applicationContext)
                        setResult(1001)
                        finish()
                    }
                    return@launch
                }
                if (sizeMb > maxMb) {
                    compressVideo(selectedImagePath)
                } else {
                    videoPath = selectedImagePath
                    DoorUtilities.getInstance().logEvent("HoodPlatform","SubmissionPreviewed")
                    // preparePlayer touches views and the player, so it is switched back to the
                    // main thread.
                    withContext(Dispatchers.Main) {
                        preparePlayer()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun initViews() {
        // A list with more than one image uses the pager. A single-item list falls through to the
        // selectedImagePath checks.
        if (images != null && images!!.size > 1) {
            findViewById<PlayerView>(R.id.exoPlayerView).visibility = View.GONE
            findViewById<Group>(R.id.grpImage).visibility = View.VISIBLE
            val imagePaths = ArrayList<String>()
            for (image in images!!) {
                imagePaths.add(image.path)
            }
            findViewById<ViewPager2>(R.id.viewPager).adapter = ImagePagerAdapter(this, imagePaths)

            findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(value: Int) {
                    super.onPageSelected(value)
                }
            })
            TabLayoutMediator(
                findViewById<TabLayout>(R.id.dots),
                findViewById<ViewPager2>(R.id.viewPager)
            ) { tab, position -> configureTab(tab, position) }.attach()
        } else if (selectedImagePath.isNotEmpty()) {
            if (selectedImagePath.contains(".mp4")) {
                findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.GONE
                findViewById<Group>(R.id.grpImage).visibility = View.GONE
                findViewById<PlayerView>(R.id.exoPlayerView).visibility = View.VISIBLE
                // The player is still null here. setupPlayer attaches the real instance once the
                // video is ready.
                findViewById<PlayerView>(R.id.exoPlayerView).player = player
                findViewById<PlayerView>(R.id.exoPlayerView).showController()
                processVideo()
            } else if (!TextUtils.isEmpty(selectedImagePath)) {
                findViewById<PlayerView>(R.id.exoPlayerView).visibility = View.GONE
                findViewById<Group>(R.id.grpImage).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.imgPreview).visibility = View.VISIBLE
                Glide.with(this@SubmitPhotoActivity).load(File(selectedImagePath))
                    .into(findViewById<AppCompatImageView>(R.id.imgPreview))
                DoorUtilities.getInstance().logEvent("HoodPlatform","SubmissionPreviewed")
            } else {
                DoorUtilities.getInstance().showToast("No Image Selected", this)
                finish()
            }
        } else {
            DoorUtilities.getInstance().showToast("No Image Selected", this)
            finish()
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // No-op
    }

    /**
     * Reuses an existing player or creates one, then points the PlayerView at it. The listener
     * runs position updates only while playing and while the range bar is visible, that is, when
     * trimming is enabled. When playback ends it shows the play button and rewinds the saved
     * position to trimStartMs.
     */
    private fun setupPlayer() {
        if (player == null) {
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(applicationContext)
        }
        findViewById<PlayerView>(R.id.exoPlayerView).player = player
        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (playWhenReady && findViewById<VideoRangeSeekBar>(R.id.rangeSeekBar).visibility == View.VISIBLE) {
                    handler.postDelayed(updatePositionRunnable, 1L)
                }
                if (playbackState == Player.STATE_ENDED || !playWhenReady) {
                    handler.removeCallbacks(updatePositionRunnable)
                }
                if (playbackState == Player.STATE_ENDED) {
                    findViewById<AppCompatImageView>(R.id.imgPlay).visibility = View.VISIBLE
                    playbackPosition = trimStartMs
                }
            }
        })
    }

    companion object
}
