/*
 * Shows an invitation card with a passcode, a date or date range and an "X has invited you to Y"
 * line, all built from intent extras, and lets the user share a JPEG snapshot of the card.
 * onCreate reads the intent, fills the views and wires the share and cancel clicks. With
 * write-storage permission, sharing draws the card layout into a bitmap, saves it under the app's
 * Pictures folder and sends it through a chooser using a FileProvider URI. Without that
 * permission, a PermissionDialogFragment explains the request, or a denied variant of it appears
 * once the user has chosen never ask again. While the system request is pending, the share
 * arguments wait in the pending fields until onRequestPermissionsResult reads them.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;

import shapes.DotShape;
import app.util.AppLog;
import app.util.DoorUtilities;
import prefs.PrefsManager;

import listeners.PermissionTask;

import java.io.File;
import java.io.FileOutputStream;

public class SharePasscodeActivity extends BaseActivity4 implements View.OnClickListener {

    private LinearLayout shareTextLayout, passcodeLayout, screenshotLayout, shareLayout;
    private TextView passcodeTextView, dateView, shareTextView;
    private ImageView cancelImage, dotImage;
    private String visitorName, apartmentName, passcode, dateRange, shareText, societyName;
    /**
     * Kept in a field so onResume can read its offset; shareTextLayout gets a separate DotShape
     * instance.
     */
    private DotShape dotPainter;
    private final int initialCount = 1;

    @Override
    public String getActivityName() {
        return SharePasscodeActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share_passcode;
    }

    private void initViews() {
        shareTextLayout = findViewById(R.id.linearLayoutShareText);
        shareTextLayout.setBackground(new ShapeDrawable(new DotShape()));
        passcodeLayout = findViewById(R.id.linearLayoutPasscode);
        dotPainter = new DotShape();
        passcodeLayout.setBackground(new ShapeDrawable(dotPainter));
        screenshotLayout = findViewById(R.id.linearLayoutScreenShot);
        shareLayout = findViewById(R.id.linearLayoutShare);
        passcodeTextView = findViewById(R.id.textViewPasscode);
        dateView = findViewById(R.id.tvDate);
        cancelImage = findViewById(R.id.imageViewCancel);
        shareTextView = findViewById(R.id.textViewShare);
        dotImage = findViewById(R.id.imageViewDot);
        // The visitor name is the one shown in bold as the inviter.
        String flatNumber = visitorName;
        // Commercial societies show only the society name; otherwise the text reads "apartment,
        // society".
        String receipent = DoorUtilities.isCommercialSociety()?societyName:String.format("%s, %s",apartmentName,societyName);
        passcodeTextView.setText(passcode);
        dateView.setText(dateRange);
        // Html.fromHtml renders the strong tags as bold text.
        shareTextView.setText(Html.fromHtml("<strong>"+flatNumber+"</strong>"+ " has invited you to <strong>" +receipent +"</strong>"));
        AppLog.error("jordan","1");

    }

    /**
     * Missing extras leave the strings null and the times at 0.
     */
    private void readIntent(){
        if(getIntent()!=null){
            Intent intent= getIntent();
            visitorName = intent.getStringExtra("VISITOR_NAME");
            apartmentName = intent.getStringExtra("APARTMENT");
            passcode = intent.getStringExtra("PASSCODE");
            societyName = intent.getStringExtra("SOCIETY");
            // getLongExtra returns the default 0 when the extra is absent.
            Long timeStart = intent.getLongExtra("TIME",0);
            Long timeEnd = intent.getLongExtra("TIME_END",0);
            // A range appears only when an end time exists and falls on a different formatted day;
            // an end of 0, or a start and end on the same day, gives a single date.
            if(timeEnd!=0&&!DoorUtilities.formatDate(timeStart, "dd MMM, yyyy").equals(DoorUtilities.formatDate(timeEnd, "dd MMM, yyyy"))){
                dateRange = DoorUtilities.formatDate(timeStart, "dd MMM, yyyy")+ " - "+DoorUtilities.formatDate(timeEnd, "dd MMM, yyyy");
            }else{
                dateRange = DoorUtilities.formatDate(timeStart, "dd MMM, yyyy");
            }
            shareText = intent.getStringExtra("SHARE_TEXT");
        }
    }

    private void setClickListeners() {
        cancelImage.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    private boolean hasStoragePermission() {
        int result = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Share arguments stored while the system permission prompt is open, read back when its result
     * arrives.
     */
    String pendingChooserTitle = "";
    String pendingSubject = "";
    String pendingText = "";


    /**
     * Posting to screenshotLayout's queue runs the capture on the UI thread after the messages
     * already queued; the image is sent with an optional subject and text.
     */
    private void shareImage(final String chooserTitle, final String subject, final String text) {
        try {

            screenshotLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Null when saving fails, which leads to the toast in the else branch.
                    File mediaFile = saveViewAsJpeg(screenshotLayout);
                    if (mediaFile != null) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        if (!TextUtils.isEmpty(subject)) {
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }

                        // FileProvider turns the app-private file into a content URI that the
                        // receiving app can read through this authority.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                getApplicationContext(),
                                "com.app.nobrokerhood.provider",
                                mediaFile
                        ));

                        if (!TextUtils.isEmpty(text)) {
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                        }

                        if (!TextUtils.isEmpty(chooserTitle)) {
                            startActivity(Intent.createChooser(intent, chooserTitle));
                        } else {
                            // An empty chooser title falls back to "Share".
                            startActivity(Intent.createChooser(intent, ("Share")));
                        }
                    } else {
                        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), SharePasscodeActivity.this);
                    }
                }
            });

        } catch (Exception e) {
            // Catches only exceptions thrown while posting; anything thrown later inside the
            // runnable does not reach this block.
            AppLog.logException(e);
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), SharePasscodeActivity.this);
        }
    }

    /**
     * On Android M and later without permission, this requests it with code 1 and keeps the
     * arguments for the result callback; older versions grant permissions at install time, so
     * those devices share at once.
     */
    private void shareOrRequestPermission(final String chooserTitle, final String subject, final String text, final boolean askForPermission) {
        if (!hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                // The result callback always arrives after this method returns, so these fields
                // are set before onRequestPermissionsResult reads them.
                pendingChooserTitle = chooserTitle;
                pendingSubject = subject;
                pendingText = text;
            } else {
                shareImage(chooserTitle, subject, text);
            }
        } else {
            shareImage(chooserTitle, subject, text);
        }
    }

    /**
     * Handles request code 1 from shareOrRequestPermission; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // an interrupted request delivers empty arrays
                if (permissions.length == 0) {
                    break;
                }
                // Rationale true means a plain denial that can be asked again; granted shares with
                // the stored arguments; neither case is treated as never ask again and sets the
                // permission_gallery flag that onClick checks.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])) {
                    // user denied the permission
                    AppLog.error("denied", permissions[0]);
                } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[0])
                        == PackageManager.PERMISSION_GRANTED) {
                    // user allowed the permission
                    AppLog.error("allowed", permissions[0]);
                    shareImage(pendingChooserTitle, pendingSubject, pendingText);
                } else {
                    AppLog.error("set to never ask again", permissions[0]);
                    // user has flagged NEVER ASK AGAIN
                    PrefsManager.getInstance().putBoolean(this, "permission_gallery", true);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Draws the view into a bitmap and writes it as a quality-80 JPEG named by
     * System.currentTimeMillis() in the app-specific Pictures directory; it returns null for a
     * null view, a folder that cannot be created or any exception while writing.
     */
    private File saveViewAsJpeg(View v1) {
        if (v1 != null) {
            Bitmap screenBitmap = captureView(v1);
            try {
                String extr = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
                File mFolder = new File(extr);
                if (!mFolder.exists()) {
                    if (!mFolder.mkdirs())
                        return null;
                }

                String s = extr + "/" + (System.currentTimeMillis()) + ".jpg";
                File f = new File(s);
                FileOutputStream fos = new FileOutputStream(f);
                screenBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
                return f;
            } catch (Exception e) {
                AppLog.logException(e);
                return null;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutShare: {
                // With permission already held, sharing starts directly and no dialog is shown.
                if (hasStoragePermission()) {
                    shareOrRequestPermission("", "", shareText, true);
                    return;
                }
                PrefsManager sharedPreferences1 = PrefsManager.getInstance();
                // Set in onRequestPermissionsResult when the user chose never ask again.
                boolean isPermGrantedGallery = sharedPreferences1.getBoolean(this, "permission_gallery", false);
                if (isPermGrantedGallery) {
                    // The denied variant gets no permission task, unlike the dialog in the else
                    // branch.
                    PermissionDialogFragment permissionFr = new PermissionDialogFragment();
                    Bundle b = new Bundle();
                    b.putString("bundle_key", "denied");
                    b.putString("bundleTitleKey", "permission_gallery");
                    permissionFr.setArguments(b);
                    permissionFr.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                } else {

                    PermissionDialogFragment fr = new PermissionDialogFragment();
                    // If the dialog runs this task, shareOrRequestPermission issues the system
                    // permission request.
                    fr.setPermissionHelper(new PermissionTask() {
                        @Override
                        public void runTask() {
                            shareOrRequestPermission("", "", shareText, true);
                        }
                    });
                    Bundle b = new Bundle();
                    b.putString("bundle_key", "permission");
                    b.putString("bundleTitleKey", "permission_gallery");
                    fr.setArguments(b);
                    fr.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                }
            }
            break;
            case R.id.imageViewCancel: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android O the activity is locked to portrait; from O on the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // readIntent must come before initViews, which puts the strings it reads into the views.
        readIntent();
        initViews();
        setClickListeners();
    }


    /**
     * The bitmap matches the view's current size; Bitmap.createBitmap throws for a zero width or
     * height, so the view must already be laid out.
     */
    public Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        v.draw(c);
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast requires dotImage's layout params to be LinearLayout params.
                ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) dotImage.getLayoutParams();
                // The painter's offset becomes both the left and the right margin of the dot
                // image, read 300 ms after onResume rather than immediately.
                params.setMargins(dotPainter.getOffset(), 0, dotPainter.getOffset(), 0);
                dotImage.setLayoutParams(params);
                AppLog.error("TAG", dotPainter.getOffset() + "");
            }
        }, 300);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the window to fill the screen in both directions every time the activity starts.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
