/*
 * Lets a resident report an offline payment against one or more invoices. It collects payment
 * mode, date, reference number, notes, an optional amount and attached images, then hands them to
 * a MarkAsPaidPresenter. The invoices arrive as a parcelable list in the arguments, and the
 * society and apartment IDs are read from the host activity's intent. The fragment acts as the
 * presenter's view: validation failures, progress and upload state come back through
 * MarkAsPaidView callbacks, which toggle error labels, backgrounds and the image adapter. Images
 * come from the camera or the library, behind runtime permissions, and are resized before the
 * presenter uploads them.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.DatePickerFragment;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.Transaction;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.adapters.HavePaidImagePreviewAdapter;
import analytics.Analytics;
import app.billpayment.MaintenanceApiClient;
import app.payment2.MarkAsPaidPresenter;
import app.payment2.MarkAsPaidView;
import listeners.DatePickerListener;
import prefs.PrefsManager;
import app.billing.MarkAsPaidPresenterImpl;
import app.support.FileUploader;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.DebouncedClickListener;

/**
 * Handles Invoice payment report
 */
public class MarkAsPaidFragment extends SuperFragment implements MarkAsPaidView {
    /**
     * Both are read from the host activity's intent extras in onCreate; only societyId is passed
     * on submit.
     */
    private String societyId, apartmentId;
    /**
     * Stays null when no arguments were supplied.
     */
    private List<Invoice> invoices;
    private TextView paymentModeView, paymentDateView, paymentModeError, paymentDateError, referenceNumberError,
            notesError, submitButton;
    private EditText referenceNumberEditText, notesEditText;
    private EditText amountEditText;
    /**
     * Default payment modes, each pairing a display label with the code passed to the presenter.
     * setPaymentModes can replace the whole list, and the dialog reads whichever list is current
     * when it opens.
     */
    private List<Transaction.PaymentMode> paymentModes = new ArrayList<Transaction.PaymentMode>() {
        {
            add(new Transaction.PaymentMode("Debit Card", "DEBITCARD"));
            add(new Transaction.PaymentMode("Credit Card", "CREDITCARD"));
            add(new Transaction.PaymentMode("Cheque", "CHEQUE"));
            add(new Transaction.PaymentMode("Neft", "NEFT"));
        }
    };
    /**
     * Null until the user picks a mode; submitPayment then passes a null mode on to the presenter.
     */
    private Transaction.PaymentMode selectedPaymentMode;
    private ImageView pickImageButton, backButton;

    /**
     * Request codes for the runtime permission prompts, matched again in
     * onRequestPermissionsResult.
     */
    private final int cameraPermissionRequestCode = 2201;
    private final int galleryPermissionRequestCode = 2202;

    private HavePaidImagePreviewAdapter imageAdapter;
    /**
     * Shared with the preview adapter, so addImage and removeImage change it directly and only
     * need a notify call to redraw.
     */
    private List<FileUploader.UploadItem> imageFiles = new ArrayList<>();
    private RecyclerView imagePreviewList;
    private Analytics analytics = new Analytics();

    /**
     * Output location handed to the camera app. It is kept so onCaptureImageResult can find the
     * photo, because the result intent is not used for that.
     */
    private Uri cameraImageUri;
    private MarkAsPaidPresenter presenter;
    /**
     * Stays 0 until the amount is made editable, when it is loaded from preferences; it is passed
     * with every submission.
     */
    private int partialPaymentLimit = 0;

    /**
     * String form of the sum of all invoice amounts, set by populateAmount and passed as the total
     * on submit.
     */
    private String totalAmount;

    /**
     * Must run before the presenter is attached, because callbacks such as addImage and
     * notifyImagesChanged dereference imageAdapter. Remove and retry taps go back to the presenter
     * rather than editing the list here, and retry calls retryUpload without the item.
     */
    private void setupImageList(View view) {
        imagePreviewList = view.findViewById(R.id.rv_image_previews);

        imageAdapter = new HavePaidImagePreviewAdapter(imageFiles);
        imagePreviewList.setAdapter(imageAdapter);
        imageAdapter.setListener(new HavePaidImagePreviewAdapter.OnImageActionListener() {
            @Override
            public void onImageRemoved(FileUploader.UploadItem item) {
                presenter.removeImage(item);
            }

            @Override
            public void onRetryUpload(FileUploader.UploadItem item) {
                presenter.retryUpload();
            }
        });
    }

