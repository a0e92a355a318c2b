/*
 * Shows a camera screen that works in picture or video mode, chosen by the boolean "is_video"
 * extra, and lets the user capture media or pick it from an album picker. Every captured or picked
 * item goes to SubmitPhotoActivity under REQUEST_SUBMIT, with the caller's own extras plus the
 * "selectedImagePath", "uri" and "video_config" extras. A result code of 1001 coming back from
 * that screen is passed on to this activity's caller, and the activity then finishes. The shared
 * companion videoConfig is loaded in onCreate before the camera is configured, read by the
 * recording and duration code, and cleared in onDestroy. During recording a coroutine flow ticks
 * once per second and writes elapsed and maximum time into txtVideoDuration.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import support.fileSizeMb
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.VideoConfig
import com.darsh.multipleimageselect.activities.AlbumSelectActivity
import com.darsh.multipleimageselect.models.Image
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.AudioCodec
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.VideoCodec
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn

class ActivityCamera : PromotionCardActivity() {

    private val className = ActivityCamera::class.java.name
    /**
     * Request code for the album picker; REQUEST_SUBMIT below is the request code for
     * SubmitPhotoActivity, and both are matched in onActivityResult.
     */
    private val REQUEST_ALBUM = 1001
    val REQUEST_SUBMIT = 1002

    private var isVideo = false
    /**
     * Seconds elapsed in the current recording, advanced by the ticker flow and reset to 0 when
     * the ticker starts and when it stops.
     */
    private var duration = 0
    /**
     * Set to true in onVideoRecordingStart and read in onVideoRecordingEnd; if an end arrives
     * while this is still false, recording never really started, so an error toast is shown.
     */
    private var recording = false
    private var ticker: kotlinx.coroutines.Job? = null // Kotlin coroutine Job

    override fun getActivityName(): String = "ActivityCamera"
    override fun getLayoutResourceId(): Int = R.layout.activity_camera_view
    override fun getTAG(): String = className

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra or missing extras bundle gives false, which means picture mode.
        isVideo = intent.extras?.getBoolean("is_video") ?: false

        // configureCamera looks up views, so this runs after super.onCreate and before the
        // listeners that read isVideo and videoConfig.
        loadVideoConfig()  // Load video settings

        initViews()
        setListeners()
    }

    // -------------------------------------------------
    // ON ACTIVITY RESULT
    // -------------------------------------------------
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from the album picker start a submit step; results from the submit step may
        // close this screen; any other request code goes to the superclass.
        if (requestCode == REQUEST_ALBUM) {
            if (data != null) {
                // If there is no "images" list, nothing happens and the camera stays open.
                val images = data.getParcelableArrayListExtra<Image>("images")
                if (images != null) {
                    val intent = Intent(this, SubmitPhotoActivity::class.java)
                    if (this@ActivityCamera.intent.extras != null) {
                        // Copies the caller's extras so SubmitPhotoActivity receives the same
                        // inputs this screen was started with.
                        intent.putExtras(this@ActivityCamera.intent.extras!!)
                    }
                    // Added after the caller's extras, so gallery result keys with the same name
                    // replace the caller's values.
                    intent.putExtras(data)
                    // "selectedImagePath" holds only the first picked image, while "uri" holds
                    // file URIs for every pick; for example, three picks give a three-element
                    // array.
                    intent.putExtra("selectedImagePath", images[0].path)
                    intent.putExtra("video_config", videoConfig)
                    val uris = images.map { Uri.fromFile(File(it.path)) }.toTypedArray()
                    intent.putExtra("uri", uris)
                    startActivityForResult(intent, REQUEST_SUBMIT)
                }
            }
        } else if (requestCode == REQUEST_SUBMIT) {
            // Only result code 1001 is passed on; any other code leaves this screen open so the
            // user can capture again.
            if (data != null && resultCode == 1001) {
                val compressedVideoPath = data.getStringExtra("compressedVideoPath")
                if (compressedVideoPath != null) {
                    val file = File(compressedVideoPath)
                    // Writes into this activity's own launching intent and returns it, so the
                    // caller gets back its original extras with "selectedImagePath" and "uri"
                    // replaced by the compressed video.
                    intent.putExtra("selectedImagePath", compressedVideoPath)
                    intent.putExtra("uri", arrayOf(Uri.fromFile(file)))
                    setResult(resultCode, intent)
                } else {
                    // With no compressed path, SubmitPhotoActivity's data is returned unchanged.
                    setResult(resultCode, data)
                }
                finish()
            } else if (resultCode == 1001) {
                setResult(resultCode)
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // -------------------------------------------------
    // LISTENERS
    // -------------------------------------------------
    private fun setListeners() {

        // CLOSE
        findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener { finish() }

        // FLASH TOGGLE
        findViewById<AppCompatImageView>(R.id.imgFlash).setOnClickListener { cycleFlash() }

        // CAPTURE BUTTON
        findViewById<AppCompatImageView>(R.id.fabClick).setOnClickListener {
            // The mode set at creation decides whether the button starts or stops a recording, or
            // takes a still picture.
            if (isVideo) {
                DoorUtilities.getInstance().logEvent("HoodPlatform", "CameraVideoClicked")
                toggleVideoRecording()
            } else {
                DoorUtilities.getInstance().logEvent("HoodPlatform", "CameraImageClicked")
                findViewById<CameraView>(R.id.cameraView).takePicture()
            }
        }

        // GALLERY
        findViewById<AppCompatImageView>(R.id.imgGallery).setOnClickListener {
            DoorUtilities.getInstance().logEvent("HoodPlatform", "CameraUploadFromGalleryClicked")
            // Defaults to a limit of 1 when the extra or the bundle is missing.
            val limit = intent.extras?.getInt("limit", 1) ?: 1
            openGallery(limit)
        }

        // CONTINUE (no action)
        findViewById<AppCompatImageView>(R.id.imgContinue).setOnClickListener { }

        // CAMERA LISTENER
        findViewById<CameraView>(R.id.cameraView).addCameraListener(object : CameraListener() {

            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)

                AppLog.debug(getTAG(), "onPictureTaken: ")

                // A format other than JPEG or DNG gives an empty extension, so the saved file has
                // no suffix.
                val ext = when (result.format) {
                    PictureFormat.JPEG -> ".jpg"
                    PictureFormat.DNG -> ".dng"
                    else -> ""
                }

                // The millisecond timestamp keeps successive captures from overwriting each other
                // in the shared Pictures folder.
                val file = File(
                    Environment.getExternalStorageDirectory().path + "/" +
                            Environment.DIRECTORY_PICTURES +
                            "/nbh_image_" + System.currentTimeMillis() + ext
                )

                // The write finishes asynchronously; a null file in the callback means it failed,
                // and the user then sees a toast.
                result.toFile(file) { capturedFile ->
                    if (capturedFile != null) {
                        DoorUtilities.getInstance()
                            .logEvent("HoodPlatform", "CameraImageCaptureSuccess")

                        val intent = Intent(this@ActivityCamera, SubmitPhotoActivity::class.java)
                        if (this@ActivityCamera.intent.extras != null) {
                            intent.putExtras(this@ActivityCamera.intent.extras!!)
                        }
                        intent.putExtra("selectedImagePath", capturedFile.path)
                        intent.putExtra("uri", arrayOf(Uri.fromFile(capturedFile)))
                        intent.putExtra("video_config", videoConfig)

                        startActivityForResult(
                            intent,
                            REQUEST_SUBMIT
                        )
                    } else {
                        DoorUtilities.getInstance()
                            .showToast(getString(R.string.unable_to_capture), this@ActivityCamera)
                    }
                }
            }

            // VIDEO START
            override fun onVideoRecordingStart() {
                super.onVideoRecordingStart()
                // Must be set before onVideoRecordingEnd runs, which checks this flag to tell a
                // real recording from a failed start.
                recording = true

                DoorUtilities.getInstance().logEvent("HoodPlatform", "CameraVideoStarted")

                // Resets duration to 0 and starts the per-second display.
                startDurationTicker()

                findViewById<AppCompatImageView>(R.id.fabClick)
                    .setImageResource(R.drawable.ic_stop)

                findViewById<AppCompatImageView>(R.id.fabClick)
                    .setBackgroundResource(R.drawable.circle_white)

                findViewById<TextView>(R.id.txtCaptureVideo)
                    .setText(getString(R.string.stop_video))

                // The gallery is hidden during recording and shown again in onVideoRecordingEnd.
                findViewById<AppCompatImageView>(R.id.imgGallery).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.txtBrowseGallery).visibility = View.INVISIBLE
            }

            // VIDEO END
            override fun onVideoRecordingEnd() {
                super.onVideoRecordingEnd()

                DoorUtilities.getInstance().logEvent("HoodPlatform", "CameraVideoEnded")

                stopDurationTicker()

                findViewById<AppCompatImageView>(R.id.fabClick)
                    .setImageResource(R.drawable.ic_capture_video)

                findViewById<AppCompatImageView>(R.id.fabClick)
                    .setBackgroundResource(R.drawable.circle_red)

                findViewById<AppCompatImageView>(R.id.imgGallery).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtBrowseGallery).visibility = View.VISIBLE

                findViewById<TextView>(R.id.txtCaptureVideo)
                    .setText(getString(R.string.capture_video))

                // Reaching this point with recording still false means the start callback never
                // fired, which is reported as a failed capture.
                if (!recording) {
                    DoorUtilities.getInstance()
                        .showToast(getString(R.string.unable_to_capture), this@ActivityCamera)
                }
                // Reset so the next recording starts clean.
                recording = false
            }

            // VIDEO FILE AVAILABLE
            override fun onVideoTaken(result: VideoResult) {
                super.onVideoTaken(result)

                val fileSize = fileSizeMb(result.file)

                // Compares against the configured maximum, 30 when no config is loaded; going over
                // the limit only shows a toast, and the video is still sent on below.
                if (fileSize > (videoConfig?.max_video_size_mb ?: 30)) {
                    DoorUtilities.getInstance()
                        .showToast("Video file size limit reached! " + fileSize, applicationContext)
                }

                // A RuntimeException while building or starting the submit intent is turned into
                // the same failure toast used for pictures.
                try {
                    val videoFile = result.file
                    val intent = Intent(this@ActivityCamera, SubmitPhotoActivity::class.java)
                    if (this@ActivityCamera.intent.extras != null) {
                        intent.putExtras(this@ActivityCamera.intent.extras!!)
                    }
                    intent.putExtra("selectedImagePath", videoFile.path)
                    intent.putExtra("uri", arrayOf(Uri.fromFile(videoFile)))
                    intent.putExtra("video_config", videoConfig)
                    // Marks this submission as a recorded video, which sets it apart from gallery
                    // picks and still pictures.
                    intent.putExtra("isVideoTaken", true)

                    startActivityForResult(intent, REQUEST_SUBMIT)
                } catch (e: RuntimeException) {
                    DoorUtilities.getInstance()
                        .showToast(getString(R.string.unable_to_capture), this@ActivityCamera)
                }
            }
        })
    }

    // -------------------------------------------------
    // GALLERY
    // -------------------------------------------------
    private fun openGallery(limit: Int) {
        val intent = Intent(this, AlbumSelectActivity::class.java)
        intent.putExtra("limit", limit)
        // The picker's answer comes back to onActivityResult under REQUEST_ALBUM.
        intent.putExtra("is_video", isVideo)
        startActivityForResult(intent, REQUEST_ALBUM)
    }

    // -------------------------------------------------
    // INITIALIZE VIEWS
    // -------------------------------------------------
    private fun initViews() {
        // Binds the camera's open and close to this activity's lifecycle.
        findViewById<CameraView>(R.id.cameraView).setLifecycleOwner(this)

        val autoFlashView = findViewById<TextView>(R.id.txtAutoFlash)
        val flashView = findViewById<AppCompatImageView>(R.id.imgFlash)

        // Shows the flash mode the CameraView already holds; only OFF, AUTO and TORCH have
        // matching label and icon, and any other mode leaves both views as they are.
        when (findViewById<CameraView>(R.id.cameraView).flash) {
            Flash.OFF -> {
                autoFlashView.setText(getString(R.string.flash_off))
                flashView.setImageResource(R.drawable.ic_flash_off)
            }

            Flash.AUTO -> {
                autoFlashView.setText(getString(R.string.flash_auto))
                flashView.setImageResource(R.drawable.ic_flash_auto)
            }

            Flash.TORCH -> {
                autoFlashView.setText(getString(R.string.flash_on))
                flashView.setImageResource(R.drawable.ic_flash_on)
            }

            else -> {}
        }
    }

    // -------------------------------------------------
    // CYCLE FLASH SETTINGS
    // -------------------------------------------------
    private fun cycleFlash() {
        val cam = findViewById<CameraView>(R.id.cameraView)
        // Flash changes are ignored while a still capture is in progress.
        if (cam.isTakingPicture) return

        val autoFlashView = findViewById<TextView>(R.id.txtAutoFlash)
        val flashView = findViewById<AppCompatImageView>(R.id.imgFlash)

        // Steps OFF to AUTO, AUTO to TORCH, and TORCH back to OFF; any other mode, such as
        // Flash.ON, stays as it is and does not join the cycle.
        when (cam.flash) {
            Flash.OFF -> {
                cam.flash = Flash.AUTO
                autoFlashView.setText(getString(R.string.flash_auto))
                flashView.setImageResource(R.drawable.ic_flash_auto_white_24dp)
            }

            Flash.AUTO -> {
                cam.flash = Flash.TORCH
                autoFlashView.setText(getString(R.string.flash_on))
                flashView.setImageResource(R.drawable.ic_flash_on_white_24dp)
            }

            Flash.TORCH -> {
                cam.flash = Flash.OFF
                autoFlashView.setText(getString(R.string.flash_off))
                flashView.setImageResource(R.drawable.ic_flash_off_white_24dp)
            }

            else -> {}
        }
    }

    // -------------------------------------------------
    // VIDEO DURATION TICKER (Kotlin Coroutine)
    // -------------------------------------------------
    private fun startDurationTicker() {
        duration = 0

        // launchIn already launches the flow in lifecycleScope, so the job also ends when that
        // scope is cancelled with the activity.
        ticker = createDurationTicker(runFlag = true)
        ticker?.start()
    }

    private fun stopDurationTicker() {
        // Hides the duration text and cancels the job; the cancellation takes effect at the flow's
        // next suspension point, the delay or an emit.
        findViewById<TextView>(R.id.txtVideoDuration).visibility = View.GONE
        ticker?.cancel()
        ticker = null
        duration = 0
    }

    /**
     * runFlag is a fixed parameter, so the checks inside never change during a run; the loop ends
     * only when the returned job is cancelled.
     */
    private fun createDurationTicker(runFlag: Boolean) =
        flow {

            // If runFlag = false, directly stop
            if (!runFlag) return@flow

            // Nothing reads the emitted values, since launchIn collects and ignores them.
            emit(Unit) // First emission at t = 0 seconds

            while (true) {
                // Trace: the first pass shows 00 : 00 and sets duration to 1, and about one second
                // later the display shows 00 : 01.
                val current = duration
                updateDurationText(current)
                duration = current + 1

                delay(1000)

                if (!runFlag) return@flow

                emit(Unit)
            }

        }.launchIn(this.lifecycleScope)



    private fun updateDurationText(totalSeconds: Int) {
        // Example: 75 seconds gives 1 minute and 15 seconds, shown as "01 : 15"; 5 seconds is
        // shown as "00 : 05 " with a trailing space.
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        val time = if (seconds < 10)
            "0$minutes : 0$seconds "
        else
            "0$minutes : $seconds"

        // Adds the maximum-duration suffix, so 75 seconds with a 90-second limit reads "01 : 15/
        // 01 : 30".
        val fullText = time + formatMaxDuration(videoConfig?.max_video_duration_sec)

        findViewById<TextView>(R.id.txtVideoDuration).text = fullText
        findViewById<TextView>(R.id.txtVideoDuration).visibility = View.VISIBLE
    }

    private fun formatMaxDuration(maxSec: Int?): String {
        // When maxSec is null, the return inside let exits the whole function with the plain
        // string resource as the suffix.
        val sec = maxSec ?: getString(R.string.video_duration_suffix).let { return it }
        val min = sec / 60
        val remainingSec = sec % 60
        
        // Example: 90 seconds gives min 1 and remainingSec 30, which becomes "/ 01 : 30".
        return if (remainingSec < 10) {
            "/ 0$min : 0$remainingSec "
        } else {
            "/ 0$min : $remainingSec"
        }
    }

    // -------------------------------------------------
    // VIDEO SETTINGS
    // -------------------------------------------------
    private fun loadVideoConfig() {
        // The result may be null; every later use then falls back to literal defaults of 30 MB, 90
        // seconds, 3,500,000 bit/s and 30 fps.
        videoConfig = DoorUtilities.getPrefObject(
            application,
            "video_config",
            "default_video_config",
            VideoConfig::class.java
        )

        configureCamera()
    }

    private fun configureCamera() {
        if (isVideo) {

            // Video mode fixes the engine, H.264 video and AAC audio; picture mode below only sets
            // the mode and keeps the view's existing engine.
            findViewById<CameraView>(R.id.cameraView).engine = Engine.CAMERA1
            findViewById<CameraView>(R.id.cameraView).mode = Mode.VIDEO

            findViewById<CameraView>(R.id.cameraView).videoCodec = VideoCodec.H_264
            findViewById<CameraView>(R.id.cameraView).audioCodec = AudioCodec.AAC

            // Size limit in bytes at 1000 × 1024 per MB; for example, 30 gives 30,720,000 bytes.
            findViewById<CameraView>(R.id.cameraView).setVideoMaxSize(
                (videoConfig?.max_video_size_mb ?: 30) * 1000 * 1024L
            )
            // Seconds converted to milliseconds; for example, 90 gives 90,000 ms.
            findViewById<CameraView>(R.id.cameraView).setVideoMaxDuration(
                (videoConfig?.max_video_duration_sec ?: 90) * 1000
            )
            // The config's bitrate and frame rate are converted with toInt and toFloat before
            // being passed to the view.
            findViewById<CameraView>(R.id.cameraView).setVideoBitRate(
                videoConfig?.video_bitrate?.toInt() ?: 3500000
            )
            findViewById<CameraView>(R.id.cameraView).setPreviewFrameRate(
                videoConfig?.frame_rate?.toFloat() ?: 30f
            )

            findViewById<CameraView>(R.id.cameraView).audio = Audio.ON

            findViewById<AppCompatImageView>(R.id.fabClick)
                .setImageResource(R.drawable.ic_capture_video)

            findViewById<AppCompatImageView>(R.id.imgGallery)
                .setImageResource(R.drawable.ic_browser_library)

            findViewById<TextView>(R.id.txtCaptureVideo)
                .setText(getString(R.string.capture_video))

        } else {
            findViewById<CameraView>(R.id.cameraView).mode = Mode.PICTURE

            findViewById<TextView>(R.id.txtCaptureVideo)
                .setText(getString(R.string.capture_image))

            findViewById<AppCompatImageView>(R.id.imgGallery)
                .setImageResource(R.drawable.ic_browser_library)

            findViewById<AppCompatImageView>(R.id.fabClick)
                .setImageResource(R.drawable.ic_change_photo)

            findViewById<AppCompatImageView>(R.id.fabClick)
                .setBackgroundResource(R.drawable.circle_red)
        }
    }

    private fun toggleVideoRecording() {
        // The view's own recording state decides whether this press starts or stops, so no
        // separate flag is needed here.
        if (!findViewById<CameraView>(R.id.cameraView).isTakingVideo) {
            val videoFile = File(
                Environment.getExternalStorageDirectory().path + "/" +
                        Environment.DIRECTORY_MOVIES +
                        "/nbh_videos_" + System.currentTimeMillis() + ".mp4"
            )
            // Starting a recording leads to onVideoRecordingStart, then onVideoRecordingEnd and
            // onVideoTaken, either on the next press or when the size or duration limit is
            // reached.
            findViewById<CameraView>(R.id.cameraView).takeVideo(videoFile)
        } else {
            findViewById<CameraView>(R.id.cameraView).stopVideo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // videoConfig lives in the companion, so destroying any instance clears it for every other
        // instance too.
        videoConfig = null
    }

    /**
     * The private setter means only this class can replace the shared config, while other classes
     * can read it.
     */
    companion object {
        // Shared video settings, loaded in onCreate and cleared in onDestroy
        var videoConfig: VideoConfig? = null
            private set
    }
}
