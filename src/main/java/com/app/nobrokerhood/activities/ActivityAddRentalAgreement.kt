/*
 * Collects a lease start date, an end date and one or more attachments (camera photos, gallery
 * images or PDFs), then uploads them through FileUploadRequest and closes with RESULT_OK once the
 * call reports success. Setup fills the date fields from an optional "model" extra and binds the
 * attachment list to photoUris, the one list the adapter also holds. Attachments come in through a
 * chain: a permission check, the attachment menu, a camera or content-picker activity, and then
 * onActivityResult, which adds the new URI to photoUris. Dates come back through onDateSelected,
 * and the pickingStartDate flag decides which field each date fills. Permission answers are stored
 * in prefs so that later taps show a "denied" dialog instead of asking again.
 */
package com.app.nobrokerhood.activities

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.PermissionDialogFragment
import com.app.nobrokerhood.models.DocumentModel
import app.adapters2.RentalAgreementAdapter
import app.api.ApiClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listeners.PermissionTask
import prefs.PrefsManager
import app.util.ApiUrls
import app.util.AppLog
import app.util.DoorUtilities
import app.util.FileUploadRequest
import app.util.VisitorAccessRequest
import java.io.File
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The activity implements both listener interfaces itself and passes this to
 * DoorUtilities.showDatePicker and FileUploadRequest, so onDateSelected and onCallBack are where
 * those results arrive.
 */
