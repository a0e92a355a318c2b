/*
 * Scans a code with the camera, sends the single decoded value to the view model and opens the
 * feedback screen when the response carries an id. Every resume, and every error notice, releases
 * the old camera source and builds a fresh detector, camera source and surface callback. The
 * camera starts from the callback when the surface is created, or right away if the surface is
 * already valid. The codeDetected flag lets only one lookup run at a time. onCreate must run
 * initViews, which sets surfaceView, before onResume builds the camera.
 */
package com.app.nobrokerhood.trainingfeedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ProgressDialogFragment
import app.databinding.ScanBarcodeBinding
import resource.Status
import app.util.AppLog
import app.util.DoorUtilities
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ScannedBarcodeActivity : Hilt_ScannedBarcodeActivity() {
    val viewModel: ScanBarcodeViewModel by viewModels()
    private lateinit var binding: ScanBarcodeBinding
    private lateinit var cameraSource: CameraSource
    private lateinit var barcodeDetector: BarcodeDetector
    /**
     * Set on the first frame with exactly one code and cleared only when the error notice ends or
     * a pause cancels it, so later frames start no new lookup.
     */
    var codeDetected = false
    var surfaceView: SurfaceView? = null
    var txtBarcodeValue: TextView? = null
    private lateinit var vibrator: Vibrator
    var intentData = ""
    /**
     * The first error after creation is logged as ra_tf_qr_error and later ones as
     * ra_tf_qr_error_dup; onDestroy sets it back to true.
     */
    var errorDefault = true
    private var noticeJob: Job? = null
    /**
     * Kept so the previous callback can be removed before a new one is added; otherwise an old
     * callback would still call start or stop on a camera source that has already been released.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null

    private fun initObserver() {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // On SUCCESS, a non-null nested id logs success, passes the whole response to
        // TrainingFeedbackActivity and closes this screen; a missing id shows the response
        // message. Any exception while handling releases the camera and closes the screen.
        viewModel.barcodeResponse.observe(this@ScannedBarcodeActivity) {
            try {
                when (it.status) {
                    Status.SUCCESS -> {
                        hideProgress()
                        val result = it.data
                        if (result?.data?.id != null) {
                            DoorUtilities.getInstance()
                                .logEventSimple("ra_tf_qr_success")
                            val intent =
                                Intent(applicationContext, TrainingFeedbackActivity::class.java)
                            intent.putExtra("barcode_result", it.data)
                            startActivity(intent)
                            finish()
                        } else {
                            showDialog(it.data?.msg)
                        }
                    }
                    Status.ERROR -> {
                        hideProgress()
                        // An empty message keeps whatever text the notice view already holds,
                        // because showDialog replaces the text only for a non-empty message.
                        showDialog("")
                    }
                    Status.LOADING -> Unit
                }
            } catch (e: java.lang.Exception) {
                cameraSource.release()
                hideProgress()
                finish()
            }

        }
    }

    private fun showDialog(msg: String?) {
        if (errorDefault) {
            errorDefault = false
            DoorUtilities.getInstance().logEventSimple("ra_tf_qr_error")
        } else {
            DoorUtilities.getInstance().logEventSimple("ra_tf_qr_error_dup")
        }
        // The Main-thread scope is not tied to the activity, so onPause cancels this job itself
        // when it is still active.
        noticeJob = CoroutineScope(Dispatchers.Main).launch {
            if (!msg.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_invalid_qr).text = msg
            }
            findViewById<AppCompatTextView>(R.id.tv_invalid_qr).visibility = View.VISIBLE
            delay(3000)
            findViewById<AppCompatTextView>(R.id.tv_invalid_qr).visibility = View.GONE
            // Scanning resumes only after the 3000 ms notice hides. The old camera source is then
            // released (with its detector) and rebuilt, and the surface callback is replaced.
            codeDetected = false
            cameraSource.release()
            // This also runs when the surface is already valid, so startCameraIfSurfaceReady
            // restarts the preview without waiting for surfaceCreated.
            initialiseDetectorsAndSources()
        }
    }

    private fun initViews() {
        binding = ScanBarcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.includedBarcode.toolbarTitle.text = resources.getString(R.string.qr_scanner)
        binding.includedBarcode.toolbarSubtitle.visibility = View.GONE
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue)
        surfaceView = findViewById(R.id.surfaceView)
        binding.includedBarcode.backButton.setOnClickListener {
            finish()
        }
    }

    fun initialiseDetectorsAndSources()
    {
        // Builds new objects on every call; callers release the previous cameraSource first, as
        // onPause and the notice job do.
        barcodeDetector = BarcodeDetector.Builder(this)
            .setBarcodeFormats(Barcode.ALL_FORMATS)
            .build()
        cameraSource = CameraSource.Builder(this, barcodeDetector)
            .setRequestedPreviewSize(1920, 1080)
            .setAutoFocusEnabled(true)
            .build()
        surfaceCallback?.let { surfaceView?.holder?.removeCallback(it) }
        surfaceCallback = object : SurfaceHolder.Callback {
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    // Any IOException from starting is only printed, which leaves the preview
                    // blank until the next rebuild.
                    cameraSource.start(surfaceView!!.holder)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                cameraSource.stop()
            }
        }
        surfaceView?.holder?.addCallback(surfaceCallback)
        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}
            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes = detections.detectedItems
                // Frames with zero codes or with several codes are ignored. For example, two codes
                // in view start no lookup.
                if (barcodes.size() == 1 && !codeDetected) {
                    showProgress()
                    codeDetected = true
                    intentData = barcodes.valueAt(0).displayValue
                    // A 300 ms vibration confirms the read while the progress dialog shows.
                    vibrator.vibrate(300)

                    viewModel.getBarcodeResult(intentData)
                }
            }
        })
        // A surface that already exists does not call surfaceCreated again for a newly added
        // callback, so the camera is started here.
        startCameraIfSurfaceReady()
    }

    @SuppressLint("MissingPermission")
    private fun startCameraIfSurfaceReady() {
        // Returns without starting the camera when there is no surface view, and the camera does
        // not start either when the surface is not yet valid.
        val holder = surfaceView?.holder ?: return
        if (holder.surface?.isValid == true) {
            try {
                cameraSource.start(holder)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DoorUtilities.getInstance().logEventSimple("ra_tf_qr_page_open")
        initViews()
        initObserver()
    }
    override fun onDestroy() {
        super.onDestroy()
        DoorUtilities.getInstance().logEventSimple("ra_tf_qr_page_close")
        errorDefault = true
    }
    override fun onPause() {
        super.onPause()
        // Cancelling an active notice stops it from rebuilding the camera after the release below;
        // the flag is cleared and the notice hidden so onResume starts clean.
        noticeJob?.let {
            if (it.isActive) {
                it.cancel()
                codeDetected = false
                findViewById<AppCompatTextView>(R.id.tv_invalid_qr).visibility = View.GONE
            }
        }
        cameraSource.release()
    }

    override fun onResume() {
        super.onResume()
        initialiseDetectorsAndSources()
    }

    companion object {
        private val TAG: String by lazy { this.javaClass.simpleName }

    }

    private fun showProgress() {
        // Called from the detection processor the moment a single code is read.
        progressDialogFragment.show(supportFragmentManager, TAG)
    }

    private fun hideProgress() {
        try {
            // Dismisses when added, even before the dialog is first drawn (an error can come at
            // once). Any exception from dismissing is logged, not thrown.
            if (progressDialogFragment.isAdded) {
                progressDialogFragment.dismiss()
            }
        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }

    /**
     * One dialog instance is shared by every show and hide call, and hideProgress checks isAdded
     * before dismissing it.
     */
    private val progressDialogFragment: ProgressDialogFragment =
        ProgressDialogFragment()
}