    /**
     * A single instance reused by every showProgress call; hideProgress uses its tag to tell
     * whether it was ever shown.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();

    public MarkAsPaidFragment() {
    }

    /**
     * Stores the list under "invoice_list", the same key onCreate reads back.
     */
    public static MarkAsPaidFragment newInstance(ArrayList<Invoice> invoices) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("invoice_list", invoices);

        MarkAsPaidFragment fragment = new MarkAsPaidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            invoices = args.getParcelableArrayList("invoice_list");
        }
        // The presenter gets its API client and uploader here but only gets its view later, in
        // onViewCreated.
        presenter = new MarkAsPaidPresenterImpl(new MaintenanceApiClient(), new FileUploader(getActivity().getApplicationContext()));
        societyId = getActivity().getIntent().getStringExtra("societyId");
        apartmentId = getActivity().getIntent().getStringExtra("apartmentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mark_as_paid, container, false);
    }

    private void showPaymentModeDialog() {
        // ArrayAdapter renders each PaymentMode through its toString.
        ArrayAdapter paymentModesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, paymentModes);

        new AlertDialog.Builder(getActivity()).setAdapter(
                paymentModesAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a row shows that mode's value in the field, stores the mode for
                        // submission and updates the reference and notes hints to match.
                        paymentModeView.setText(paymentModes.get(which).getValue());
                        selectedPaymentMode = paymentModes.get(which);
                        updateReferenceHints();
                    }
                }).setCancelable(true).show();
    }

    private void setAmountEditable(boolean b) {
        if (b) {
            amountEditText.setFocusable(true);
            amountEditText.setFocusableInTouchMode(true);
            amountEditText.setClickable(true);
            amountEditText.setEnabled(true);
            // The limit defaults to 999999 when nothing is stored. Its digit count, 6 for 999999,
            // is the first argument to MaxDigitsFilter, with 2 as the second.
            partialPaymentLimit = PrefsManager.getInstance().getInt(getActivity(), "partial_payment_limit", 999999);
            amountEditText.setFilters(new InputFilter[]{new FilterUtils.MaxDigitsFilter(String.valueOf(partialPaymentLimit).length(), 2)});
        } else {
            // Locking only changes focus and enabled state; any filter and partialPaymentLimit set
            // earlier stay as they were.
            amountEditText.setFocusable(false);
            amountEditText.setFocusableInTouchMode(false);
            amountEditText.setClickable(false);
            amountEditText.setEnabled(false);
        }
    }

    /**
     * Camera capture needs both camera and external storage write permission; if either is
     * missing, permission is needed.
     */
    private boolean needsCameraPermission() {
        if (!DoorUtilities.hasPermission(getActivity(), Manifest.permission.CAMERA) ||
                !DoorUtilities.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    /**
     * The total is a decimal sum, e.g. 1500.5 + 250 gives "1750.5", while a whole sum like 2000
     * becomes "2000.0". The amount is editable for a single invoice with SOCIETY_CONNECT on and no
     * global advance. It is locked when the stored bill count exceeds 1, and editable otherwise.
     * That bill count comes from preferences, not from invoices.size().
     */
    private void populateAmount() {
        // totalAmount then stays null, and submitPayment still passes it on.
        if(invoices ==null)
            return;
        BigDecimal amount = BigDecimal.ZERO;
        for (Invoice invoice : invoices) {
            // Each amount goes through its string form, so BigDecimal adds exactly the digits that
            // string shows.
            amount = amount.add(new BigDecimal(String.valueOf(invoice.getAmount())));
        }
        totalAmount = String.valueOf(amount.doubleValue());
        DoorUtilities.applyTextAlignment(amountEditText,getContext(),true);
        boolean isGlobalAdvancePayment = PrefsManager.getInstance().getBoolean(getContext(), "is_global_advance_enabled", false);
        int numberOfBills = PrefsManager.getInstance().getInt(getContext(), "number_of_bills", 0);
        amountEditText.setText("" + totalAmount);
        // The order of the checks matters: a single SOCIETY_CONNECT invoice without global advance
        // stays editable even when the stored bill count is above 1.
        if (invoices != null && invoices.size() == 1 && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.SOCIETY_CONNECT.name(), false) && !isGlobalAdvancePayment) {
            setAmountEditable(true);
        } else if(numberOfBills > 1) {
            setAmountEditable(false);
        } else {
            setAmountEditable(true);
        }
    }


    /**
     * Before a mode is chosen nothing changes, so the layout's hints remain.
     */
    private void updateReferenceHints() {
        if(selectedPaymentMode == null)
            return;
        // CASH is not in the default list, so it can only match when modes were supplied through
        // setPaymentModes.
        if (selectedPaymentMode.getEnumValue().equalsIgnoreCase("CASH")) {
            referenceNumberEditText.setHint(R.string.cash_hint);
            referenceNumberError.setText(R.string.receipt_number_blank_message);
            notesEditText.setHint(R.string.cash_notes_hint);
        } else if (selectedPaymentMode.getEnumValue().equalsIgnoreCase("DEBITCARD") ||
                selectedPaymentMode.getEnumValue().equalsIgnoreCase("CREDITCARD")) {
            referenceNumberEditText.setHint(R.string.card_hint);
            referenceNumberError.setText(R.string.transaction_number_blank_message);
            notesEditText.setHint(R.string.card_notes_hint);
        } else if (selectedPaymentMode.getEnumValue().equalsIgnoreCase("CHEQUE")) {
            referenceNumberEditText.setHint(R.string.cheque_hint);
            referenceNumberError.setText(R.string.cheque_number_blank_message);
            notesEditText.setHint(R.string.cheque_notes_hint);
        } else if (selectedPaymentMode.getEnumValue().equalsIgnoreCase("NEFT")) {
            referenceNumberEditText.setHint(R.string.neft_hint);
            referenceNumberError.setText(R.string.neft_blank_message);
            notesEditText.setHint(R.string.neft_notes_hint);
        } else {// For "other" mode selection
            referenceNumberEditText.setHint(R.string.reference_number_hint);
            referenceNumberError.setText(R.string.reference_number_blank_message);
        }
    }

    private boolean needsStoragePermission() {
        if (!DoorUtilities.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    /**
     * Looks up every view the other methods touch, so it must run before populateAmount,
     * clearErrors or any error callback.
     */
    private void bindViews(View view) {
        paymentModeError = view.findViewById(R.id.tv_payment_mode_error);
        paymentDateError = view.findViewById(R.id.tv_payment_date_error);
        // updateReferenceHints sets this label's text for each mode; showReferenceError only makes
        // it visible.
        referenceNumberError = view.findViewById(R.id.tv_reference_number_error);
        notesError = view.findViewById(R.id.tv_notes_error);
        amountEditText = view.findViewById(R.id.etAmount);
        referenceNumberEditText = view.findViewById(R.id.et_reference_number);
        notesEditText = view.findViewById(R.id.et_notes);

        paymentModeView = view.findViewById(R.id.tv_payment_mode);
        pickImageButton = view.findViewById(R.id.iv_pick_image);
        paymentDateView = view.findViewById(R.id.tv_payment_date);
        submitButton = view.findViewById(R.id.tv_submit);
        backButton = view.findViewById(R.id.ivGoBack);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                getActivity().onBackPressed();
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitPayment();
            }
        });

        paymentDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                showDatePicker();
            }
        });
        paymentModeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                showPaymentModeDialog();
            }
        });
        pickImageButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                selectImageDialog();
            }
        });
    }

    private void showDatePicker() {
        DatePickerFragment dialogFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        // Only the year changes, so the earliest selectable moment is the current day, month and
        // time of day in the year 2000.
        calendar.set(Calendar.YEAR, 2000);
        dialogFragment.minDate = calendar.getTimeInMillis();
        dialogFragment.setDatePickerInterface(new DatePickerListener() {
            @Override
            public void setDate(int day, int month, int year) {
                Calendar calendar = Calendar.getInstance();
                // The picker's month goes straight into Calendar, which counts months from zero.
                // For example, day 5 with month 2 is written as "05/03/" followed by the
                // four-digit year.
                calendar.set(year, month, day);
                String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
                paymentDateView.setText(date);
            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
    }

    /**
     * The date is sent as the text shown in the field, so it is sent even if no date was ever
     * picked.
     */
    private void submitPayment() {
        analytics.trackEvent("IHaveSubmit");
        String amount = "";
        // The typed amount is read only when SOCIETY_CONNECT is enabled; otherwise an empty string
        // is sent alongside totalAmount.
        if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.SOCIETY_CONNECT.name(), false)) {
            // Removes the Rs_space string followed by one more space, leaving only the number the
            // user typed.
            amount = amountEditText.getText().toString().replace(getString(R.string.Rs_space) + " ", "");
        }
        presenter.submitPayment(societyId, invoices, totalAmount, selectedPaymentMode == null ? null : selectedPaymentMode.getEnumValue(),
                paymentDateView.getText().toString(), referenceNumberEditText.getText().toString(), notesEditText.getText().toString(), partialPaymentLimit, amount.trim());
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no media Uri can be created, the camera is not launched and the tap has no effect.
        cameraImageUri = DoorUtilities.getMediaUri(getActivity(), 1);
        if (cameraImageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // 1202 and 1203 are the request codes that onActivityResult uses to route camera and
            // gallery results.
            startActivityForResult(intent, 1202);
        }
    }

    private void galleryIntent() {
        String[] mimeTypes = {"image/*"};
        Intent intent = new Intent();
        // The type is the wildcard while EXTRA_MIME_TYPES asks for images;
        // onSelectFromGalleryResult filters whatever comes back by MIME type again.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1203);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to super without being handled here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1203)
                onSelectFromGalleryResult(data);
            else if (requestCode == 1202) {
                onCaptureImageResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onCaptureImageResult(Intent data) {
        if (cameraImageUri != null) {
            // Only the last path segment of the saved Uri is kept, and the file is then looked up
            // under the app's Pictures folder in "Android File Upload". The capture must therefore
            // have been written there under that name.
            String uri = cameraImageUri.getPath();
            String[] split = uri.split("/");
            if (split.length > 0) {
                String path = split[split.length - 1];
                File mediaStorageDir = new File(requireActivity()
                        .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "Android File Upload");
                Uri uri1 = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + path));
                // Resized with 1200 as the bound before upload, the same as library images.
                Uri resizedUri = DoorUtilities.resizeImage(uri1, 1200, getActivity());
                presenter.uploadImage(resizedUri);
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                String file_type = getActivity().getContentResolver().getType(data.getData());

                // A MIME type that cannot be resolved ends here without a message; PDFs also fall
                // through without upload or toast.
                if(file_type == null) {
                    return;
                } else if (file_type.toLowerCase().contains("pdf")){
                    // PDF files are ignored
                } else {
                    // JPEG and PNG take the same resize-and-upload path; any other type only shows
                    // a toast.
                    if (file_type.toLowerCase().contains("jpeg")) {
                        Uri uri = DoorUtilities.resizeImage(data.getData(), 1200, getActivity());
                        presenter.uploadImage(uri);
                    } else if (file_type.toLowerCase().contains("png")) {
                        Uri uri = DoorUtilities.resizeImage(data.getData(), 1200, getActivity());
                        presenter.uploadImage(uri);
                    } else {
                        DoorUtilities.getInstance().showToast("Unknown file format(Only .jpeg and .pdf)", getActivity());
                    }
                }
            } catch (Exception e) {
                // A failure while resolving the type, resizing or uploading is logged and
                // otherwise ignored.
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void showPaymentModeError() {
        paymentModeError.setVisibility(View.VISIBLE);
        paymentModeView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.single_line_background_error));
    }

    @Override
    public void returnToMaintenance() {
        ((MaintenanceActivity) getActivity()).showTransactionList();
    }

    @Override
    public void showEnterAmountError() {
        DoorUtilities.getInstance().showToast("Enter amount", getActivity());
    }

    @Override
    public void setPaymentModes(List<Transaction.PaymentMode> paymentModes) {
        // Replaces the list reference, so the next showPaymentModeDialog shows the new modes; a
        // mode already selected stays selected.
        this.paymentModes = paymentModes;
    }

    @Override
    public void notifyImagesChanged() {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageUpdated(FileUploader.UploadItem uploadItem) {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImage(FileUploader.UploadItem uploadItem) {
        // The presenter decides what gets added; the fragment only holds the list the adapter
        // draws.
        imageFiles.add(uploadItem);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public void showDateError() {
        paymentDateError.setVisibility(View.VISIBLE);
        paymentDateView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.single_line_background_error));
    }

    @Override
    public void onImageChanged(FileUploader.UploadItem uploadItem) {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public String getFragmentName() {
        return "MarkAsPaidFragment";
    }

    @Override
    public void hideProgress() {
        // A tag is only set once show has run, so a dialog that never appeared is not dismissed.
        // State loss is allowed, so this does not throw after the host state is saved.
        if (progressDialog.getTag() != null) progressDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showGenericError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public void showNotesError() {
        notesError.setVisibility(View.VISIBLE);
        notesEditText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.notes_edittext_background_error));
    }

    @Override
    public void clearErrors() {
        // Resets every error label and background together, so each validation pass starts from a
        // clean form.
        paymentModeError.setVisibility(View.GONE);
        paymentDateError.setVisibility(View.GONE);
        referenceNumberError.setVisibility(View.GONE);
        notesError.setVisibility(View.GONE);
        // Each view gets its own Drawable instance.
        Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.single_line_background);
        paymentModeView.setBackground(background);
        paymentDateView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.single_line_background));
        referenceNumberEditText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.single_line_background));
        notesEditText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.notes_edittext_background_normal));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter and views must exist before populateAmount writes the amount
        // and before the presenter is attached and started, since its callbacks touch both.
        setupImageList(view);
        bindViews(view);
        populateAmount();
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    public void removeImage(FileUploader.UploadItem uploadItem) {
        imageFiles.remove(uploadItem);
        imageAdapter.notifyDataSetChanged();
    }

    public void selectImageDialog() {
        final Context context = getActivity();
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Options are matched by label text, so renaming a label means changing its
                // comparison too.
                if (options[which].equals("Take Photo")) {
                    dialog.dismiss();
                    // The camera path asks for camera and storage together, the library path only
                    // for storage. Each uses its own request code, so the permission result
                    // resumes the right action.
                    if (!DoorUtilities.getInstance().isCameraStoragePermissionMissing(context)) {
                        cameraIntent();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, cameraPermissionRequestCode);
                    }
                } else if (options[which].equals("Choose from Library")) {
                    dialog.dismiss();
                    if (DoorUtilities.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        galleryIntent();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, galleryPermissionRequestCode);
                    }
                } else if (options[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops presenter callbacks from reaching views that no longer exist.
        presenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission state is checked again instead of reading grantResults, so the action
        // resumes only when everything it needs is granted.
        if (requestCode == cameraPermissionRequestCode) {
            if (!needsCameraPermission()) {
                cameraIntent();
            } else {
                AppLog.error("MarkAsPaidFragment", "camera permission failed");
            }
        }
        if (requestCode == galleryPermissionRequestCode) {
            if (!needsStoragePermission()) {
                galleryIntent();
            } else {
                AppLog.error("MarkAsPaidFragment", "gallery permission failed");
            }
        }
    }

    @Override
    public void showProgress() {
        Bundle bundle = new Bundle();
        // The title is written under "TITLE" before every show, the key the dialog's message is
        // read from.
        bundle.putString("TITLE", "Please wait...");
        try {
            progressDialog.setArguments(bundle);
            // Showing after the state is saved throws IllegalStateException, which is logged, and
            // the flow continues without a dialog.
            progressDialog.show(getFragmentManager(), "MarkAsPaidFragment");
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void showReferenceError() {
        referenceNumberError.setVisibility(View.VISIBLE);
        referenceNumberEditText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.single_line_background_error));
    }
}