class ActivityAddRentalAgreement : PromotionCardActivity(),
        DoorUtilities.DateSelectListener, ApiClient.Callback {
    /**
     * Each of these view properties is a getter, so every access calls findViewById again and
     * nothing is cached; they only resolve after the layout with these ids is in place.
     */
    private val edt_start_date: TextView get() = findViewById(R.id.edt_start_date)
    private val edt_end_date: TextView get() = findViewById(R.id.edt_end_date)
    private val photos_recycler_view: RecyclerView get() = findViewById(R.id.photos_recycler_view)
    private val title_text_view: TextView get() = findViewById(R.id.title_text_view)
    private val back_image_view: ImageView get() = findViewById(R.id.back_image_view)
    private val tv_add_more: TextView get() = findViewById(R.id.tv_add_more)
    private val btn_add_and_save: Button get() = findViewById(R.id.btn_add_and_save)

    /**
     * Created in setupPhotoList, which onCreate reaches before any click or result handler can
     * run; those handlers touch it and would throw if it were still uninitialised.
     */
    private lateinit var photoAdapter: RentalAgreementAdapter
    /**
     * Filled only when the launching intent carries a "model" extra; when present, its validFrom
     * and validTo prefill both date fields.
     */
    private var documentModel: DocumentModel? = null
    /**
     * Shown when an upload starts, and dismissed either by finishWithResult on success or by
     * onCallBack on failure.
     */
    private lateinit var progressBar: ProgressDialog

    /**
     * Both date fields open the same picker with the same listener, so this flag is what tells
     * onDateSelected which field the picked date belongs to.
     */
    private var pickingStartDate = false
    /**
     * Set when the storage permission is requested from the attachment menu, so the matching
     * picker opens once it is granted.
     */
    private var pickPdfAfterPermission = false
    /**
     * Set by launchCamera just before the camera opens; handleCameraResult later takes the file
     * name from it, so it must survive until the camera returns.
     */
    private var captureUri: Uri? = null
    /**
     * Both dates are kept as display text in the "dd MMM, yyyy" pattern, and an empty string means
     * not chosen yet; onSaveClicked and onDateSelected parse them back with the same pattern.
     */
    private var startDate = ""
    private var endDate = ""

    /**
     * These codes tell the two permission requests apart in onRequestPermissionsResult, and they
     * are separate from the activity-result codes 1202 and 1203.
     */
    private val cameraRequestCode = 2201
    private val storageRequestCode = 2202
    /**
     * The adapter is given this same list instance, so adding a URI here and calling
     * notifyDataSetChanged is enough to show it.
     */
    private val photoUris: ArrayList<Uri> = ArrayList<Uri>()

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_upload_rental_agreement
    }

    override fun getActivityName(): String {
        return "ActivityAddRentalAgreement"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The progress dialog is built before the views are wired, so it already exists by the
        // time the save button can be tapped.
        progressBar = ProgressDialog(this)
        progressBar.setMessage("Please wait...")

        setupViews()
    }

    private fun setupViews() {
        // Has to run first so the null check below sees the model passed in the intent.
        loadDocumentModel()

        // Prefilled text must use the same pattern that onSaveClicked and onDateSelected parse
        // with, or those parse calls would fail.
        val sdf: Format = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
        // With a model, both fields switch to the enabled style and green text; without one, they
        // keep the layout's defaults until dates are picked.
        if (documentModel != null) {
            startDate = sdf.format(documentModel?.validFrom)
            endDate = sdf.format(documentModel?.validTo)
            edt_start_date.text = startDate
            edt_end_date.text = endDate
            edt_start_date.background = getDrawable(R.drawable.edittedt_enabled)
            edt_end_date.background = getDrawable(R.drawable.edittedt_enabled)
            edt_start_date.setTextColor(ContextCompat.getColor(this, R.color.button_green))
            edt_end_date.setTextColor(ContextCompat.getColor(this, R.color.button_green))
        }
        // Runs before the click listeners are attached, so photoAdapter exists by the time any
        // attachment can be added.
        setupPhotoList()

        title_text_view.text = getString(R.string.add_document_details)
        back_image_view.setOnClickListener {
            closeScreen(it)
        }
        edt_start_date.setOnClickListener {
            onStartDateClicked(it)
        }
        edt_end_date.setOnClickListener {
            onEndDateClicked(it)
        }
        tv_add_more.setOnClickListener {
            onAddMoreClicked(it)
        }
        btn_add_and_save.setOnClickListener {
            onSaveClicked(it)
        }
    }

    private fun closeScreen(view: View) {
        finish()
    }

    private fun onStartDateClicked(view: View) {
        // Set before the picker opens so the date that comes back is routed to the start field.
        pickingStartDate = true
        DoorUtilities.showDatePicker(this, this)
    }

    private fun onEndDateClicked(view: View) {
        // The end picker is allowed only after a start date exists, because onDateSelected parses
        // startDate to compare the two; with an empty start date, a toast asks for the start date
        // first.
        if (startDate.isNotEmpty()) {
            pickingStartDate = false
            DoorUtilities.showDatePicker(this, this)
        } else {
            DoorUtilities.getInstance().showToast(getString(R.string.select_start_date), this)
        }
    }

    private fun onAddMoreClicked(view: View) {
        // Both camera and storage must already be granted to go straight to the menu. Otherwise
        // the choice below depends on the prefs flags that onRequestPermissionsResult sets for
        // permissions marked never ask again.
        val isCam = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val isStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (isCam && isStorage) {
            showAttachmentPicker()
        } else {
            val isCameraPermissionDenied = PrefsManager.getInstance().getBoolean(this, "permission_camera", false)
            val isStoragePermissionDenied = PrefsManager.getInstance().getBoolean(this, "permission_gallery", false)
            // With neither permission flagged, an explanation dialog appears whose task opens the
            // attachment menu, and each menu option then runs its own permission check.
            if (!isCameraPermissionDenied && !isStoragePermissionDenied) {
                val permissionDialogFragment = PermissionDialogFragment()
                permissionDialogFragment.setPermissionHelper(PermissionTask { showPickerAfterPermission() })
                var bundle = Bundle()
                bundle.putString("bundle_key", "permission")
                bundle.putString("bundleTitleKey", "permission_gallery")
                permissionDialogFragment.arguments = bundle
                permissionDialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
            } else {
                val permissionDialogFragment = PermissionDialogFragment()
                var bundle = Bundle()
                bundle.putString("bundle_key", "denied")
                bundle.putString("bundleTitleKey", if (isCameraPermissionDenied) "permission_camera" else if (isStoragePermissionDenied) "permission_gallery" else "")
                permissionDialogFragment.arguments = bundle
                permissionDialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
            }
        }
    }

    private fun showPickerAfterPermission() {
        showAttachmentPicker()
    }

    /**
     * Saving needs a start date, an end date and at least one attachment. The display dates are
     * parsed and re-written as day/month/year digits separated by slashes, and the upload is
     * started with the progress dialog showing.
     */
    private fun onSaveClicked(view: View) {
        val sdf = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
        // No locale is passed here, so the output uses the device's default locale.
        val predateFormat = SimpleDateFormat("dd/MM/yyyy")
        if (startDate.isNotEmpty() && endDate.isNotEmpty() && photoUris.isNotEmpty()) {
            val start = predateFormat.format(sdf.parse(startDate))
            val end = predateFormat.format(sdf.parse(endDate))
            val visitorAccessRequest: VisitorAccessRequest
            // The request takes the apartment id, then end, then start, then the user's person id;
            // without a selected apartment or id, the literal "Empty Id" goes in the first slot.
            if (DoorUtilities.getInstance().selectedApartment != null && DoorUtilities.getInstance().selectedApartment.id != null) {
                visitorAccessRequest = VisitorAccessRequest(DoorUtilities.getInstance().selectedApartment.id,
                        end,
                        start,
                        DoorUtilities.getInstance().getUser(this).person.id)
            } else {
                visitorAccessRequest = VisitorAccessRequest("Empty Id",
                        end,
                        start,
                        DoorUtilities.getInstance().getUser(this).person.id)
            }
            progressBar.show()
            DoorUtilities.getInstance().logEventSimple("save_rental_agreement")
            val uploadUrl = ApiUrls.rentalAgreementUploadUrl
            // The adapter's list is what gets uploaded, and that adapter was built on photoUris.
            val uploadedFiles: ArrayList<Uri> = photoAdapter.getList()
            FileUploadRequest(this, uploadUrl, visitorAccessRequest, uploadedFiles).upload()
        } else if (startDate.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.select_lease_start_date), this)
        } else if (endDate.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.select_lease_end_date), this)
        } else {
            DoorUtilities.getInstance().showToast(getString(R.string.add_document_photo), this)
        }
    }

    private fun pickPdf() {
        val mimeTypes = arrayOf("application/pdf")
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, "Select Document"), 1203)
    }

    private fun pickImage() {
        val mimeTypes = arrayOf("image/*")
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1203)
    }

    private fun loadDocumentModel() {
        // Without the "model" extra, documentModel stays null and the screen starts with empty
        // dates.
        val intent = getIntent()
        if (intent != null && intent.hasExtra("model")) {
            documentModel = intent.getParcelableExtra("model")
        }
    }

    private fun setupPhotoList() {
        // The list scrolls horizontally, and the adapter gets photoUris itself rather than a copy,
        // which the add handlers depend on.
        photos_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        photoAdapter = RentalAgreementAdapter(this, photoUris)
        photos_recycler_view.adapter = photoAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled or failed results are ignored. Exceptions from the handlers are only printed,
        // so the user sees no message and no attachment is added.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 1202 is the camera request that launchCamera starts.
                1202 -> {
                    try {
                        handleCameraResult()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                1203 -> {
                    try {
                        handlePickedFile(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // Results with request code 1111 take the same path as the pickers' 1203.
                1111 -> {
                    try {
                        handlePickedFile(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Each permission falls into one of three cases. If a rationale should be shown, it was
        // denied but can be asked again. If it is granted, a flag is set. Otherwise it is treated
        // as never ask again and stored in prefs. For example, camera granted but storage blocked
        // leaves isDone true and isStoragePermissionDone false, so the camera does not open and
        // "permission_gallery" is saved as true.
        var isDone = false
        var isStoragePermissionDone = false
        for (p in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                AppLog.error("denied", p)
            } else if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                AppLog.error("allowed", p)
                if (p == Manifest.permission.CAMERA) {
                    isDone = true
                } else if (p == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    isStoragePermissionDone = true
                }
            } else {
                AppLog.error("set to never ask again", p)
                if (p == Manifest.permission.CAMERA) PrefsManager.getInstance().putBoolean(this, "permission_camera", true) else if (p == Manifest.permission.WRITE_EXTERNAL_STORAGE) PrefsManager.getInstance().putBoolean(this, "permission_gallery", true)
            }
        }
        // The camera opens only when both permissions ended up granted for the camera request. A
        // storage grant opens the PDF or image picker according to the choice remembered from the
        // menu.
        if (isDone && isStoragePermissionDone && requestCode == cameraRequestCode) launchCamera()
        if (isStoragePermissionDone && requestCode == storageRequestCode) { if (pickPdfAfterPermission) pickPdf() else pickImage() }
    }

    private fun requestCameraPermission() {
        // The request uses cameraRequestCode, which is how onRequestPermissionsResult knows to
        // launch the camera after the grant.
        DoorUtilities.getInstance().requestCameraAndStoragePermissions(this, cameraRequestCode)
    }

    private fun requestStoragePermission() {
        DoorUtilities.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, storageRequestCode)
    }

    fun launchCamera() {
        // The output URI is stored in captureUri before the camera starts; if getMediaUri returns
        // null, no camera is launched and nothing happens.
        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureUri = DoorUtilities.getMediaUri(this, 1)
        if (captureUri != null) {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
            startActivityForResult(intentCamera, 1202)
        }
    }

    /**
     * A new start date clears endDate and resets the end field to the disabled "pick a date"
     * state, so an end date chosen for an earlier start can never remain.
     */
    override fun onDateSelected(dateToshow: String) {
        if (pickingStartDate) {
            edt_start_date.background = getDrawable(R.drawable.edittedt_enabled)
            startDate = dateToshow
            endDate = ""
            edt_start_date.text = dateToshow
            edt_start_date.setTextColor(ContextCompat.getColor(this, R.color.button_green))
            edt_end_date.background = getDrawable(R.drawable.edittext_disabled)
            edt_end_date.setTextColor(ContextCompat.getColor(this, R.color.text_color))
            edt_end_date.text = getString(R.string.pick_a_date)
        } else {
            // Both strings are parsed with the display pattern and compared as epoch milliseconds.
            val sdf = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
            val sd = sdf.parse(startDate)
            val cd = sdf.parse(dateToshow)
            // The end date has to fall after the start date
            if (cd.time > sd.time) {
                if (!startDate.equals(dateToshow)) {
                    edt_end_date.background = getDrawable(R.drawable.edittedt_enabled)
                    edt_end_date.setTextColor(ContextCompat.getColor(this, R.color.button_green))
                    endDate = dateToshow
                    edt_end_date.text = dateToshow
                }
            } else {
                // An end date on or before the start date is refused with a toast, and any earlier
                // endDate is left as it was.
                DoorUtilities.getInstance().showToast(getString(R.string.date_toast), this)
            }
        }
    }

    // Resizes the captured photo and adds it to the photo list
    private fun handleCameraResult() {
        // The file path is rebuilt from only the last segment of captureUri inside the "Android
        // File Upload" folder under the app's external Pictures directory. It is then resized with
        // a limit of 1200, and the unresized file URI is used if resizing returns null.
        if (captureUri != null) {
            AppLog.error("rahul", "uri is not null in onCapture")
            val path = captureUri!!.path
            val pathSegments = path!!.split("/".toRegex()).toTypedArray()
            if (pathSegments.isNotEmpty()) {
                val last = pathSegments[pathSegments.size - 1]
                val pathOfImage = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "Android File Upload")
                val file = File(pathOfImage.path + File.separator + last)
                val model = DocumentModel()
                var outputUri = DoorUtilities.resizeImage(Uri.fromFile(file), 1200, this)
                if (outputUri == null) {
                    AppLog.error("TAG", "resized uri is null")
                    outputUri = Uri.fromFile(file)
                }
                if (outputUri == null) {
                    AppLog.error("TAG", "again resized uri is null")
                }
                photoUris.add(outputUri)
                // The list becomes visible once it holds at least one entry.
                if (photoUris.size > 0) {
                    photos_recycler_view.visibility = View.VISIBLE
                } else {
                    photos_recycler_view.visibility = View.GONE
                }
                photoAdapter.notifyDataSetChanged()
            }
        } else {
            AppLog.error("rahul", "uri is null in onCapture")
        }
    }

    // Adds a picked PDF or JPEG/PNG image to the photo list; other types show a toast
    private fun handlePickedFile(intent: Intent?) {
        try {
            if (intent != null) {
                // The MIME type comes from the content resolver. A missing intent.data throws here
                // and is caught below, and a null type adds nothing and shows no message.
                val type: String? = contentResolver.getType(intent.data!!)
                if (type != null) {
                    // Matching uses contains on the lower-cased type. A PDF is added as it is,
                    // "image/jpeg" or "image/png" goes through resizing, and any other type, such
                    // as "image/gif", ends in the unknown-format toast.
                    if (type.lowercase().contains("pdf")) {
                        val documentModel = DocumentModel()
                        documentModel.uri = intent.data
                        photoUris.add(Uri.parse(intent.data.toString()))
                        if (photoUris.size > 0) {
                            photos_recycler_view.visibility = View.VISIBLE
                        } else {
                            photos_recycler_view.visibility = View.GONE
                        }
                        photoAdapter.notifyDataSetChanged()
                    } else if (type.lowercase().contains("jpeg") ||
                            type.lowercase().contains("png")) {
                        // If resizing returns null, the picked URI itself is added.
                        val uri = DoorUtilities.resizeImage(intent.data, 1200, this) ?: intent.data
                        photoUris.add(Uri.parse(uri.toString()))
                        if (photoUris.size > 0) {
                            photos_recycler_view.visibility = View.VISIBLE
                        } else {
                            photos_recycler_view.visibility = View.GONE
                        }
                        photoAdapter.notifyDataSetChanged()
                    } else if (type.lowercase().contains("png")) {
                        DoorUtilities.getInstance().showToast(getString(R.string.png_file_is_supported), this)
                    } else {
                        DoorUtilities.getInstance().showToast("Unknown file format(Only .jpeg and .pdf)", this)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showAttachmentPicker() {
        // Menu choices are matched by their label text, so renaming an item here means changing
        // every comparison in the listener as well.
        val items = arrayOf<CharSequence>("Take Photo", "Choose from Library", "Attach File", "Cancel")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Add Document!")
        builder.setItems(items, DialogInterface.OnClickListener { dialog, item ->
            if (items[item] == "Take Photo") {
                dialog.dismiss()
                // When a camera permission is still needed, the prefs flags decide the dialog:
                // with neither flag set, the dialog's task requests the permissions; with either
                // flag set, only the denied dialog is shown.
                if (!DoorUtilities.getInstance().needsCameraPermission(this)) {
                    launchCamera()
                } else {
                    val isCameraPermissionDenied: Boolean = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_camera", false)
                    val isStoragePermissionDenied: Boolean = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_gallery", false)
                    if (!isCameraPermissionDenied && !isStoragePermissionDenied) {
                        val permissionDialogFragment = PermissionDialogFragment()
                        permissionDialogFragment.setPermissionHelper(PermissionTask { requestCameraPermission() })
                        var bundle = Bundle()
                        bundle.putString("bundle_key", "permission")
                        bundle.putString("bundleTitleKey", "permission_camera")
                        permissionDialogFragment.arguments = bundle
                        permissionDialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
                    } else {
                        val permissionDialogFragment = PermissionDialogFragment()
                        var bundle = Bundle()
                        bundle.putString("bundle_key", "denied")
                        bundle.putString("bundleTitleKey", "permission_camera")
                        permissionDialogFragment.arguments = bundle
                        permissionDialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
                    }
                }
            } else if (items[item] == "Choose from Library" || "Attach File" == items[item]) {
                dialog.dismiss()
                // Stored before the permission check so that, if a storage request follows,
                // onRequestPermissionsResult opens the picker the user actually chose.
                pickPdfAfterPermission = "Attach File" == items[item]
                val hasGalleryPermission: Boolean = DoorUtilities.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (hasGalleryPermission) {
                    if (items[item] == "Choose from Library") {
                        pickImage()
                    } else if ("Attach File" == items[item]) {
                        pickPdf()
                    }
                } else {
                    val isStoragePermissionDenied: Boolean = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_gallery", false)
                    // Once storage is flagged as never ask again, only the denied dialog appears
                    // and no request is made; otherwise the dialog's task sends the storage
                    // request.
                    if (isStoragePermissionDenied) {
                        val permissionDialogFragment = PermissionDialogFragment()
                        var bundle = Bundle()
                        bundle.putString("bundle_key", "denied")
                        bundle.putString("bundleTitleKey", "permission_gallery")
                        permissionDialogFragment.arguments = bundle
                        permissionDialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
                    } else {
                        val permissionDialogFragment = PermissionDialogFragment()
                        permissionDialogFragment.setPermissionHelper(PermissionTask { requestStoragePermission() })
                        var bundle = Bundle()
                        bundle.putString("bundle_key", "permission")
                        bundle.putString("bundleTitleKey", "permission_gallery")
                        permissionDialogFragment.setArguments(bundle)
                        permissionDialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
                    }
                }
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        })
        builder.show()
    }

    fun finishWithResult() {
        // Acts only while the progress dialog is showing, so a second success callback after
        // dismissal neither sets a result nor finishes again.
        if (progressBar.isShowing) {
            progressBar.dismiss()
            val returnIntent = Intent()
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * The screen closes with a result on success; a failed call (null response) shows an error
     * and the screen stays open. The second argument is only the call's name.
     */
    override fun onCallBack(response: Any?, error: String?) {
        // Any non-null response counts as success; the error text is not read in either branch.
        if (response != null) {
            finishWithResult()
        } else {
            progressBar.dismiss()
            DoorUtilities.getInstance().showToast("Rental agreement upload failed", this)
        }
    }
}
