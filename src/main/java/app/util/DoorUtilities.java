/*
 * Gathers the app's shared helpers behind one lazily created instance. Most reads of the signed-in
 * user, the selected flat and its society start at getUserData, which loads the cached user data
 * wrapper, and at getSelectedApartment, which picks one flat from it. Society features come from a
 * second cache that syncSecuredConfiguration fills and isFeatureEnabled reads. Remote settings
 * fall back from a key to a default key and then to a raw resource of that default name. The
 * toasts, dialogs, permissions, phone formatting, URL building and chat thread code all build on
 * these shared reads and on the application context.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.ChatForumTitle;
import com.app.nobrokerhood.models.CoTenants;
import com.app.nobrokerhood.models.ConsentFirebaseObject;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.DocumentTypeModel;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.FilterNames;
import com.app.nobrokerhood.models.HeaderFooterDynamicData;
import com.app.nobrokerhood.models.HomeTileNames;
import com.app.nobrokerhood.models.HybridLoaderData;
import com.app.nobrokerhood.models.HybridPageConfig;
import com.app.nobrokerhood.models.AdminCardUrl;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.app.nobrokerhood.models.OnboardTextModel;
import com.app.nobrokerhood.models.Person;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SigninResponse;
import com.app.nobrokerhood.models.Society;
import com.app.nobrokerhood.models.SocietyFeature;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.SocietyFeatureWrapper;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.models.UserData;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.models.WhatsNewResponse;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.fragments.WhatsNewFragment;
import com.app.nobrokerhood.activities.ChatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.taltefen.utils.VoipConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import app.callback.ChatLaunchCallback;
import network.ResponseListener;
import prefs.PrefsManager;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * The app-wide helper singleton: the signed-in user and the selected flat read from the cached user
 * data, society features and remote configuration, analytics events, toasts and dialogs, keyboard,
 * permissions, images, phone numbers, URLs, dates and the chat launch.
 */
public class DoorUtilities {

    /**
     * Tag of this helper's own log lines, kept apart from ANALYTICS_TAG so that analytics events
     * can be filtered on their own.
     */
    private static final String TAG = "DoorUtilities";
    private static final String ANALYTICS_TAG = "Analytics";
    /**
     * Cache key of the user data wrapper. It is read by getUserData and checkSocietyChange, and
     * written by fetchUserData, checkSocietyChange and logout.
     */
    private static final String USER_DATA = "user_data";
    /**
     * Cache key of the society feature wrapper, which syncSecuredConfiguration saves and
     * getSocietyFeatures reads back.
     */
    private static final String SOCIETY_FEATURE = "society_feature";
    /**
     * Calling code used wherever the selected society has no country code, and the code that
     * isNonIndianSociety and the phone length rules compare against.
     */
    private static final String INDIA_CODE = "91";

    /**
     * Set once by getInstance. The constructor is private, so every caller shares this one object
     * and the state it keeps: the vibrator, the listener tracker, the chat disposables and the
     * session listener.
     */
    private static DoorUtilities instance;
    /**
     * One Gson for all JSON parsing in the remote configuration readers and for getNewData,
     * instead of building a new one per call.
     */
    private static final Gson GSON = new Gson();

    /** Disposables of the chat lookup started by openChat; the chat helpers dispose them. */
    CompositeDisposable subscriptions = new CompositeDisposable();

    /** Filters out control characters (new lines included) typed or pasted into single-line fields. */
    public static final InputFilter controlCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The filter returns null to keep the typed text unchanged, or the kept characters
            // when any control character was dropped. For example, pasting "a\nb" gives "ab",
            // while typing "ab" returns null and the text is left as it is.
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isISOControl(c)) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            return changed ? kept.toString() : null;
        }
    };

    /** Receives the date picked in showDatePicker, formatted as "dd MMM, yyyy". */
    public interface DateSelectListener {
        void onDateSelected(String dateToShow);
    }

    /** Receives the camera, gallery, contacts and denied flags of an attachment permission check. */
    public interface BooleanQuadCallback {
        void onFlagsChanged(Boolean cameraFlag, Boolean galleryFlag, Boolean contactFlag, Boolean deniedFlag);
    }

    private DoorUtilities() {
    }

    /**
     * synchronized, so two threads calling for the first time together cannot both see null and
     * build two separate helpers with separate state.
     */
    public static synchronized DoorUtilities getInstance() {
        if (instance == null) {
            instance = new DoorUtilities();
        }
        return instance;
    }

    public CompositeDisposable getSubscriptions() {
        return subscriptions;
    }

    /**
     * The application object from DoorAppController. It is used wherever a caller gives no
     * context, so these reads do not depend on a live screen.
     */
    private static Context appContext() {
        return DoorAppController.getInstance();
    }

    private static void runOnMain(Runnable runnable) {
        // Toasts are created on the main thread. A call from any other thread is posted to the
        // main looper and runs later, after work already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Analytics: every event goes to the app log under one tag, with its parameters.
    // ---------------------------------------------------------------------------------------

    private void recordEvent(String eventName, Map<?, ?> params) {
        // An empty event name is dropped, so no line is ever logged without a name to filter on.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The log line is the event name, then a space and the parameters as one JSON object when
        // there are any. For example, logEvent("Chat", "Open") logs Chat followed by an object
        // with category Chat and action Open.
        StringBuilder line = new StringBuilder(eventName);
        if (params != null && !params.isEmpty()) {
            line.append(' ').append(new JSONObject(params));
        }
        AppLog.info(ANALYTICS_TAG, line.toString());
    }

    private static Map<Object, Object> categoryParams(String category, String action, Map<?, ?> extras) {
        // A LinkedHashMap keeps the extras in the order given. Category and action are put last,
        // so they replace any extras that use the same two keys.
        Map<Object, Object> params = new LinkedHashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("category", category);
        params.put("action", action);
        return params;
    }

    public void logEventSimple(String eventName) {
        recordEvent(eventName, null);
    }

    public void logEvent(String eventName) {
        recordEvent(eventName, null);
    }

    /**
     * The category also serves as the event name, so every category-based method here logs under
     * the category and repeats it inside the parameters.
     */
    public void logEvent(String category, String action) {
        recordEvent(category, categoryParams(category, action, null));
    }

    public void logEventWithExtras(String category, String action, Map<String, ?> extras) {
        recordEvent(category, categoryParams(category, action, extras));
    }

    /** For callers that pass a new untyped map (HashMap() in Kotlin, new HashMap<>() in Java). */
    public void logEventWithExtras(String category, String action, HashMap<String, Object> extras) {
        recordEvent(category, categoryParams(category, action, extras));
    }

    public void logEventWithProperties(String category, String action, Map<String, ?> properties) {
        recordEvent(category, categoryParams(category, action, properties));
    }

    public void trackEvent(String eventName) {
        recordEvent(eventName, null);
    }

    public void trackEvent(String category, String action, Map<String, ?> extras) {
        recordEvent(category, categoryParams(category, action, extras));
    }

    public void logEventWithParams(String eventName, Map<String, ?> params) {
        recordEvent(eventName, params);
    }

    /** For callers that pass a new untyped map (HashMap() in Kotlin). */
    public void logEventWithParams(String eventName, HashMap<String, Object> params) {
        recordEvent(eventName, params);
    }

    /**
     * The screen key is the simple class name of the context, for example the activity's class
     * name. Without a context, the event carries only the params that were passed.
     */
    public void logEventWithContext(Context context, String eventName, Map<String, ?> params) {
        Map<Object, Object> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (context != null) {
            all.put("screen", context.getClass().getSimpleName());
        }
        recordEvent(eventName, all);
    }

    /** Logs a select-content event: the content type and the item chosen, with the payload. */
    public void logSelectContent(String contentType, String itemId, Map<String, String> payload) {
        // The payload goes in first, so content_type and item_id cannot be overwritten by payload
        // keys of the same name.
        Map<String, Object> params = new LinkedHashMap<>();
        if (payload != null) {
            params.putAll(payload);
        }
        params.put("content_type", contentType);
        params.put("item_id", itemId);
        recordEvent("select_content", params);
    }

    /** Parameters that tell which card or story (type and id) was viewed or clicked, and under which event. */
    public HashMap<String, String> buildTrackingParams(String type, String id, String action, String eventName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        params.put("action", action);
        params.put("eventName", eventName);
        return params;
    }

    /** A new map holding who and where the event comes from; callers add their own keys. */
    public HashMap<String, String> getEventParams() {
        // Every id goes through nonNull, so a signed-out user gives empty strings rather than
        // nulls, and a caller can add keys to the map without null checks.
        Context context = appContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", nonNull(getUserId(context)));
        params.put("personId", nonNull(getUserId2(context)));
        params.put("societyId", nonNull(getSocietyId(context)));
        Apartment apartment = getApartment2();
        params.put("apartmentId", apartment != null ? nonNull(apartment.getId()) : "");
        // getAppVersionCode gives 0 when the package info cannot be read, so the value is then the
        // text "0".
        params.put("appVersion", String.valueOf(getAppVersionCode()));
        return params;
    }

    /** Event parameters of a call: the caller's ids and the device. */
    public HashMap<String, String> getActiveCallParams() {
        // Starts from getEventParams, so a call event carries the same ids as any other event,
        // plus the sender, the device and the OS level. SenderUid and personId hold the same
        // person id.
        HashMap<String, String> params = getEventParams();
        params.put("SenderUid", nonNull(getUserId2(appContext())));
        params.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    public void sendWithHeaders(String eventName) {
        logEventWithParams(eventName, getActiveCallParams());
    }

    public void sendWithReason(String eventName, String reason) {
        HashMap<String, String> params = getActiveCallParams();
        params.put("reason", reason);
        logEventWithParams(eventName, params);
    }

    /** The device's make, model and OS, as sent with device-bound requests. */
    public HashMap<String, String> getDeviceParams() {
        // The Build values are fixed for the device. Only appVersion needs a package manager
        // lookup, and it reads "0" when that lookup fails.
        HashMap<String, String> params = new HashMap<>();
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        params.put("appVersion", String.valueOf(getAppVersionCode()));
        return params;
    }

    // ---------------------------------------------------------------------------------------
    // Toasts and dialogs
    // ---------------------------------------------------------------------------------------

    private void toast(final CharSequence message, final Context context, final Integer background) {
        // Nothing is shown for a null context or an empty message. The check runs before posting,
        // so no empty toast is ever queued on the main thread.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context outlives the calling screen, so a toast posted just
                // after the screen closed still has a context to show with.
                Context appCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                // Without a background colour the platform's plain short toast is used. With one,
                // a text view is built with that colour as a rounded background and shown as the
                // toast's view.
                if (background == null) {
                    Toast.makeText(appCtx, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                TextView text = new TextView(appCtx);
                text.setText(message);
                text.setTextColor(Color.WHITE);
                // The padding is 12 dp at the sides and half that, 6 dp, above and below; corners
                // are rounded at 20 dp.
                int padding = dpToPx(12);
                text.setPadding(padding, padding / 2, padding, padding / 2);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(background);
                shape.setCornerRadius(dpToPx(20));
                text.setBackground(shape);
                Toast toast = new Toast(appCtx);
                toast.setView(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Anchored at the bottom centre and lifted 64 dp off the bottom edge.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpToPx(64));
                toast.show();
            }
        });
    }

    public void showToast(String message, Context context) {
        toast(message, context, null);
    }

    public void showGreenToast(String message, Context context) {
        toast(message, context, Color.parseColor("#0CB88F"));
    }

    public void showBlackToast(String message, Context context) {
        toast(message, context, Color.parseColor("#DD000000"));
    }

    /**
     * Error messages use the same custom toast path as the coloured ones, only with their own
     * background colour.
     */
    public void showErrorMessage(String message, Context context) {
        toast(message, context, Color.parseColor("#E3324A"));
    }

    public void showSuccessMessage(String message, Context context) {
        showGreenToast(message, context);
    }

    public void showMessage(String message, Context context) {
        showToast(message, context);
    }

    /**
     * Dialogs need a live activity window. A null or non-activity context, or an activity that is
     * finishing or destroyed, gives false, and every dialog method here then shows nothing.
     */
    private static boolean canShowDialog(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    private static void showAlert(Context context, String title, String message) {
        if (!canShowDialog(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title is left out, so the dialog shows the message alone.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // OK has no listener, so tapping it only dismisses the dialog.
        builder.setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A dialog with a title, a message and one button; the listener may be null. */
    public void showDialog(Context context, String title, String message, String buttonText,
                           android.content.DialogInterface.OnClickListener listener) {
        if (!canShowDialog(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /** Shown when a screen needs the account to be verified by the society first. */
    public void showVerificationAlert(Context context) {
        showAlert(context, "Verification pending",
                "Your account is awaiting approval from your society. You can use this once you are verified.");
    }

    public void showUserNotVerifiedDialog(Context context) {
        showVerificationAlert(context);
    }

    /** Shown when the selected flat is not yet approved by the society. */
    public void showFlatNotVerifiedDialog(Activity activity) {
        showAlert(activity, "Flat not verified",
                "Your flat is awaiting approval from your society. This option opens once the flat is verified.");
    }

    public void showChatAuthError(Context context) {
        showAlert(context, "Chat unavailable",
                "We could not sign you in to chat. Please check your connection and try again.");
        // After the alert, chat sign-in is tried again when the chat manager reports no signed-in
        // user. Any exception from that attempt is logged and not passed on, so the caller's flow
        // goes on.
        FirebaseChatManager manager = FirebaseChatManager.getInstance(context);
        if (!manager.isFirebaseSignedIn()) {
            try {
                manager.login();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /** Confirms leaving a form whose data is not saved; leaving finishes the activity. */
    public void showUnsavedDataDialog(final Activity activity, boolean hasUnsavedData) {
        // With nothing unsaved the activity closes straight away, without asking the user.
        if (!hasUnsavedData) {
            activity.finish();
            return;
        }
        if (!canShowDialog(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Discard changes?")
                .setMessage("The details you entered are not saved. Do you want to leave?")
                .setPositiveButton("Leave", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Stay", null)
                .show();
    }

    /** Thanks the user for a referral; coming from the login flow, closing it ends the screen. */
    public void showReferralSuccessDialog(final Activity activity, final boolean isFromLogin) {
        if (!canShowDialog(activity)) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is the button. That button closes
        // the screen only when the dialog came from the login flow.
        new AlertDialog.Builder(activity)
                .setTitle("Thank you!")
                .setMessage("We have received your referral and will get in touch with your society soon.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (isFromLogin) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /** Opens the what's-new dialog with the response under "WHATS_NEW". */
    public static void showWhatsNewDialog(WhatsNewResponse response, FragmentActivity activity) {
        if (response == null || !canShowDialog(activity)) {
            return;
        }
        WhatsNewFragment fragment = new WhatsNewFragment();
        Bundle bundle = new Bundle();
        // The response travels in the fragment's arguments under "WHATS_NEW"; arguments are kept
        // when the platform recreates the fragment.
        bundle.putParcelable("WHATS_NEW", response);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "WhatsNewFragment");
    }

    /** Shows an image full screen; tapping it closes the view. */
    public void showTitledDialog(String imageUrl, Activity activity, int placeholderRes) {
        if (!canShowDialog(activity)) {
            return;
        }
        // A full-screen theme without a title bar, so the image alone fills the display and a tap
        // anywhere on it closes the dialog.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        // The placeholder shows while the image loads and stays in place if the load fails.
        Glide.with(activity).load(imageUrl).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(imageView);
        dialog.show();
    }

    public void showProfileImageZoom(Context context, String imageUrl) {
        // Needs an activity context because the zoom is a dialog. An empty URL or any other
        // context shows nothing.
        if (TextUtils.isEmpty(imageUrl) || !(context instanceof Activity)) {
            return;
        }
        showTitledDialog(imageUrl, (Activity) context, android.R.drawable.ic_menu_gallery);
    }

    public void showImagePreview(Activity activity, String imageUrl) {
        showProfileImageZoom(activity, imageUrl);
    }

    public void showZoomedProfilePhoto(Context context, Uri uri) {
        if (uri != null) {
            showProfileImageZoom(context, uri.toString());
        }
    }

    /** Loads the picture into the full-screen view of an already shown dialog; a tap closes it. */
    public void zoomImageFromView(Activity activity, View thumbView, View container, String imageUrl,
                                  ImageView fullScreenImageView, final Dialog dialog) {
        // Only the image and the tap-to-dismiss are set here; the dialog is created and shown by
        // the caller. Without a target view or URL, nothing changes.
        if (fullScreenImageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Glide.with(activity).load(imageUrl).into(fullScreenImageView);
        fullScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** Makes a profile picture open zoomed on tap, or clears the tap when it should not. */
    public void setClickListenerNoIndex(final String photoUrl, final Activity activity, ImageView imageView, boolean clickable) {
        if (imageView == null) {
            return;
        }
        // A tap zooms only when zoom is asked for and there is a URL. Otherwise any earlier
        // listener is removed and the view stops taking taps, so an old zoom cannot stay attached
        // to it.
        if (clickable && !TextUtils.isEmpty(photoUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfileImageZoom(activity, photoUrl);
                }
            });
        } else {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        }
    }

    /** Loads a photo with its placeholder and, when asked, opens it zoomed on tap. */
    public void setItemClickListener(String photoUrl, int placeholderRes, Activity activity, ImageView imageView, boolean clickable) {
        if (imageView == null) {
            return;
        }
        // The placeholder also shows for a null URL, because Glide treats a null model as a failed
        // load and shows the error drawable.
        Glide.with(activity).load(photoUrl).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(imageView);
        setClickListenerNoIndex(photoUrl, activity, imageView, clickable);
    }

    // ---------------------------------------------------------------------------------------
    // Remote configuration: JSON values under a key, with a fallback key, then a raw resource
    // named like the fallback key.
    // ---------------------------------------------------------------------------------------

    private static String remoteConfigValue(String key) {
        // An empty key gives "", so readConfigJson moves on to its next source.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // getString gives "" for a key with no value, which readConfigJson treats the same as
            // a missing key.
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception e) {
            // No Firebase app in this process: nothing is configured remotely.
            AppLog.debug(TAG, "remote config unavailable for " + key);
            return "";
        }
    }

    private static String readRawResource(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return "";
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no raw resource has this name, so an unknown default key
        // ends the chain with "".
        int id = resources.getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return "";
        }
        try (InputStream in = resources.openRawResource(id)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // Reads 4 KB at a time until read returns -1, then decodes all the bytes as UTF-8 at
            // once, so a multi-byte character split across two chunks still decodes whole.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.logException(e);
            return "";
        }
    }

    private static String readConfigJson(Context context, String key, String defaultKey) {
        // Lookup order is the remote value of key, then the remote value of defaultKey, then a raw
        // resource named defaultKey. For example, an empty hybrid_config falls to
        // default_hybrid_config remotely, then to the raw resource default_hybrid_config.
        String json = remoteConfigValue(key);
        if (TextUtils.isEmpty(json)) {
            json = remoteConfigValue(defaultKey);
        }
        if (TextUtils.isEmpty(json)) {
            // Without a context the application context is used, so the raw fallback also works
            // for static callers that pass null.
            json = readRawResource(context != null ? context : appContext(), defaultKey);
        }
        return json;
    }

    /**
     * Empty text and malformed JSON both give null. The parse exception is logged and not thrown,
     * so a bad remote value turns into each caller's own default.
     */
    private static <T> T parseJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    private static <T> ArrayList<T> readConfigArray(Context context, String key, String defaultKey, Class<T> itemClass) {
        // TypeToken.getParameterized builds the ArrayList-of-itemClass type at run time. Gson
        // needs that type to create items of the given class rather than generic maps.
        ArrayList<T> list = parseJson(readConfigJson(context, key, defaultKey),
                TypeToken.getParameterized(ArrayList.class, itemClass).getType());
        // Callers always get a list, which is empty when nothing parsed.
        return list != null ? list : new ArrayList<T>();
    }

    private static <T> T readConfigObject(Context context, String key, String defaultKey, Class<T> type) {
        return parseJson(readConfigJson(context, key, defaultKey), type);
    }

    private static <T> LinkedHashMap<String, T> readConfigMap(Context context, String key, String defaultKey, Class<T> valueClass) {
        // The same approach for a map from String to valueClass. LinkedHashMap keeps the keys in
        // JSON order, and a failed parse gives an empty map.
        LinkedHashMap<String, T> map = parseJson(readConfigJson(context, key, defaultKey),
                TypeToken.getParameterized(LinkedHashMap.class, String.class, valueClass).getType());
        return map != null ? map : new LinkedHashMap<String, T>();
    }

    /**
     * This and the next two methods are three public names for the same array read, with the same
     * fallback chain.
     */
    public static <T> ArrayList<T> getFirebaseDynamic(Context context, String key, String defaultKey, Class<T> itemClass) {
        return readConfigArray(context, key, defaultKey, itemClass);
    }

    public static <T> ArrayList<T> getPrefList(Context context, String key, String defaultKey, Class<T> itemClass) {
        return readConfigArray(context, key, defaultKey, itemClass);
    }

    public static <T> ArrayList<T> getConfigList(Context context, String key, String defaultKey, Class<T> itemClass) {
        return readConfigArray(context, key, defaultKey, itemClass);
    }

    public static <T> T getFirebaseDynamicObject(Context context, String key, String defaultKey, Class<T> type) {
        return readConfigObject(context, key, defaultKey, type);
    }

    public static <T> T getPrefObject(Context context, String key, String defaultKey, Class<T> type) {
        return readConfigObject(context, key, defaultKey, type);
    }

    /** Switches of the hybrid (web) screens, read from the remote configuration. */
    public static class HybridConfig {
        /**
         * Defaults used when the JSON leaves a field out. Gson sets only the fields present in the
         * JSON, so these initializer values stay for the rest.
         */
        private int timeoutForFetchingLocation = 10000;
        private boolean handleHybridErrorNaively;
        private boolean enableHybridTokenGeneration = true;

        public int getTimeoutForFetchingLocation() {
            return timeoutForFetchingLocation;
        }

        public boolean getHandleHybridErrorNaively() {
            return handleHybridErrorNaively;
        }

        public boolean getEnableHybridTokenGeneration() {
            return enableHybridTokenGeneration;
        }
    }

    public static HybridConfig loadHybridConfig() {
        HybridConfig config = readConfigObject(appContext(), "hybrid_config", "default_hybrid_config", HybridConfig.class);
        // When no source parses, a new HybridConfig with the field defaults above is returned, so
        // callers never get null.
        return config != null ? config : new HybridConfig();
    }

    public static Map<String, HybridLoaderData> loadLoaderUrls(Context context) {
        return readConfigMap(context, "hybrid_loader_urls", "default_hybrid_loader_urls", HybridLoaderData.class);
    }

    public static Map<String, ConsentFirebaseObject> loadConsentData(Context context) {
        return readConfigMap(context, "consent_data", "default_consent_data", ConsentFirebaseObject.class);
    }

    public static List<AdminCardUrl> getAdminCardUrls(Context context) {
        return readConfigArray(context, "admin_card_urls", "default_admin_card_urls", AdminCardUrl.class);
    }

    public static ChatConfiguration getChatConfiguration() {
        // The remote key is the enum constant's name (chatConfig). The fallback key and raw
        // resource are default_chat_config, and a new ChatConfiguration is returned when neither
        // parses.
        ChatConfiguration config = readConfigObject(appContext(), ConfigKey.chatConfig.name(), "default_chat_config", ChatConfiguration.class);
        return config != null ? config : new ChatConfiguration();
    }

    public static VoipConfiguration getVoipConfiguration() {
        VoipConfiguration config = readConfigObject(appContext(), ConfigKey.voip_v2.name(), "default_voip_config", VoipConfiguration.class);
        return config != null ? config : new VoipConfiguration();
    }

    public HybridPageConfig getHybridPageConfig(String page) {
        // The whole map is read and parsed again on each call, then one page is taken from it; an
        // unknown page gives null.
        return readConfigMap(appContext(), "hybrid_page_config", "default_hybrid_page_config", HybridPageConfig.class).get(page);
    }

    public static List<DrawerModel> getDrawerList(Context context) {
        return readConfigArray(context, "drawer_list", "default_drawer_list", DrawerModel.class);
    }

    public List<OnboardTextModel> getOnBoardingItems() {
        return readConfigArray(appContext(), "onboarding_items", "default_onboarding_items", OnboardTextModel.class);
    }

    /** The countries offered in phone pickers, as the picker's comma separated name codes. */
    public String getCountryList() {
        // This value is not JSON: the raw string is used as it is, and an empty one falls back to
        // the built-in list of name codes.
        String countries = remoteConfigValue("country_list");
        return TextUtils.isEmpty(countries) ? "in,ae,sa,om,qa,kw,bh,us,gb,sg" : countries;
    }

    public List<DocumentTypeModel> getDocumentTypes() {
        return readConfigArray(appContext(), "document_types", "default_document_types", DocumentTypeModel.class);
    }

    public List<MyDailyHelpInviteModel> getDailyHelpInvites() {
        return readConfigArray(appContext(), "daily_help_invites", "default_daily_help_invites", MyDailyHelpInviteModel.class);
    }

    public Map<String, FilterNames> loadComplaintFilters() {
        return readConfigMap(appContext(), "complaint_filters", "default_complaint_filters", FilterNames.class);
    }

    public Map<String, HomeTileNames> getNotifyTileMap(String key) {
        // The default key is built from the key, so a key such as "notify_tiles" falls back to
        // "default_notify_tiles", both remotely and as a raw resource.
        return readConfigMap(appContext(), key, "default_" + key, HomeTileNames.class);
    }

    public Map<String, HomeTileNames> getHomeTileNames() {
        return readConfigMap(appContext(), "home_tile_names", "default_home_tile_names", HomeTileNames.class);
    }

    public ChatForumTitle getChatForumTitle() {
        return readConfigObject(appContext(), "chat_forum_title", "default_chat_forum_title", ChatForumTitle.class);
    }

    public String getAppShortcutsJson() {
        // Returns the raw JSON text unparsed, for the caller to read in its own way; it is "" when
        // no source has it.
        return readConfigJson(appContext(), "app_shortcuts", "default_app_shortcuts");
    }

    public HeaderFooterDynamicData getHeaderFooterData() {
        return readConfigObject(appContext(), "header_footer_data", "default_header_footer_data", HeaderFooterDynamicData.class);
    }

    public HeaderFooterDynamicData getHeaderFooter() {
        return getHeaderFooterData();
    }

    public HeaderFooterDynamicData getHeaderFooterDynamicData() {
        return getHeaderFooterData();
    }

    public String readCreateForumDefaultJson() {
        return readConfigJson(appContext(), "create_forum_default", "default_create_forum");
    }

    public String readPaymentReasonJson() {
        return readConfigJson(appContext(), "payment_reasons", "default_payment_reasons");
    }

    public String readUpiJson() {
        return readConfigJson(appContext(), "upi_apps", "default_upi_apps");
    }

    public String readUpiSubmitMessage() {
        return readConfigJson(appContext(), "upi_submit_message", "default_upi_submit_message");
    }

    /** Delivery companies offered for gate pre-approval. */
    public List<NotifyGateRemoteConfig> getDeliveryCompanies() {
        return readConfigArray(appContext(), "delivery_companies", "default_delivery_companies", NotifyGateRemoteConfig.class);
    }

    public List<NotifyGateRemoteConfig> getDeliveryCompanyList() {
        return getDeliveryCompanies();
    }

    /** Cab companies offered for gate pre-approval. */
    public List<NotifyGateRemoteConfig> getCabCompanies() {
        return readConfigArray(appContext(), "cab_companies", "default_cab_companies", NotifyGateRemoteConfig.class);
    }

    public List<NotifyGateRemoteConfig> getCabCompanyList() {
        return getCabCompanies();
    }

    /** The folder URL the company logo file names are appended to. */
    public String getLogoBaseUrl() {
        // Empty when the key is not configured; getDeliveryIconUrl then returns only the icon
        // name.
        return remoteConfigValue("logo_base_url");
    }

    private NotifyGateRemoteConfig findCompany(String company) {
        if (TextUtils.isEmpty(company)) {
            return null;
        }
        // Delivery companies are searched before cab companies, so a name listed in both resolves
        // to its delivery entry. Matching is on the id or the display name, ignoring case.
        List<NotifyGateRemoteConfig> all = new ArrayList<>(getDeliveryCompanies());
        all.addAll(getCabCompanies());
        for (NotifyGateRemoteConfig config : all) {
            if (company.equalsIgnoreCase(config.getId()) || company.equalsIgnoreCase(config.getDisplayName())) {
                return config;
            }
        }
        return null;
    }

    /** The logo URL of a delivery or cab company, or "" when the company is not known. */
    public String getDeliveryIconUrl(String company) {
        NotifyGateRemoteConfig config = findCompany(company);
        if (config == null || TextUtils.isEmpty(config.getIconName())) {
            return "";
        }
        // A plain string join, so the base URL has to end with a slash for the result to be a
        // path. For example, base ".../logos/" and icon "abc.png" give ".../logos/abc.png".
        return getLogoBaseUrl() + config.getIconName();
    }

    /** A round or square tile with the first letter of the name, for companies without a logo. */
    public void setNameIcon(ImageView imageView, String name, boolean circle) {
        if (imageView == null) {
            return;
        }
        // The first character of the trimmed name, upper-cased; a null or empty name gives "?".
        String letter = TextUtils.isEmpty(name) ? "?" : name.trim().substring(0, 1).toUpperCase(Locale.ROOT);
        // A 40 dp square bitmap. At a density of 3 that is 120 px, so the circle is drawn with its
        // centre and radius at 60 px.
        int size = dpToPx(40);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // The background comes from getRoleColor on the name, so a given company name always gets
        // the same colour.
        paint.setColor(getRoleColor(name, imageView.getContext()));
        if (circle) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        } else {
            canvas.drawRect(0, 0, size, size, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        // Centres the text vertically. ascent is negative, so subtracting half of descent plus
        // ascent puts the baseline below the middle by half the glyph height.
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(letter, size / 2f, y, paint);
        imageView.setImageBitmap(bitmap);
    }

    public void loadCourierLogo(ImageView imageView, String company) {
        loadCourierLogoFull(imageView, company, true, true);
    }

    public void loadCourierLogoStyled(ImageView imageView, String company, boolean circle) {
        loadCourierLogoFull(imageView, company, circle, true);
    }

    /** Loads the company's logo, or draws its initial when no logo is known and a fallback is wanted. */
    public void loadCourierLogoFull(ImageView imageView, String company, boolean circle, boolean letterFallback) {
        if (imageView == null) {
            return;
        }
        String url = getDeliveryIconUrl(company);
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = circle ? RequestOptions.circleCropTransform() : new RequestOptions();
            Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        } else if (letterFallback) {
            setNameIcon(imageView, company, circle);
        }
    }

    // ---------------------------------------------------------------------------------------
    // The signed-in user, read from the cached user data
    // ---------------------------------------------------------------------------------------

    private static String nonNull(String value) {
        // Used for values that go into maps and JSON, so no key ever holds null.
        return value == null ? "" : value;
    }

    public UserData getUserData(Context context) {
        try {
            // This method keeps no copy of its own: every call goes back to LocalDataCache.load,
            // so each getter built on it reads the stored data again.
            UserDataWrapper wrapper = LocalDataCache.INSTANCE.load(context != null ? context : appContext(), USER_DATA, UserDataWrapper.class);
            return wrapper != null ? wrapper.getData() : null;
        } catch (Exception e) {
            // Any failure while loading is logged and reported as null, the same result as having
            // no stored user.
            AppLog.logException(e);
            return null;
        }
    }

    public User getStoredUser(Context context) {
        UserData data = getUserData(context);
        return data != null ? data.getUser() : null;
    }

    /** The stored user; in Kotlin also reachable as {@code DoorUtilities.getInstance()[context]}. */
    public User get(Context context) {
        return getStoredUser(context);
    }

    public User getUser(Context context) {
        return getStoredUser(context);
    }

    public User getPerson(Context context) {
        return getStoredUser(context);
    }

    public Person getCurrentPerson(Context context) {
        User user = getStoredUser(context);
        return user != null ? user.getPerson() : null;
    }

    public Person getUserProfile(Context context) {
        return getCurrentPerson(context);
    }

    /** The account (user) id. */
    public String getUserId(Context context) {
        User user = getStoredUser(context);
        // The account id. It is different from getUserId2, which is the person id inside the user;
        // headers and events send both.
        return user != null ? user.getId() : null;
    }

    public String getUserId3(Context context) {
        return getUserId(context);
    }

    /** The person id of the signed-in user. */
    public String getUserId2(Context context) {
        Person person = getCurrentPerson(context);
        return person != null ? person.getId() : null;
    }

    public String userId2(Context context) {
        return getUserId2(context);
    }

    public String getPersonId(Context context) {
        return getUserId2(context);
    }

    /** The chat account id saved at chat sign-in, else the user id. */
    public String getAuthUserId(Context context) {
        // A saved auth_user_id takes precedence. An empty one falls back to the user id, and that
        // falls back to "" when signed out.
        String authUserId = PrefsManager.getInstance().getString(context != null ? context : appContext(), "auth_user_id", "");
        return TextUtils.isEmpty(authUserId) ? nonNull(getUserId(context)) : authUserId;
    }

    public String getUserName(Context context) {
        Person person = getCurrentPerson(context);
        return person != null ? person.getName() : null;
    }

    public String getUserPhoneNumber(Context context) {
        Person person = getCurrentPerson(context);
        return person != null ? person.getPhone() : null;
    }

    public String getUserPhone(Context context) {
        return getUserPhoneNumber(context);
    }

    public String getPhoneNumber(Context context) {
        return getUserPhoneNumber(context);
    }

    public String getUserEmail(Context context) {
        Person person = getCurrentPerson(context);
        // The profile e-mail takes precedence when present. Otherwise the user_email preference is
        // used, which loginUser also reads as the username.
        if (person != null && !TextUtils.isEmpty(person.getEmail())) {
            return person.getEmail();
        }
        return PrefsManager.getInstance().getString(context != null ? context : appContext(), "user_email", "");
    }

    public String getProfilePhotoUrl(Context context) {
        Person person = getCurrentPerson(context);
        return person != null ? person.getPhoto() : null;
    }

    /** Ids of the family members on the account. */
    public List<String> getFamilyMemberIds(Context context) {
        // Null entries and entries without an id are skipped; no stored data, or no family, gives
        // an empty list.
        List<String> ids = new ArrayList<>();
        UserData data = getUserData(context);
        if (data != null && data.getFamily() != null) {
            for (CoTenants member : data.getFamily()) {
                if (member != null && member.getId() != null) {
                    ids.add(member.getId());
                }
            }
        }
        return ids;
    }

    /** Null when the society does not moderate its forum, else whether this user moderates it. */
    public Boolean isForumModerator(Context context) {
        // Three results: null when FORUM_MODERATION is off or not listed, false when it is on but
        // there is no stored user or the user is not admin of the selected society, and true
        // otherwise.
        if (!isFeatureEnabled("FORUM_MODERATION", false)) {
            return null;
        }
        User user = getStoredUser(context);
        return user != null && user.isAdminOfSelectedSociety();
    }

    // ---------------------------------------------------------------------------------------
    // The selected flat and its society
    // ---------------------------------------------------------------------------------------

    private List<ResidentApartment> getResidentApartments(Context context) {
        UserData data = getUserData(context);
        // A new empty list when nothing is stored, so callers can loop over it without null
        // checks.
        if (data == null || data.getApartments() == null) {
            return new ArrayList<>();
        }
        return data.getApartments();
    }

    /**
     * The flat marked selected in the cached user data; failing that the one of the society saved
     * as selected, and failing that the first flat.
     */
    public ResidentApartment getSelectedApartment() {
        Context context = appContext();
        List<ResidentApartment> apartments = getResidentApartments(context);
        // No flats gives null, which getApartment2, getSelectedSocietyModel and the other readers
        // pass on.
        if (apartments.isEmpty()) {
            return null;
        }
        // The first flat flagged selected takes precedence, even when more than one is flagged.
        for (ResidentApartment apartment : apartments) {
            if (apartment != null && apartment.isSelected()) {
                return apartment;
            }
        }
        // With none flagged, the saved society_id picks the first flat of that society; for
        // example, two flats in society S with S saved gives the earlier of the two.
        String savedSocietyId = PrefsManager.getInstance().getString(context, "society_id", "");
        ResidentApartment saved = findApartmentForSociety(context, savedSocietyId);
        // The last resort is the first flat in the stored order.
        return saved != null ? saved : apartments.get(0);
    }

    /**
     * Like the next three methods, an alias of getSelectedApartment with the same fallbacks and
     * the same possible null.
     */
    public ResidentApartment getSelectedResidence() {
        return getSelectedApartment();
    }

    public ResidentApartment getSelectedResidentApartment() {
        return getSelectedApartment();
    }

    public ResidentApartment getSelectedSociety() {
        return getSelectedApartment();
    }

    /** The flat itself of the selected residence. */
    public Apartment getApartment2() {
        ResidentApartment selected = getSelectedApartment();
        return selected != null ? selected.getApartment() : null;
    }

    public Apartment getApartment() {
        return getApartment2();
    }

    public Apartment getCurrentApartment() {
        return getApartment2();
    }

    public String getApartmentName() {
        Apartment apartment = getApartment2();
        return apartment != null ? nonNull(apartment.getName()) : "";
    }

    /** The resident's gate passcode, saved at sign-in. */
    public String getApartmentPassCode() {
        return PrefsManager.getInstance().getString(appContext(), "passcode_pref", "");
    }

    public String getPassCode() {
        return getApartmentPassCode();
    }

    /** "Owner", "Family" or "Tenant" for the selected flat. */
    public String getOccupancyType() {
        ResidentApartment selected = getSelectedApartment();
        String type = selected != null ? selected.getOwnershipType() : null;
        // Case is ignored, and any other value, null included, reads as Tenant.
        if ("OWNER".equalsIgnoreCase(type)) {
            return "Owner";
        } else if ("OWNER_FAMILY".equalsIgnoreCase(type)) {
            return "Family";
        }
        return "Tenant";
    }

    /** Whether the selected flat is lived in by its tenant (the user is a tenant of it). */
    public boolean getIsTenantResiding(Context context) {
        ResidentApartment selected = getSelectedApartment();
        // Only the type TENANT, in any case, counts; no selected flat gives false.
        return selected != null && "TENANT".equalsIgnoreCase(selected.getOwnershipType());
    }

    private Society getSelectedSocietyModel() {
        ResidentApartment selected = getSelectedApartment();
        return selected != null ? selected.getSociety() : null;
    }

    public String getSocietyId(Context context) {
        Society society = getSelectedSocietyModel();
        // The selected flat's society id takes precedence. The saved society_id is the fallback
        // when there is no flat or its society has no id.
        if (society != null && !TextUtils.isEmpty(society.getId())) {
            return society.getId();
        }
        return PrefsManager.getInstance().getString(context != null ? context : appContext(), "society_id", "");
    }

    public String getSelectedSocietyName(Context context) {
        Society society = getSelectedSocietyModel();
        return society != null ? nonNull(society.getName()) : "";
    }

    public String getSocietyName(Context context) {
        return getSelectedSocietyName(context);
    }

    public String getSocietyTypeName() {
        Society society = getSelectedSocietyModel();
        return society != null ? nonNull(society.getSocietyType()) : "";
    }

    public String getCityId2() {
        Society society = getSelectedSocietyModel();
        return society != null ? society.getCity() : null;
    }

    /** The country of the selected society, as its phone country code. */
    public String getCountry2() {
        Society society = getSelectedSocietyModel();
        return society != null ? society.getDefaultCountryCode() : null;
    }

    public boolean isNonIndianSociety() {
        Society society = getSelectedSocietyModel();
        // A society with no country code counts as Indian, so only a set code other than 91 gives
        // true.
        return society != null && !TextUtils.isEmpty(society.getDefaultCountryCode())
                && !INDIA_CODE.equals(society.getDefaultCountryCode());
    }

    public static boolean isClubApartment(ResidentApartment apartment) {
        // The society type is compared ignoring case. A flat without a society is neither a club
        // nor commercial.
        return apartment != null && apartment.getSociety() != null
                && "CLUB".equalsIgnoreCase(apartment.getSociety().getSocietyType());
    }

    public static boolean isCommercialSociety(ResidentApartment apartment) {
        return apartment != null && apartment.getSociety() != null
                && "COMMERCIAL".equalsIgnoreCase(apartment.getSociety().getSocietyType());
    }

    public static boolean isCommercialSociety() {
        return isCommercialSociety(getInstance().getSelectedApartment());
    }

    /** Whether the selected flat is approved by its society (its state is past NO_ACTION). */
    public static boolean isApartmentActive() {
        ResidentApartment selected = getInstance().getSelectedApartment();
        // When a flat is selected, any state other than NO_ACTION counts as active, including a
        // null state.
        return selected != null && !"NO_ACTION".equalsIgnoreCase(selected.getState());
    }

    public static boolean isResidentApproved() {
        // Both must hold: the userVerifiedPref flag saved for the user, and an active selected
        // flat.
        return PrefsManager.getInstance().getBoolean(appContext(), "userVerifiedPref", false) && isApartmentActive();
    }

    /** Commercial societies register visitors rather than residents. */
    public static boolean isVisitorMode() {
        return isCommercialSociety();
    }

    public ResidentApartment findApartmentById(Context context, String apartmentId) {
        if (TextUtils.isEmpty(apartmentId)) {
            return null;
        }
        for (ResidentApartment apartment : getResidentApartments(context)) {
            // Matched on the inner apartment id, ignoring case; entries without an apartment are
            // passed over.
            if (apartment.getApartment() != null && apartmentId.equalsIgnoreCase(apartment.getApartment().getId())) {
                return apartment;
            }
        }
        return null;
    }

    public ResidentApartment findApartmentForSociety(Context context, String societyId) {
        if (TextUtils.isEmpty(societyId)) {
            return null;
        }
        for (ResidentApartment apartment : getResidentApartments(context)) {
            // Returns the first flat of the society, so a member with several flats in one society
            // gets the earliest one in stored order.
            if (apartment.getSociety() != null && societyId.equalsIgnoreCase(apartment.getSociety().getId())) {
                return apartment;
            }
        }
        return null;
    }

    /** The entry of the list that belongs to the selected society, or the first one. */
    public ResidentApartment findCurrentApartment(List<ResidentApartment> apartments) {
        if (apartments == null || apartments.isEmpty()) {
            return null;
        }
        // The selected society comes from getSocietyId, which itself falls back to the saved
        // preference.
        String societyId = getSocietyId(appContext());
        for (ResidentApartment apartment : apartments) {
            // An empty society id matches nothing, so the first entry of the list is returned.
            if (apartment.getSociety() != null && !TextUtils.isEmpty(societyId)
                    && societyId.equalsIgnoreCase(apartment.getSociety().getId())) {
                return apartment;
            }
        }
        return apartments.get(0);
    }

    public String joinApartmentIds(List<Apartment> apartments) {
        StringBuilder ids = new StringBuilder();
        if (apartments != null) {
            for (Apartment apartment : apartments) {
                // Null flats and null ids are skipped without leaving empty slots; for example,
                // ids A, null and B give "A,B".
                if (apartment == null || apartment.getId() == null) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(apartment.getId());
            }
        }
        return ids.toString();
    }

    public List<String> getApartmentNames(List<Apartment> apartments) {
        List<String> names = new ArrayList<>();
        if (apartments != null) {
            for (Apartment apartment : apartments) {
                if (apartment != null && apartment.getName() != null) {
                    names.add(apartment.getName());
                }
            }
        }
        return names;
    }

    /**
     * Keeps the saved society in step with a society change asked for by a notification or link
     * (the session id): the flat of that society becomes the selected one.
     */
    public void checkSocietyChange(Context context) {
        // The session id is read as a society id. Nothing happens when there is none, or when it
        // already is the selected society.
        String requested = app.core.AppSession.INSTANCE.getSessionId();
        if (TextUtils.isEmpty(requested) || requested.equalsIgnoreCase(getSocietyId(context))) {
            return;
        }
        // Loads the wrapper here rather than through getUserData, because the selected flags are
        // changed on this same object and the wrapper is then saved back.
        UserDataWrapper wrapper = LocalDataCache.INSTANCE.load(context, USER_DATA, UserDataWrapper.class);
        if (wrapper == null || wrapper.getData() == null || wrapper.getData().getApartments() == null) {
            return;
        }
        ResidentApartment target = null;
        for (ResidentApartment apartment : wrapper.getData().getApartments()) {
            boolean match = apartment.getSociety() != null && requested.equalsIgnoreCase(apartment.getSociety().getId());
            // Every flat is rewritten: only the first flat of the requested society stays
            // selected, and all other flags are cleared.
            apartment.setSelected(match && target == null);
            if (match && target == null) {
                target = apartment;
            }
        }
        // When the user has no flat in the requested society, the flags were changed only in
        // memory: nothing is saved, and the preference stays as it was.
        if (target == null) {
            return;
        }
        LocalDataCache.INSTANCE.save(context, USER_DATA, wrapper);
        // The preference is updated too, so the saved society in getSelectedApartment's fallback
        // agrees with the flag just saved.
        PrefsManager.getInstance().putString(context, "society_id", target.getSociety().getId());
        logEventSimple("society_changed_from_session");
    }

    // ---------------------------------------------------------------------------------------
    // Society features
    // ---------------------------------------------------------------------------------------

    public SocietyFeatureWrapper getSocietyFeatures() {
        try {
            // Null when nothing is cached or loading fails; a failure is logged.
            return LocalDataCache.INSTANCE.load(appContext(), SOCIETY_FEATURE, SocietyFeatureWrapper.class);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** Feature type to enabled, for every feature the selected society lists. */
    public HashMap<String, Boolean> getFeatureMap() {
        HashMap<String, Boolean> map = new HashMap<>();
        SocietyFeatureWrapper wrapper = getSocietyFeatures();
        if (wrapper != null && wrapper.getData() != null) {
            for (SocietyFeature feature : wrapper.getData()) {
                if (feature != null && feature.getFeatureType() != null) {
                    // A feature listed twice keeps the later value, because put replaces the
                    // earlier one.
                    map.put(feature.getFeatureType(), feature.isEnable());
                }
            }
        }
        return map;
    }

    /** Whether the society has the feature on; a feature the society does not list gives the default. */
    public static boolean isFeatureEnabled(String featureType, boolean defaultValue) {
        // The map is rebuilt from the cache on every call, so a check always reflects the latest
        // saved sync.
        Boolean enabled = getInstance().getFeatureMap().get(featureType);
        return enabled != null ? enabled : defaultValue;
    }

    public static boolean isSocietyFeatureEnabled(String featureType, boolean defaultValue) {
        return isFeatureEnabled(featureType, defaultValue);
    }

    /** True when the society feature list is not known yet, so optional features start off. */
    public static boolean isFeatureDefaultDisabled() {
        SocietyFeatureWrapper wrapper = getInstance().getSocietyFeatures();
        // A missing wrapper, missing data and an empty list are treated alike.
        return wrapper == null || wrapper.getData() == null || wrapper.getData().isEmpty();
    }

    public static boolean isP2PCallingEnabled() {
        return isFeatureEnabled(SocietyFeatureEnum.P2P_CALLING.name(), false);
    }

    public static boolean isP2PCallingEnabled2() {
        return isP2PCallingEnabled();
    }

    public static boolean isVoipEnabled() {
        // Needs both the society feature and Android 6.0 (API 23) or later.
        return isP2PCallingEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isVehicleRecordsEnabled() {
        return isFeatureEnabled("VEHICLE_RECORDS", false);
    }

    public static boolean isNotificationRedirectionEnabled() {
        // Unlike most flags here, this one is on when the society does not list it.
        return isFeatureEnabled("NOTIFICATION_REDIRECTION", true);
    }

    public static boolean isDiscoverRefreshRequired() {
        return isFeatureEnabled(SocietyFeatureEnum.DISCOVER_CARDS.name(), false);
    }

    /** Ads are off for the whole society. */
    public static boolean isAdBlocked() {
        // FORUM_ADS defaults to on, so an unlisted feature leaves ads allowed, and only an
        // explicit false blocks them.
        return !isFeatureEnabled(SocietyFeatureEnum.FORUM_ADS.name(), true);
    }

    public boolean isAdFreeUser() {
        return PrefsManager.getInstance().getBoolean(appContext(), "is_ad_free_user", false);
    }

    /** The ad profile of the user: the kind of residence the ads are chosen for. */
    public String getAdProfile() {
        // The first match wins: commercial, then club, then the country check. For example, a
        // residential society with country code 1 gives INTERNATIONAL.
        if (isCommercialSociety()) {
            return "COMMERCIAL";
        }
        if (isClubApartment(getSelectedApartment())) {
            return "CLUB";
        }
        return isNonIndianSociety() ? "INTERNATIONAL" : "RESIDENT";
    }

    /** Ads are shown only to residents of Indian societies. */
    public static boolean isAdRestricted(String adProfile) {
        // Every profile other than RESIDENT, null included, is restricted.
        return !"RESIDENT".equals(adProfile);
    }

    // ---------------------------------------------------------------------------------------
    // Keyboard
    // ---------------------------------------------------------------------------------------

    private static InputMethodManager inputMethodManager(Context context) {
        // A null context gives null, so each caller checks the manager before using it.
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = inputMethodManager(activity);
        View focused = activity.getCurrentFocus();
        if (imm == null) {
            return;
        }
        // Hides through the focused view's window token. With no focused view, the decor view's
        // token is used instead, which belongs to the same window.
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        } else if (activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = inputMethodManager(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboard2(Activity activity) {
        hideKeyboard(activity);
    }

    /** Hides the keyboard only when a view of the activity has the focus, and clears that focus. */
    public static void hideKeyboardIfFocused(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        InputMethodManager imm = inputMethodManager(activity);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        focused.clearFocus();
    }

    public static void hideKeyboardFromContext(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    public void showKeyboard(Activity activity) {
        InputMethodManager imm = inputMethodManager(activity);
        if (imm != null) {
            // toggleSoftInput opens the keyboard when it is hidden and closes it when it is shown,
            // so calling this while it is open hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus comes first, because showSoftInput acts only for the view that has input focus.
        editText.requestFocus();
        InputMethodManager imm = inputMethodManager(activity);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void toggleKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = inputMethodManager(editText.getContext());
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** Whether the soft keyboard covers part of the activity's window. */
    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The root view's height minus the bottom of the visible frame is the part of the window
        // covered from below. Gaps of 100 dp or less do not count as the keyboard; for example, at
        // density 3 a 250 px gap is under 300 px and gives false.
        int hidden = root.getRootView().getHeight() - visible.bottom;
        return hidden > dpToPx(100);
    }

    /** Moves the focus to the search field with the given id and opens or closes the keyboard for it. */
    public void showPopupAt(Activity activity, int searchViewId, int unusedMode, boolean focus, boolean open) {
        // Nothing happens when the id is not in the activity's current layout.
        View view = activity.findViewById(searchViewId);
        if (view == null) {
            return;
        }
        if (focus) {
            view.requestFocus();
        }
        InputMethodManager imm = inputMethodManager(activity);
        if (imm == null) {
            return;
        }
        // Closing also clears the focus; opening leaves the focus as the focus flag set it.
        if (open) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    public void setSearchViewState(Activity activity, int searchViewId, int mode, boolean focus, boolean open) {
        showPopupAt(activity, searchViewId, mode, focus, open);
    }

    public void setupSearchToolbar(Activity activity, int searchViewId, int mode, boolean focus, boolean open) {
        showPopupAt(activity, searchViewId, mode, focus, open);
    }

    public void toggleSearchMode(Activity activity, int searchViewId, int mode, boolean focus, boolean open) {
        showPopupAt(activity, searchViewId, mode, focus, open);
    }

    // ---------------------------------------------------------------------------------------
    // Permissions. A permission refused for good is remembered under its preference key
    // (permission_camera, permission_write, ...); asking again then opens the app settings.
    // ---------------------------------------------------------------------------------------

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For example, on API 29 this is true without asking, while on API 28 it needs
     * WRITE_EXTERNAL_STORAGE to be granted.
     */
    private static boolean storageGranted(Context context) {
        // From Android 10 the app's own folders and the media store need no storage permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void openAppSettings(Context context) {
        // The system details page of this app, started as a new task so that a non-activity
        // context can also open it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void request(Activity activity, int requestCode, String... permissions) {
        // Only permissions not yet granted are asked for. When all are granted, no request is made
        // and the screen gets no result callback for this code.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Asks for one permission; when it was refused for good (its preference is set) opens the app settings. */
    public static void requestPermission(Activity activity, String preferenceKey, String permission) {
        if (activity == null) {
            return;
        }
        // Refused for good means the preference was set earlier and the system no longer offers a
        // rationale. Both are needed, because shouldShowRequestPermissionRationale is also false
        // before the first request.
        boolean refusedForGood = PrefsManager.getInstance().getBoolean(activity, preferenceKey, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (refusedForGood) {
            getInstance().showToast("Please allow the permission in the app settings", activity);
            openAppSettings(activity);
        } else {
            // The fixed request code 1001 is what the screen's result handler sees for this
            // request.
            request(activity, 1001, permission);
        }
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (activity != null) {
            request(activity, requestCode, permission);
        }
    }

    public static void requestActivityPermission(Activity activity, String permission, int requestCode) {
        requestPermission(activity, permission, requestCode);
    }

    public boolean lacksStoragePermission(Context context) {
        return !storageGranted(context);
    }

    public void requestStoragePermission(Activity activity, int requestCode) {
        request(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isCameraStoragePermissionMissing(Context context) {
        return !hasPermission(context, Manifest.permission.CAMERA) || !storageGranted(context);
    }

    public boolean needsCameraPermission(Context context) {
        return !hasPermission(context, Manifest.permission.CAMERA);
    }

    public void requestCameraAndStoragePermissions(Activity activity, int requestCode) {
        request(activity, requestCode, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean lacksContactsPermission(Context context) {
        return !hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public void requestContactsPermission(Activity activity, int requestCode) {
        request(activity, requestCode, Manifest.permission.READ_CONTACTS);
    }

    public boolean isCallPermissionMissing(Context context) {
        return !hasPermission(context, Manifest.permission.CALL_PHONE);
    }

    public void requestCallPermission(Activity activity, int requestCode) {
        request(activity, requestCode, Manifest.permission.CALL_PHONE);
    }

    /** Calls the number right away when calling is allowed, else asks for the permission first. */
    public void requestCallPermission(Activity activity, String phone) {
        // With the permission granted, the number goes to dialNumberFromActivity, which opens the
        // dialler. Without it, the request uses code 2204 and the number is not kept for later.
        if (isCallPermissionMissing(activity)) {
            request(activity, 2204, Manifest.permission.CALL_PHONE);
        } else {
            dialNumberFromActivity(phone, activity);
        }
    }

    public void requestPermissionAndOpen(Activity activity, String phone) {
        requestCallPermission(activity, phone);
    }

    public boolean isAudioPermissionMissing(Context context) {
        return !hasPermission(context, Manifest.permission.RECORD_AUDIO) || !storageGranted(context);
    }

    public void requestAudioAndStoragePermissions(Activity activity, int requestCode) {
        // Asks for record audio and write storage under the caller's code; read storage is not
        // part of this request.
        request(activity, requestCode, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean needsPermissions(Activity activity) {
        // The same check as isAudioPermissionMissing, as a static method taking an activity.
        return !hasPermission(activity, Manifest.permission.RECORD_AUDIO) || !storageGranted(activity);
    }

    public static void requestRecordAndStoragePermissions(Activity activity, int requestCode) {
        request(activity, requestCode, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The ways on from checkCallPermissions while its permission request waits for the answer. */
    private static Runnable callPermissionsAllowed, callPermissionsDenied;

    /**
     * Phone number verification reads the phone state and call log. With those granted the
     * verification runs; otherwise the user is asked, and "Not now" or a refused request takes the
     * other way. The screen hands the request's answer to onCallPermissionsResult.
     */
    public static void checkCallPermissions(final Activity activity, final Runnable onAllowed, final Runnable onDenied) {
        // From API 28, ANSWER_PHONE_CALLS takes the place of CALL_PHONE in the set; the other two
        // permissions are asked for on every version.
        final String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS}
                : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE};
        // granted stays true only if every permission in the set is already held.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= hasPermission(activity, permission);
        }
        if (granted) {
            onAllowed.run();
            return;
        }
        // With no live activity to host the prompt, the denied path runs at once.
        if (!canShowDialog(activity)) {
            onDenied.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Verify with a missed call")
                .setMessage("Allow access to calls so that your number can be verified with a missed call.")
                .setPositiveButton("Allow", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The two paths are stored in static fields only when the user agrees,
                        // because the grant result reaches the screen later. A second check before
                        // that answer replaces the first pair.
                        callPermissionsAllowed = onAllowed;
                        callPermissionsDenied = onDenied;
                        ActivityCompat.requestPermissions(activity, permissions, 2208);
                    }
                })
                .setNegativeButton("Not now", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        onDenied.run();
                    }
                })
                .show();
    }

    /** Runs the verification once the call permissions asked for by checkCallPermissions are granted, else the other way. */
    public static void onCallPermissionsResult(int requestCode, int[] grantResults) {
        // Other request codes, and results with nothing stored (already handled or never asked),
        // are ignored.
        if (requestCode != 2208 || callPermissionsAllowed == null) {
            return;
        }
        // An empty result array, which the system gives when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Posted: the answer comes before the screen resumes, and the ways on act on a resumed screen.
        new Handler(Looper.getMainLooper()).post(granted ? callPermissionsAllowed : callPermissionsDenied);
        // Cleared after posting, so a repeated result with the same code does nothing.
        callPermissionsAllowed = callPermissionsDenied = null;
    }

    // ---------------------------------------------------------------------------------------
    // Colours, shapes and sizes
    // ---------------------------------------------------------------------------------------

    public static int dpToPx(int dp) {
        // Uses the system display metrics, not a context's, so it works without a context. For
        // example, 12 dp at density 2.75 gives 33 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /** Accepts a colour resource id or an already resolved colour. */
    private static int resolveColor(Context context, int colorOrRes) {
        // The top byte of a resource id names its package: 0x7f for the app's own resources and
        // 0x01 for the framework's. A resolved colour such as opaque black, 0xFF000000, has top
        // byte 0xFF and is passed through unchanged.
        int packageByte = colorOrRes >>> 24;
        if ((packageByte == 0x7f || packageByte == 0x01) && context != null) {
            try {
                return ContextCompat.getColor(context, colorOrRes);
            } catch (Resources.NotFoundException e) {
                // An id that looks like a resource but is not a colour resource is returned as it
                // is and drawn as a colour value.
                return colorOrRes;
            }
        }
        return colorOrRes;
    }

    public Drawable createRoundedDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Corners of 4 dp; the stroked variant below adds a 1 dp border in its own colour.
        drawable.setCornerRadius(dpToPx(4));
        drawable.setColor(resolveColor(context, color));
        return drawable;
    }

    public GradientDrawable createStrokedDrawable(Context context, int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpToPx(4));
        drawable.setColor(resolveColor(context, fillColor));
        drawable.setStroke(dpToPx(1), resolveColor(context, strokeColor));
        return drawable;
    }

    public Drawable createRoundedBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // An oval fills its bounds, so it is a circle only on a square view.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(resolveColor(context, color));
        return drawable;
    }

    /** A colour for a resident role, visitor kind or help type; other names get a stable colour of their own. */
    public static int getRoleColor(String type, Context context) {
        // Trimmed and upper-cased first, so " tenant" and "Tenant" get the same colour, and null,
        // "" and "NA" all share one colour.
        String key = type == null ? "" : type.trim().toUpperCase(Locale.ROOT);
        switch (key) {
            case "OWNER":
                return Color.parseColor("#0CB88F");
            case "TENANT":
                return Color.parseColor("#4A90E2");
            case "OWNER_FAMILY":
            case "FAMILY":
                return Color.parseColor("#8E6BD8");
            case "GUEST":
                return Color.parseColor("#F5A623");
            case "CAB":
            case "DRIVER":
                return Color.parseColor("#2D9CDB");
            case "DELIVERY":
                return Color.parseColor("#E3324A");
            case "":
            case "NA":
                return Color.parseColor("#9B9B9B");
            default:
                int[] palette = {Color.parseColor("#27AE60"), Color.parseColor("#9B51E0"), Color.parseColor("#F2994A"),
                        Color.parseColor("#56CCF2"), Color.parseColor("#EB5757"), Color.parseColor("#6FCF97")};
                // Other names pick one of six colours by hash. hashCode can be negative, so the
                // remainder is made positive before indexing; a remainder of -4 selects index 4.
                return palette[Math.abs(key.hashCode() % palette.length)];
        }
    }

    /** The name of a picked file: its provider's display name, else the URI's last path segment. */
    /**
     * The out date (dd/MM/yyyy) of a visit window, moved to the next day when the out time wraps
     * past midnight, before the in time.
     */
    public String getOutDateForWindow(String outDate, String inTime, String outTime) {
        // Times are compared as text. Equal or later out times, and missing times, keep the date.
        // With in "22:00" and out "06:00", the out time compares lower, so the date moves one day
        // on, and day 31 of a 31-day month becomes day 1 of the next month.
        if (inTime == null || outTime == null || outTime.compareTo(inTime) >= 0) {
            return outDate;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(outDate));
            cal.add(Calendar.DATE, 1);
            return sdf.format(cal.getTime());
        } catch (java.text.ParseException e) {
            // An out date that does not parse is returned unchanged.
            return outDate;
        }
    }

    public String getDisplayName(Context context, Uri uri) {
        // The display name is read from the first row of the provider's answer. A missing cursor
        // or an empty one falls back to the URI's last path segment.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                // Closed in finally, so returning from inside the try still releases the cursor.
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    /** A readable name for a type id such as "HOUSE_MAID" ("House Maid"). */
    public String getDisplayNameForType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // Configured daily-help types are tried first, matched on type id ignoring case; an entry
        // with an empty display name is passed over.
        for (MyDailyHelpInviteModel model : getDailyHelpInvites()) {
            if (type.equalsIgnoreCase(model.getTypeId()) && !TextUtils.isEmpty(model.getDisplay_name())) {
                return model.getDisplay_name();
            }
        }
        // Fallback: underscores become spaces and each word is capitalised, so "COOK_FULL_DAY"
        // gives "Cook Full Day".
        return capitalizeWords(type.replace('_', ' ').toLowerCase(Locale.ROOT));
    }

    /** The type id for a help's display name ("House Maid" gives "HOUSE_MAID"). */
    public String normalizeTypeId(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return "";
        }
        for (MyDailyHelpInviteModel model : getDailyHelpInvites()) {
            if (displayName.equalsIgnoreCase(model.getDisplay_name()) && !TextUtils.isEmpty(model.getTypeId())) {
                return model.getTypeId();
            }
        }
        // Fallback: the name is trimmed, each run of white space becomes one underscore, and the
        // result is upper-cased, so " part time cook " gives "PART_TIME_COOK".
        return displayName.trim().replaceAll("\\s+", "_").toUpperCase(Locale.ROOT);
    }

    private static int drawableIdByName(String name, int fallback) {
        if (TextUtils.isEmpty(name)) {
            return fallback;
        }
        Context context = appContext();
        // Makes a resource-style name: lower case, with each character outside a-z, 0-9 and
        // underscore turned into an underscore, so "Gate-Pass" looks up gate_pass.
        String resName = name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, which selects the fallback.
        return id != 0 ? id : fallback;
    }

    /** The reaction's icon, e.g. "LIKE" gives ic_like. */
    public static int getReactionIcon(String reaction) {
        return drawableIdByName("ic_" + nonNull(reaction), android.R.drawable.star_on);
    }

    public int getDirectoryIcon(String iconName) {
        return drawableIdByName(iconName, android.R.drawable.ic_menu_call);
    }

    public int getNoticeIcon(String iconName) {
        return drawableIdByName(iconName, android.R.drawable.ic_dialog_info);
    }

    public int getProfileOptionIcon(String iconName) {
        return drawableIdByName(iconName, android.R.drawable.ic_menu_myplaces);
    }

    public int getSettingsIconRes(String iconName) {
        return drawableIdByName(iconName, android.R.drawable.ic_menu_preferences);
    }

    public int getPaymentIconRes(String paymentMode) {
        // Prefixed with ic_, so a mode "UPI" looks up ic_upi, and null looks up "ic_".
        return drawableIdByName("ic_" + nonNull(paymentMode), android.R.drawable.ic_menu_agenda);
    }

    public Drawable getDrawableByName(Context context, String name) {
        int id = drawableIdByName(name, 0);
        // A fallback of 0 marks "not found", so an unknown name gives null instead of a drawable.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /** Colours the status bar of the activity. */
    public void setTranslucentStatusBar(Activity activity, int color) {
        if (activity != null && activity.getWindow() != null) {
            // The window has to draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Sets the card's height to the given fraction of the screen height. */
    public static void setCardHeightByFactor(CardView card, Activity activity, float factor) {
        if (card == null || activity == null) {
            return;
        }
        ViewGroup.LayoutParams params = card.getLayoutParams();
        if (params != null) {
            // For example, a 2000 px tall screen with factor 0.35 gives 700 px. A card without
            // layout params is left alone.
            params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * factor);
            card.setLayoutParams(params);
        }
    }

    /** Card height by kind of nudge: the large ones take most of the screen, others a third. */
    public static void setCardHeightByNudgeType(CardView card, Activity activity, String nudgeType) {
        // Any nudge type containing LARGE, in any case, gets 0.7 of the screen height; every other
        // type, null included, gets 0.35.
        float factor = nudgeType != null && nudgeType.toUpperCase(Locale.ROOT).contains("LARGE") ? 0.7f : 0.35f;
        setCardHeightByFactor(card, activity, factor);
    }

    /** Aligns an amount field: right aligned for amounts, else to the start. */
    public static void applyTextAlignment(EditText editText, Context context, boolean alignEnd) {
        if (editText == null) {
            return;
        }
        editText.setGravity((alignEnd ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        // Both gravity and text alignment are set, because a text alignment other than the gravity
        // mode takes precedence over gravity.
        editText.setTextAlignment(alignEnd ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
    }

    public RequestOptions getProfileImageOptions() {
        return new RequestOptions().circleCrop().placeholder(android.R.drawable.ic_menu_myplaces).error(android.R.drawable.ic_menu_myplaces);
    }

    public RequestOptions getDefaultRequestOptions() {
        return new RequestOptions().placeholder(android.R.drawable.ic_menu_gallery).error(android.R.drawable.ic_menu_gallery);
    }

    public static void loadImageAsync(String url, ImageView imageView) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Pictures and files
    // ---------------------------------------------------------------------------------------

    private static File uploadFolder(Context context) {
        // The app-specific pictures folder on external storage. A failed mkdirs is only logged,
        // and the path is still returned.
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
        if (!folder.exists() && !folder.mkdirs()) {
            AppLog.error(TAG, "could not create " + folder);
        }
        return folder;
    }

    /** A new empty file for a picture (1), a recording (2) or a video (3) in the upload folder. */
    public static File createMediaFile(int type) {
        // A time stamp to the second in the US locale, so the digits are ASCII; two files of one
        // type made within the same second get the same name.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name;
        // Type 3 gives .mp4 and type 2 gives .m4a; any other value, not only 1, gives .jpg.
        if (type == 3) {
            name = "VID_" + stamp + ".mp4";
        } else if (type == 2) {
            name = "AUD_" + stamp + ".m4a";
        } else {
            name = "IMG_" + stamp + ".jpg";
        }
        return new File(uploadFolder(appContext()), name);
    }

    /** A content URI of a new media file, for a camera to write into. */
    public static Uri getMediaUri(Context context, int type) {
        try {
            File file = createMediaFile(type);
            // The authority is the package name plus ".provider" and has to match the FileProvider
            // the app declares. A mismatch or any other failure is logged and gives null.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** Opens the camera; the screen is told the URI the picture will be written to. */
    public void launchImageCapture(Activity activity, int requestCode) {
        Uri uri = getMediaUri(activity, 1);
        if (uri == null) {
            return;
        }
        // The URI is handed to the known screens before the camera starts, so each can find the
        // picture once the camera returns. Other activities get no copy of the URI.
        if (activity instanceof com.app.nobrokerhood.activities.CreateGroupActivity) {
            ((com.app.nobrokerhood.activities.CreateGroupActivity) activity).setImageCaptureUri(uri);
        } else if (activity instanceof com.app.nobrokerhood.activities.EditGroupActivity) {
            ((com.app.nobrokerhood.activities.EditGroupActivity) activity).setImageUri(uri);
        } else if (activity instanceof com.app.nobrokerhood.activities.MyFamilyMemberActivity) {
            ((com.app.nobrokerhood.activities.MyFamilyMemberActivity) activity).setPendingImageUri(uri);
        } else if (activity instanceof com.app.nobrokerhood.activities.ProfileActivityNew) {
            ((com.app.nobrokerhood.activities.ProfileActivityNew) activity).setmImageUri(uri);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the content URI it writes into.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // With no app to handle the capture, a toast is shown instead of a crash.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast("No camera app found", activity);
        }
    }

    /** Lets the user pick a picture. */
    public void openDocumentPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            showToast("No application found to pick a picture", activity);
        }
    }

    /** Lets the user pick a picture or a PDF; the result comes back under request 1203. */
    public void openFilePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "application/pdf"});
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select file"), 1203);
        } catch (ActivityNotFoundException e) {
            showToast("No application found to pick a file", activity);
        }
    }

    private void takePhotoOrAsk(Activity activity, int cameraPermissionCode, int cameraRequestCode) {
        // The camera needs both the camera and the storage permission. When either is missing,
        // only the request runs, and the camera is not opened by this call.
        if (isCameraStoragePermissionMissing(activity)) {
            requestCameraAndStoragePermissions(activity, cameraPermissionCode);
        } else {
            launchImageCapture(activity, cameraRequestCode);
        }
    }

    private void pickPhotoOrAsk(Activity activity, int galleryPermissionCode, int galleryRequestCode) {
        if (lacksStoragePermission(activity)) {
            requestStoragePermission(activity, galleryPermissionCode);
        } else {
            openDocumentPicker(activity, galleryRequestCode);
        }
    }

    /** "Take Photo" or "Choose from Library", asking for the permissions each one needs first. */
    public void showPhotoPicker(final Activity activity, final int cameraPermissionCode, final int galleryPermissionCode,
                                final int cameraRequestCode, final int galleryRequestCode) {
        if (!canShowDialog(activity)) {
            return;
        }
        // Index 0 takes a photo and index 1 opens the gallery; Cancel, at index 2, only dismisses.
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        new AlertDialog.Builder(activity).setTitle("Add Photo").setItems(options, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    takePhotoOrAsk(activity, cameraPermissionCode, cameraRequestCode);
                } else if (which == 1) {
                    pickPhotoOrAsk(activity, galleryPermissionCode, galleryRequestCode);
                }
            }
        }).show();
    }

    /** As showPhotoPicker, with a "Remove Photo" choice reported to the listener. */
    public void showPhotoPickerWithRemove(final Activity activity, final int cameraPermissionCode, final int galleryPermissionCode,
                                          final int cameraRequestCode, final int galleryRequestCode,
                                          final listeners.PhotoPickerListener listener) {
        if (!canShowDialog(activity)) {
            return;
        }
        // Remove is at index 2 here, so Cancel moves to index 3. The listener hears only about
        // removal, and a null listener makes Remove a plain dismiss.
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Remove Photo", "Cancel"};
        new AlertDialog.Builder(activity).setTitle("Profile Photo").setItems(options, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    takePhotoOrAsk(activity, cameraPermissionCode, cameraRequestCode);
                } else if (which == 1) {
                    pickPhotoOrAsk(activity, galleryPermissionCode, galleryRequestCode);
                } else if (which == 2 && listener != null) {
                    listener.onRemovePhotoClicked();
                }
            }
        }).show();
    }

    /**
     * Scales the picture down so that its longer side is at most maxSide pixels and writes it as a
     * JPEG into the upload folder. Gives that file's content URI of the app's FileProvider, whose
     * type an upload can read, or null when the picture cannot be read.
     */
    public static Uri resizeImage(Uri source, int maxSide, Context context) {
        if (source == null || context == null) {
            return null;
        }
        try {
            Bitmap bitmap;
            // The whole picture is decoded at full size before any scaling; the stream is closed
            // right after decoding.
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = android.graphics.BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The scale keeps the aspect ratio and never enlarges. For example, 4000x3000 with
            // maxSide 1280 gives scale 0.32 and a 1280x960 result.
            float scale = Math.min(1f, (float) maxSide / Math.max(width, height));
            Bitmap scaled = scale < 1f
                    ? Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true)
                    : bitmap;
            File out = new File(uploadFolder(context), "RESIZED_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new java.io.FileOutputStream(out)) {
                // JPEG at quality 85. A picture that is already small enough is re-encoded too, so
                // the output is always a JPEG.
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            }
            // Any failure, such as an unreadable source, a write error or a provider mismatch, is
            // logged and gives null.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", out);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** Turns the picture upright according to the EXIF orientation of the file it came from. */
    public Bitmap correctImageOrientation(Bitmap bitmap, String filePath) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return bitmap;
        }
        try {
            // A missing orientation tag reads as ORIENTATION_NORMAL, which returns the bitmap
            // unchanged.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Every other orientation value, mirrored ones included, returns the picture as
                // given.
                default:
                    return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // createBitmap with the rotation matrix makes a new bitmap; for 90 and 270 degrees,
            // width and height swap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            AppLog.logException(e);
            return bitmap;
        }
    }

    /** Saves the picture to the device's pictures and gives its URI. */
    public Uri saveImageToMediaStore(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The time-stamped name keeps entries apart, and the MediaStore places the row in the
        // shared images collection.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when the provider refuses the row, and nothing is written.
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Returned only after compress has written into the stream; the stream is closed by
            // the try block.
            return uri;
        } catch (IOException e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** Plays a video URL in the device's video player. */
    public static void openVideoFromActivity(Activity activity, String videoUrl) {
        openVideoFromContext(activity, videoUrl);
    }

    public static void openVideoFromContext(Context context, String videoUrl) {
        if (context == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        // A non-activity context has no task to join, so NEW_TASK is needed to start an activity
        // from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            getInstance().showToast("No application found to play the video", context);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------------------------

    public static boolean containsIgnoreCase(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        // Both sides are lower-cased with the root locale, so the result does not depend on the
        // device language.
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public static boolean isNonEmptyString(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A plausible phone number: 6 to 15 digits, spaces, dashes and a leading plus allowed. */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Spaces, dashes and brackets are dropped before matching; "+91 (98765) 43210" becomes
        // "+919876543210", 12 digits, which passes.
        String digits = phone.replaceAll("[\\s\\-()]", "");
        return digits.matches("\\+?\\d{6,15}");
    }

    /** A count badge value: a whole number above zero. */
    public boolean isValidCount(String count) {
        try {
            // Surrounding space is trimmed; "0", negatives, decimals and non-numbers all give
            // false.
            return count != null && Integer.parseInt(count.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** First letter upper case, the rest lower case. */
    public String capitalize(String text) {
        return capitalize2(text);
    }

    public static String capitalize2(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The rest is lower-cased too, so "hELLO" gives "Hello".
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1).toLowerCase(Locale.ROOT);
    }

    /** Every word starts with a capital letter. */
    public static String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        // Splits on runs of white space after trimming, so the result has single spaces: "  big
        // blue " gives "Big Blue".
        for (String word : text.trim().split("\\s+")) {
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(capitalize2(word));
        }
        return out.toString();
    }

    private static MarkdownFormatter markdown() {
        // A new formatter for each call, set up for the four marks of bold, italic, strikethrough
        // and code.
        return new MarkdownFormatter()
                .addPattern(MarkdownPatterns.BOLD_PATTERN)
                .addPattern(MarkdownPatterns.ITALIC_PATTERN)
                .addPattern(MarkdownPatterns.STRIKETHROUGH_PATTERN)
                .addPattern(MarkdownPatterns.CODE_PATTERN)
                .setBold(true).setItalic(true).setStrikethrough(true).setCode(true);
    }

    /** Shows *bold*, _italic_, ~struck~ and `code` marks of the view's text as styles. */
    public static void applyTextStyles(TextView textView) {
        if (textView != null && !TextUtils.isEmpty(textView.getText())) {
            markdown().formatTextView(textView);
        }
    }

    public static CharSequence buildSpannableText(String text) {
        return text == null ? "" : markdown().format(text);
    }

    /**
     * Group 1 captures the id: every character up to the first closing bracket.
     */
    private static final java.util.regex.Pattern MENTION = java.util.regex.Pattern.compile("@\\[userId:([^\\]]+)\\]");

    private static String contactName(String firebaseId) {
        try {
            // Looks the id up in the local contact table by FIREBASE_ID and uses the first row's
            // name. No row, an empty name, or a database error all give null.
            List<UserContact> contacts = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", firebaseId);
            if (contacts != null && !contacts.isEmpty() && !TextUtils.isEmpty(contacts.get(0).getName())) {
                return contacts.get(0).getName();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /** Replaces the mention tags ("@[userId:ID]") of a message with "@name". */
    public String replaceMentionIds(SpannableStringBuilder message) {
        if (message == null) {
            return "";
        }
        java.util.regex.Matcher matcher = MENTION.matcher(message.toString());
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = contactName(matcher.group(1));
            // quoteReplacement keeps a $ or a backslash in a name from being read by
            // appendReplacement as a group reference.
            matcher.appendReplacement(out, java.util.regex.Matcher.quoteReplacement("@" + (name != null ? name : "User")));
        }
        // appendTail adds the text after the last tag, so a message with no tags comes back as its
        // plain text.
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Replaces the mention tags of a chat message with the members' names in bold, remembering the
     * names found in nameCache, and shows the result in the view when one is given.
     */
    public void replaceMentionIdsWithNames(SpannableStringBuilder message, List<ThreadDetails.Users> users,
                                           TextView textView, Map<String, String> nameCache) {
        if (message == null) {
            return;
        }
        java.util.regex.Matcher matcher = MENTION.matcher(message.toString());
        List<int[]> ranges = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (matcher.find()) {
            String userId = matcher.group(1);
            // The cache is checked first. Only names found in the contact table are added to it,
            // so a placeholder name is looked up again the next time.
            String name = nameCache != null ? nameCache.get(userId) : null;
            if (name == null) {
                // member records whether the id is one of the thread's users. It only chooses the
                // placeholder: "Member" for a user of the thread, "User" otherwise.
                boolean member = false;
                if (users != null) {
                    for (ThreadDetails.Users user : users) {
                        if (user != null && userId.equals(user.getUserId())) {
                            member = true;
                            break;
                        }
                    }
                }
                name = contactName(userId);
                if (name == null) {
                    name = member ? "Member" : "User";
                } else if (nameCache != null) {
                    nameCache.put(userId, name);
                }
            }
            // Positions come from the plain-text copy before any change, so they match the builder
            // only while it is untouched.
            ranges.add(new int[]{matcher.start(), matcher.end()});
            names.add("@" + name);
        }
        // Replaced from the last tag back to the first, so each earlier range still points at the
        // same characters after later replacements change the length.
        for (int i = ranges.size() - 1; i >= 0; i--) {
            int[] range = ranges.get(i);
            message.replace(range[0], range[1], names.get(i));
            // Bold covers just the inserted "@name", from the start of the range for the name's
            // length.
            message.setSpan(new StyleSpan(Typeface.BOLD), range[0], range[0] + names.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textView != null) {
            textView.setText(message);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Phone numbers, countries and currency
    // ---------------------------------------------------------------------------------------

    private static io.michaelrocks.libphonenumber.android.PhoneNumberUtil phoneUtil;

    /**
     * The parser is built once, on first use, from the app context; synchronized keeps two threads
     * from both building it.
     */
    private static synchronized io.michaelrocks.libphonenumber.android.PhoneNumberUtil phoneUtil() {
        if (phoneUtil == null) {
            phoneUtil = io.michaelrocks.libphonenumber.android.PhoneNumberUtil.createInstance(appContext());
        }
        return phoneUtil;
    }

    private String selectedCountryCode() {
        Society society = getSelectedSocietyModel();
        // 91 when there is no selected society or it has no country code.
        return society != null && !TextUtils.isEmpty(society.getDefaultCountryCode()) ? society.getDefaultCountryCode() : INDIA_CODE;
    }

    private static String regionFor(String countryCode) {
        try {
            // A plus sign and surrounding spaces are removed before the code is read as a number;
            // text that does not parse as a number reads as region IN.
            return phoneUtil().getRegionCodeForCountryCode(Integer.parseInt(countryCode.replace("+", "").trim()));
        } catch (Exception e) {
            return "IN";
        }
    }

    /** Reads a number written with or without its country code; null when it is not a phone number. */
    public io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber parsePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        try {
            // The region of the selected society applies only to numbers without a leading plus; a
            // number with a plus is read by its own code.
            return phoneUtil().parse(phone, regionFor(selectedCountryCode()));
        } catch (Exception e) {
            return null;
        }
    }

    /** The number as shown to people: "+91 98765 43210". */
    public String formatPhoneNumber(String phone) {
        io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber number = parsePhoneNumber(phone);
        if (number == null) {
            // Text that does not parse is returned as given.
            return phone;
        }
        return phoneUtil().format(number, io.michaelrocks.libphonenumber.android.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /** The number as the server takes it, "+<code> <digits>"; "" when nothing was typed. */
    public String formatPhoneNumber(String phone, String countryCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            return "";
        }
        // An empty code means 91, and a given code loses its plus and spaces.
        String code = TextUtils.isEmpty(countryCode) ? INDIA_CODE : countryCode.replace("+", "").trim();
        // Keeps only digits and plus signs, so "+91 98765-43210" becomes "+919876543210".
        String digits = phone.replaceAll("[^\\d+]", "");
        // With code 91: "+919876543210" loses its code and becomes "+91 9876543210"; a number with
        // any other plus code is returned as "+" and its digits, with no space; "09876543210"
        // loses its leading zeros; plain digits get "+91 " in front.
        if (digits.startsWith("+" + code)) {
            digits = digits.substring(code.length() + 1);
        } else if (digits.startsWith("+")) {
            return "+" + digits.substring(1);
        } else if (digits.startsWith("0")) {
            digits = digits.replaceFirst("^0+", "");
        }
        return "+" + code + " " + digits;
    }

    /** The number with the selected society's country code in front, unless it has one. */
    public String addCountryCode(String phone) {
        // A number that already starts with a plus is returned untouched, spaces and all.
        if (TextUtils.isEmpty(phone) || phone.trim().startsWith("+")) {
            return phone;
        }
        return formatPhoneNumber(phone, selectedCountryCode());
    }

    public String formatPhoneWithCode(String phone, String countryCode) {
        return formatPhoneNumber(phone, countryCode);
    }

    /** The national part of the number. */
    public String stripCountryCode(String phone) {
        io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber number = parsePhoneNumber(phone);
        // getNationalNumber is a long, so a leading zero of the national part is not kept; text
        // that does not parse is returned as given.
        return number != null ? String.valueOf(number.getNationalNumber()) : phone;
    }

    /** The country code of the number ("91" for "+91 98765 43210"). */
    public String getCountryCode(String phone) {
        io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber number = parsePhoneNumber(phone);
        // A number that does not parse gives the selected society's code rather than null.
        return number != null ? String.valueOf(number.getCountryCode()) : selectedCountryCode();
    }

    /** Whether sign-in input is a phone number rather than an e-mail address. */
    public boolean isPhoneNumber(String input) {
        // At least four characters of digits, spaces and dashes, with an optional leading plus;
        // any letter or @ makes it false.
        return !TextUtils.isEmpty(input) && input.trim().matches("\\+?[\\d\\s\\-]{4,}");
    }

    /** Whether the full number is valid for the country chosen in the picker. */
    public static boolean isValidPhoneNumber(String phone, CountryCodePicker picker) {
        if (TextUtils.isEmpty(phone) || picker == null) {
            return false;
        }
        try {
            // The picker's name code, such as "in", is upper-cased to be used as the region. A
            // number with a leading plus is still read by its own code.
            io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber number =
                    phoneUtil().parse(phone, picker.getSelectedCountryNameCode().toUpperCase(Locale.ROOT));
            return phoneUtil().isValidNumber(number);
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether a number typed without its country code is valid for the picker's country. */
    public static boolean isValidNationalNumber(String nationalNumber, CountryCodePicker picker) {
        if (TextUtils.isEmpty(nationalNumber) || picker == null) {
            return false;
        }
        String n = nationalNumber.trim(); // may come with its code ("+91 98765 43210", formatPhoneNumber)
        // Input starting with a plus goes through as written. Otherwise non-digits are dropped and
        // the picker's code is put in front, so "98765 43210" with code 91 becomes
        // "+919876543210".
        return isValidPhoneNumber(n.startsWith("+") ? n : "+" + picker.getSelectedCountryCode() + n.replaceAll("[^\\d]", ""), picker);
    }

    /** A phone field: digits only, at most as long as the country's numbers (10 for India). */
    public void setupPhoneInput(EditText editText, CountryCodePicker picker, String countryCode) {
        if (editText == null) {
            return;
        }
        editText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        // 10 characters for code 91, and 15, the most digits a full international number has, for
        // any other code.
        int maxLength = INDIA_CODE.equals(countryCode) ? 10 : 15;
        // setFilters replaces every filter the field had, including a length limit set in its
        // layout.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** The picker shows the phone code, can be searched and lists the usual countries first. */
    public void setupCountryCodePicker(CountryCodePicker picker) {
        if (picker == null) {
            return;
        }
        picker.setShowPhoneCode(true);
        picker.setSearchAllowed(true);
        // These name codes are listed at the top of the picker, in this order.
        picker.setCountryPreference("in,ae,us");
    }

    /** Money and financial year settings of one country, from the remote "country_code_list". */
    public static class CountryCodeData {
        /**
         * The field names match the JSON keys, since Gson maps fields by their names.
         */
        private String country_code;
        private String currency_symbol;

        public String getCountry_code() {
            return country_code;
        }

        public String getCurrency_symbol() {
            return currency_symbol;
        }
    }

    private static class CountryCodeList {
        /**
         * A map keyed by calling code such as "91", looked up with selectedCountryCode.
         */
        private Map<String, CountryCodeData> country_code_data;
    }

    public static CountryCodeData getCountryCodeData(Context context) {
        CountryCodeList list = readConfigObject(context, "country_code_list", "default_country_code", CountryCodeList.class);
        // The entry for the selected society's code; a missing list or a missing entry falls to
        // the built-in value below.
        CountryCodeData data = list != null && list.country_code_data != null
                ? list.country_code_data.get(getInstance().selectedCountryCode()) : null;
        if (data == null) {
            data = new CountryCodeData();
            // The built-in value gives India "IND" and the rupee sign. Other countries get their
            // calling code as country_code and no symbol, which getCurrencySymbol then fills in.
            boolean india = INDIA_CODE.equals(getInstance().selectedCountryCode());
            data.country_code = india ? "IND" : getInstance().selectedCountryCode();
            data.currency_symbol = india ? "₹" : "";
        }
        return data;
    }

    /** The currency symbol of the selected society's country ("₹" in India). */
    public static String getCurrencySymbol(Context context) {
        CountryCodeData data = getCountryCodeData(context);
        if (!TextUtils.isEmpty(data.getCurrency_symbol())) {
            return data.getCurrency_symbol();
        }
        try {
            // With no configured symbol, the JDK currency of the region is used. For example, code
            // 1 gives region US, and the symbol depends on the default locale.
            java.util.Currency currency = java.util.Currency.getInstance(new Locale("", regionFor(getInstance().selectedCountryCode())));
            return currency.getSymbol();
        } catch (Exception e) {
            // Any failure, such as a region with no currency, gives the rupee sign.
            return "₹";
        }
    }

    /** "Temp (°F)" where Fahrenheit is used, else "Temp (°C)". */
    public String getTemperatureUnit() {
        // Only calling code 1 gets Fahrenheit.
        return "1".equals(selectedCountryCode()) ? "Temp (°F)" : "Temp (°C)";
    }

    // ---------------------------------------------------------------------------------------
    // Dates and times
    // ---------------------------------------------------------------------------------------

    private static String format(long time, String pattern) {
        // A new SimpleDateFormat for each call, because one instance must not be shared across
        // threads. The device locale is used, so month and day names follow the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Today's date in the pattern. */
    public String formatDate(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /** A time given in milliseconds, as "dd MMM, yyyy". */
    public String formatDate(Long time) {
        return time == null ? "" : format(time, "dd MMM, yyyy");
    }

    public String formatDate(String pattern, long time) {
        return format(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public String formatDate2(Long time, String pattern) {
        return time == null ? "" : format(time, pattern);
    }

    /** "5 minutes ago", "Yesterday" and so on. */
    public String formatRelativeTime(Context context, long time) {
        // Minute resolution, so spans under a minute are not shown in seconds.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The time of day for today's messages, else the date. */
    public String formatMessageTime(Context context, Long time) {
        if (time == null) {
            return "";
        }
        // isToday uses the device time zone: today's messages show as "hh:mm a", and older ones
        // also show day and month.
        return DateUtils.isToday(time) ? format(time, "hh:mm a") : format(time, "dd MMM, hh:mm a");
    }

    public String formatTimestamp(long time) {
        return format(time, "dd MMM yyyy, hh:mm a");
    }

    public String formatShortTimestamp(Long time) {
        return time == null ? "" : format(time, "dd MMM, hh:mm a");
    }

    /** The date, the time and the day label (Today, Yesterday or the weekday) of a time. */
    public String[] formatDateParts(long time) {
        String day;
        if (DateUtils.isToday(time)) {
            day = "Today";
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            day = "Yesterday";
        } else {
            day = format(time, "EEEE");
        }
        return new String[]{format(time, "dd MMM yyyy"), format(time, "hh:mm a"), day};
    }

    /** "Today", "Yesterday" or the date of a chat day. */
    public String getRelativeDay(Context context, Long time) {
        if (time == null) {
            return "";
        }
        if (DateUtils.isToday(time)) {
            return "Today";
        }
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return "Yesterday";
        }
        return format(time, "dd MMM yyyy");
    }

    /** Seconds as "mm:ss" (or "h:mm:ss" from an hour on). */
    public static String formatDuration(int seconds) {
        // For example, 3725 seconds is 1 h, 2 min and 5 s, shown as "1:02:05"; 125 seconds gives
        // "02:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** The date the given number of months after the date, as milliseconds. */
    public static Date addMonths(int months, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day to the target month's length, so one month after 31 January is
        // the last day of February.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /** A date picker from today on; the picked day goes to the listener as "dd MMM, yyyy". */
    public static void showDatePicker(Activity activity, final DateSelectListener listener) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // set leaves the current time of day in place; only the date changes.
                picked.set(year, month, dayOfMonth);
                listener.onDateSelected(format(picked.getTimeInMillis(), "dd MMM, yyyy"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, so today itself stays selectable.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        dialog.show();
    }

    /** Confirms marking a help's attendance for the day and sends it; the listener then reloads. */
    public void showAttendanceDialog(final Activity activity, final int type, final String dateToSend, String dateToShow,
                                     final ApiClient.Callback listener, final String personId) {
        if (!canShowDialog(activity)) {
            return;
        }
        // Type 2 reads as absent and any other value as present; the request's present flag
        // follows the same rule.
        new AlertDialog.Builder(activity)
                .setTitle("Mark attendance")
                .setMessage("Mark " + (type == 2 ? "absent" : "present") + " for " + dateToShow + "?")
                .setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<>();
                        params.put("personId", personId);
                        params.put("date", dateToSend);
                        params.put("present", String.valueOf(type != 2));
                        // The society and flat come from the selection at the moment of the tap,
                        // not from when the dialog opened.
                        params.put("societyId", getSocietyId(activity));
                        Apartment apartment = getApartment2();
                        if (apartment != null) {
                            params.put("apartmentId", apartment.getId());
                        }
                        new ApiRequest<>(ApiUrls.dailyHelpMarkUrl, params, Request.Method.POST,
                                new ResponseListener<com.google.gson.JsonObject>() {
                                    @Override
                                    public void onSuccess(com.google.gson.JsonObject response) {
                                        // The caller's callback gets the raw JSON with the tag
                                        // "attendance"; a failure only shows a toast, and the
                                        // callback is not called.
                                        listener.onCallBack(response, "attendance");
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        showToast("Could not mark the attendance", activity);
                                    }
                                }, com.google.gson.JsonObject.class).execute();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    // ---------------------------------------------------------------------------------------
    // Network, URLs and requests
    // ---------------------------------------------------------------------------------------

    public boolean hasNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connected means the active network reports isConnected, whether or not it actually
        // reaches the internet.
        return info != null && info.isConnected();
    }

    private static String encode(Object value) {
        try {
            // URLEncoder turns a space into "+", which suits a query string; buildUrl's path
            // variant turns it into %20.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private static String joinParams(Map<?, ?> params, boolean encodeValues) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // Entries with a null key or value are left out rather than sent as "null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // Entries follow the map's iteration order. An encoded value "a b" is sent as
                // "a+b", and unencoded as "a b".
                query.append(encodeValues ? encode(entry.getKey()) : entry.getKey()).append('=')
                        .append(encodeValues ? encode(entry.getValue()) : entry.getValue());
            }
        }
        return query.toString();
    }

    /** "a=1&b=2" of the parameters, as they are. */
    public String toQueryString(Map<String, ?> params) {
        return joinParams(params, false);
    }

    /** "a=1&b=2" of the parameters, URL-encoded. */
    public String urlEncodeUTF8(Map<String, ?> params) {
        return joinParams(params, true);
    }

    /** The URL with the parameters appended as its query. */
    public static String buildUrl(String url, HashMap<String, Object> params) {
        // Cast to the raw Map so the call goes to the general overload below instead of back to
        // this one.
        return buildUrl(url, (Map) params);
    }

    /** The URL with the parameters (any key and value types) appended as its query. */
    public static String buildUrl(String url, Map params) {
        String query = joinParams(params, true);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        // A URL already ending in ? or & takes the query straight away; one with a query gets &,
        // one without gets ?. For example, "x?a=1" with b=2 gives "x?a=1&b=2".
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** The URL with one more path segment, then the parameters as its query. */
    public static String buildUrl(String url, Map params, String pathSegment) {
        String base = url;
        if (!TextUtils.isEmpty(pathSegment)) {
            // The segment is URL-encoded and its + turned into %20, the form a path needs, so "my
            // file" becomes "my%20file". A slash is added between only when the URL does not end
            // with one.
            base = (url.endsWith("/") ? url : url + "/") + encode(pathSegment).replace("+", "%20");
        }
        return buildUrl(base, params);
    }

    public static String buildUrlWithPath(String url, Map params, String pathSegment) {
        return buildUrl(url, params, pathSegment);
    }

    public static String buildUrlFromQueryParams(String url, Map params) {
        return buildUrl(url, params);
    }

    /** The signed-in user's headers: the user id and the session cookies. */
    public Map<String, String> buildRequestHeaders() {
        Context context = appContext();
        Map<String, String> headers = new HashMap<>();
        String userId = getUserId(context);
        if (!TextUtils.isEmpty(userId)) {
            // x_da_user_auth carries the account id and is left out when signed out.
            headers.put("x_da_user_auth", userId);
        }
        // Both cookies go into one Cookie header, for example "JSESSIONID=abc; remember-me=xyz";
        // with neither, no Cookie header is sent.
        StringBuilder cookie = new StringBuilder();
        String session = PrefsManager.getInstance().getString(context, "JSESSIONID", "");
        if (!TextUtils.isEmpty(session)) {
            cookie.append("JSESSIONID=").append(session);
        }
        String rememberMe = PrefsManager.getInstance().getString(context, "remember_me", "");
        if (!TextUtils.isEmpty(rememberMe)) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append("remember-me=").append(rememberMe);
        }
        if (cookie.length() > 0) {
            headers.put("Cookie", cookie.toString());
        }
        return headers;
    }

    /** The user, person, society and flat ids as URL-safe Base64 JSON, for web pages opened by the app. */
    public static String getEncodedUserHeader(Context context) {
        DoorUtilities utilities = getInstance();
        JSONObject json = new JSONObject();
        try {
            // Missing ids become empty strings, so the JSON always has all four keys.
            json.put("userId", nonNull(utilities.getUserId(context)));
            json.put("personId", nonNull(utilities.getUserId2(context)));
            json.put("societyId", nonNull(utilities.getSocietyId(context)));
            Apartment apartment = utilities.getApartment2();
            json.put("apartmentId", apartment != null ? nonNull(apartment.getId()) : "");
        } catch (org.json.JSONException e) {
            AppLog.logException(e);
        }
        // URL_SAFE uses - and _ instead of + and /, and NO_WRAP leaves out line breaks, so the
        // value can go in a URL or a header as it is.
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public int getAppVersionCode() {
        try {
            Context context = appContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number; any failure gives 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled2(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed or
            // that this app cannot see.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /** The SHA-1 digest of the text, as lower-case hex. */
    public String sha1Hex(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // Digest bytes are signed, but %02x on a byte prints its unsigned value, so -1 prints
        // "ff". The result always has 40 hex characters.
        byte[] hash = digest.digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    /** The bytes read as UTF-8 text. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The text's UTF-8 bytes as Base64 without line breaks. */
    public static String encodeToString(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String locationToJson(Location location) {
        JSONObject json = new JSONObject();
        if (location == null) {
            // A null location gives "{}".
            return json.toString();
        }
        try {
            // Doubles for latitude and longitude, a float for accuracy, and the fix time in epoch
            // milliseconds.
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("accuracy", location.getAccuracy());
            json.put("time", location.getTime());
        } catch (org.json.JSONException e) {
            AppLog.logException(e);
        }
        return json.toString();
    }

    /** The cached user data as JSON, for web pages. */
    public static String getNewData() {
        UserData data = getInstance().getUserData(appContext());
        // An empty string, not "null", when nothing is stored.
        return data == null ? "" : GSON.toJson(data);
    }

    /** When the app last asked web pages to reload their data. */
    public static long getLastSyncTime() {
        return app.core.AppSession.INSTANCE.getLastSyncTime();
    }

    // ---------------------------------------------------------------------------------------
    // Opening things: links, screens, calls, sharing, settings
    // ---------------------------------------------------------------------------------------

    private static void startSafely(Context context, Intent intent, String failure) {
        // Adds NEW_TASK for non-activity contexts, and turns a missing handler into a toast with
        // the given text.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            getInstance().showToast(failure, context);
        }
    }

    /** Opens the link in the browser or the app that handles it. */
    public static void openUrl(String url, Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "No application found to open the link");
    }

    /** Opens the link in a browser tab over the app; the tab's closing comes back under the request code. */
    public void openUrlInChromeTab(Activity activity, int requestCode, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // setShowTitle makes the tab show the page title as well as the URL.
        CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(true).build();
        tab.intent.setData(Uri.parse(url));
        try {
            // Started for a result, so the caller hears when the tab closes. With no app for the
            // intent, the link goes through openUrl instead.
            activity.startActivityForResult(tab.intent, requestCode);
        } catch (ActivityNotFoundException e) {
            openUrl(url, activity);
        }
    }

    public void openHybridDeeplink(Activity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            com.app.nobrokerhood.activities.HybridDeeplinkActivity.openUrl(activity, url);
        }
    }

    private static Class<?> findActivityClass(String first, String second) {
        // Candidates in order: the name as given, the name and data joined with a dot, then the
        // name in the app's activities package. For example, "Home" with data "x" tries "Home",
        // "Home.x", then the package form.
        List<String> candidates = new ArrayList<>();
        if (!TextUtils.isEmpty(first)) {
            candidates.add(first);
            if (!TextUtils.isEmpty(second)) {
                candidates.add(first + "." + second);
            }
            candidates.add("com.app.nobrokerhood.activities." + first);
        }
        for (String name : candidates) {
            try {
                Class<?> type = Class.forName(name);
                // Only classes that are activities count; a class of any other kind is skipped
                // like a missing one.
                if (Activity.class.isAssignableFrom(type)) {
                    return type;
                }
            } catch (ClassNotFoundException e) {
                // try the next spelling
            }
        }
        return null;
    }

    /**
     * Opens the screen a promotion or what's-new card names (a class name, or package and name),
     * passing the other values as extras. A name that is no screen of the app goes to the deeplink
     * routing of the splash screen.
     */
    public void launchDeeplinkActivity(Context context, String activityName, String data, String fragmentName,
                                       String screenCount, String featureName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return;
        }
        // data serves twice: as a possible second part of the class name, and as the bundle extra.
        Class<?> type = findActivityClass(activityName, data);
        Intent intent;
        if (type != null) {
            intent = new Intent(context, type);
        } else {
            // An unknown name is handed to the splash screen in the deeplink extra.
            intent = new Intent(context, com.app.nobrokerhood.activities.DoorSplashScreen.class);
            intent.putExtra("deeplink", activityName);
        }
        // These extras go to either target, null values included.
        intent.putExtra("bundle", data);
        intent.putExtra("fragmentName", fragmentName);
        intent.putExtra("screenCount", screenCount);
        intent.putExtra("featureName", featureName);
        startSafely(context, intent, "This screen is not available");
    }

    /** Reopens the visit approval saved from the last approval notification. */
    public static void launchSavedScreen(Activity activity) {
        Intent intent = new Intent(activity, com.app.nobrokerhood.activities.NotificationActivityForApproval.class);
        // The current screen closes after it starts the approval screen.
        activity.startActivity(intent);
        activity.finish();
    }

    /** The fragment named by the screen's "fragmentName" extra, or the given one. */
    public static Fragment getFragmentFromIntent(Activity activity, Fragment defaultFragment) {
        Intent intent = activity != null ? activity.getIntent() : null;
        String name = intent != null ? intent.getStringExtra("fragmentName") : null;
        if (!TextUtils.isEmpty(name)) {
            // Tries the name as given, then in the app's fragments package. The first class that
            // is a Fragment and can be built with its no-argument constructor is returned.
            for (String className : new String[]{name, "com.app.nobrokerhood.fragments." + name}) {
                try {
                    Class<?> type = Class.forName(className);
                    if (Fragment.class.isAssignableFrom(type)) {
                        return (Fragment) type.getDeclaredConstructor().newInstance();
                    }
                } catch (Exception e) {
                    // not this spelling
                }
            }
        }
        return defaultFragment;
    }

    public void shareText(String text, Activity activity) {
        // A plain share: chooser titled Share, no subject, and no app restriction.
        shareText(activity, text, "", "Share", false, null);
    }

    /** Shares text; with whatsAppOnly it goes to WhatsApp when that is installed. */
    public void shareText(Activity activity, String text, String subject, String chooserTitle, boolean whatsAppOnly, String fallbackText) {
        if (activity == null) {
            return;
        }
        // An empty text is replaced by fallbackText, which may itself be null.
        String body = TextUtils.isEmpty(text) ? fallbackText : text;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (whatsAppOnly && isPackageInstalled2(activity, "com.whatsapp")) {
            intent.setPackage("com.whatsapp");
            startSafely(activity, intent, "No application found to share");
        } else {
            startSafely(activity, Intent.createChooser(intent, TextUtils.isEmpty(chooserTitle) ? "Share" : chooserTitle),
                    "No application found to share");
        }
    }

    /** Shares a picture from the web with a text: the picture is fetched, saved and attached. */
    public void loadImage(final String text, final String imageUrl, final Activity activity) {
        if (activity == null) {
            return;
        }
        // The handler is bound to the main looper, so the share below runs on the main thread,
        // whichever thread the download ends on.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                try {
                    // A blocking Glide load, hence the separate thread; it waits up to 30 seconds
                    // before giving up.
                    Bitmap bitmap = Glide.with(activity).asBitmap().load(imageUrl).submit().get(30, TimeUnit.SECONDS);
                    uri = saveImageToMediaStore(activity, bitmap);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                final Uri image = uri;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the picture could not be fetched or saved, the text alone is
                        // shared.
                        if (image == null) {
                            shareText(text, activity);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, image);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        // READ_URI_PERMISSION lets the receiving app read the saved picture's URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startSafely(activity, Intent.createChooser(intent, "Share"), "No application found to share");
                    }
                });
            }
        }).start();
    }

    /** Invites a family member with the flat's passcode. */
    public void sendFamilyInvite(String passCode, String apartmentName, String validTill, Activity activity) {
        // The same text is passed as the fallback. Since the text is built from literal parts, it
        // is never empty and the fallback is not used.
        String text = "You have been added as a family member of " + apartmentName
                + ". Use the passcode " + passCode + " at the gate (valid till " + validTill + ").";
        shareText(activity, text, "Family invite", "Invite via", false, text);
    }

    /** Opens the dialler with the number; nothing happens for an empty number. */
    public static void dialNumberFromActivity(String phone, Activity activity) {
        dialNumberFromContext(phone, activity);
    }

    public static void dialNumberFromContext(String phone, Context context) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // White space is removed before the tel: URI is built, so "+91 98765 43210" becomes
        // "tel:+919876543210".
        startSafely(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("\\s", ""))),
                "No application found to make a call");
    }

    public void dialNumber(Activity activity, String phone) {
        dialNumberFromContext(phone, activity);
    }

    /** Calls the number directly when calling is allowed, else opens the dialler. */
    public static void callPhone(String phone, Activity activity) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_CALL places the call directly and needs CALL_PHONE; without it, the dialler opens
        // with the number instead.
        if (hasPermission(activity, Manifest.permission.CALL_PHONE)) {
            startSafely(activity, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.replaceAll("\\s", ""))),
                    "No application found to make a call");
        } else {
            dialNumberFromContext(phone, activity);
        }
    }

    public void callPhone(Activity activity, String phone) {
        callPhone(phone, activity);
    }

    public void openNotificationSettings(Activity activity) {
        Intent intent;
        // From API 26 the app's notification settings page opens directly; before that, the app
        // details page opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        startSafely(activity, intent, "Settings are not available");
    }

    /** Asks to leave the app out of battery optimisation, so approvals arrive in time. */
    public static void requestBatteryOptimizationExemption(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Nothing is asked for when the app is already exempt; a missing power service does not
        // stop the request.
        if (power != null && power.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return;
        }
        // This action shows a system prompt for this package. It needs the
        // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission declared by the app.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
        startSafely(context, intent, "Settings are not available");
    }

    // ---------------------------------------------------------------------------------------
    // Notifications and the approval alert
    // ---------------------------------------------------------------------------------------

    private Vibrator vibrator;

    public boolean notificationsDisabled(Context context) {
        // This covers only the app-wide switch, not individual channels.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean isNotificationDisabled(Context context) {
        return notificationsDisabled(context);
    }

    public static NotificationChannel getNotificationChannel(String channelId) {
        // Channels exist from API 26. Older versions and empty ids give null, as does an id with
        // no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(channelId)) {
            return null;
        }
        NotificationManager manager = (NotificationManager) appContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null ? manager.getNotificationChannel(channelId) : null;
    }

    public AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Stops any running alert vibration and gets the vibrator for a new alert. */
    public void prepareApprovalAlert() {
        // Any vibration still running from an earlier alert is stopped before the vibrator is
        // looked up again.
        cancelVibration();
        vibrator = (Vibrator) appContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Vibrates in a repeating pattern until cancelVibration, as an incoming call does. */
    public void startApprovalAlert() {
        if (vibrator == null) {
            prepareApprovalAlert();
        }
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // The pattern waits 0 ms, vibrates 800 ms and pauses 600 ms; repeat index 0 loops the
        // whole pattern until cancelVibration.
        long[] pattern = {0, 800, 600};
        // VibrationEffect exists from API 26; older versions use the deprecated long-array
        // overload with the same pattern and repeat index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(android.os.VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0);
        }
    }

    public void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Listeners of the realtime database, released together
    // ---------------------------------------------------------------------------------------

    /** Holds the realtime-database listeners this helper adds, so that they can all be removed. */
    public static class ResourceTracker {
        /**
         * Each entry pairs a reference with the listener added to it, stored as an Object array.
         */
        private final List<Object[]> listeners = new ArrayList<>();

        /**
         * Package-private, so only this helper adds entries. It is synchronized with release, so
         * an add and a release do not run at the same time.
         */
        synchronized void track(DatabaseReference reference, ValueEventListener listener) {
            listeners.add(new Object[]{reference, listener});
        }

        public synchronized void release() {
            // Removes each listener from the reference it was added to, then forgets all of them;
            // a second release does nothing.
            for (Object[] pair : listeners) {
                ((DatabaseReference) pair[0]).removeEventListener((ValueEventListener) pair[1]);
            }
            listeners.clear();
        }
    }

    private final ResourceTracker resourceTracker = new ResourceTracker();

    public ResourceTracker getResourceTracker() {
        return resourceTracker;
    }

    /**
     * Tells the approval screen when the visit is answered (by the resident, another member of the
     * flat or the guard). The visit's node visits/<society>/<visitId> carries notificationStatus,
     * approverType, approverName and, for a parcel, collectionStatus; once notificationStatus is no
     * longer PENDING the answer goes to AppSession's verified callback, or, without one, the
     * screen is closed.
     */
    public void listenVisitStatus(final Activity activity, String visitId) {
        if (activity == null || TextUtils.isEmpty(visitId)) {
            return;
        }
        // The society part comes from the selection at the time listening starts.
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference()
                .child("visits").child(nonNull(getSocietyId(activity))).child(visitId);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                com.app.nobrokerhood.models.Verified verified = snapshot.exists()
                        ? snapshot.getValue(com.app.nobrokerhood.models.Verified.class) : null;
                // Updates are ignored until there is a status other than PENDING, and while the
                // screen is finishing; the listener then keeps waiting for the next change.
                if (verified == null || TextUtils.isEmpty(verified.getNotificationStatus())
                        || "PENDING".equalsIgnoreCase(verified.getNotificationStatus()) || activity.isFinishing()) {
                    return;
                }
                // Removed before acting, so one answer is handled only once. The tracker still
                // holds the pair, and a later release removes it again with no effect.
                reference.removeEventListener(this);
                app.core.VerifiedCallback callback = app.core.AppSession.INSTANCE.getVerifiedCallback();
                if (callback != null) {
                    callback.onVerified(verified);
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                AppLog.error(TAG, "visit status listener cancelled");
            }
        };
        // Tracked so that getResourceTracker().release() can drop the listener when the screen
        // goes away before an answer arrives.
        reference.addValueEventListener(listener);
        resourceTracker.track(reference, listener);
    }

    /** The listener reloads the visits whenever a visit changes (refreshDocuments). */
    public void listenForVisits(app.core.ReloadListener listener) {
        app.core.AppSession.INSTANCE.setReloadListener(listener);
    }

    /** Tells the visits screen that registered with listenForVisits to reload. */
    public void refreshDocuments() {
        app.core.ReloadListener listener = app.core.AppSession.INSTANCE.getReloadListener();
        // Nothing happens when no screen has registered.
        if (listener != null) {
            listener.reload();
        }
    }

    /** Tells the screen registered for refreshes (the home screen) to refresh its services. */
    public void refreshServicesDefault() {
        app.core.RefreshListener listener = app.core.AppSession.INSTANCE.getRefreshListener();
        if (listener != null) {
            listener.refresh();
        }
    }

    public static void moveSelectedContactsToTop(List<Contact> contacts) {
        if (contacts == null) {
            return;
        }
        // A stable partition: selected contacts keep their relative order at the top and the rest
        // keep theirs below; null entries go with the rest.
        List<Contact> selected = new ArrayList<>();
        List<Contact> others = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact != null && contact.isSelected()) {
                selected.add(contact);
            } else {
                others.add(contact);
            }
        }
        // The same list object is rewritten, so anyone already holding it sees the new order.
        contacts.clear();
        contacts.addAll(selected);
        contacts.addAll(others);
    }

    /** Whether the list already has a contact with the same first number. */
    public static boolean hasCommonContact(List<Contact> contacts, Contact contact) {
        if (contacts == null || contact == null || contact.getPhoneList() == null || contact.getPhoneList().isEmpty()) {
            return false;
        }
        // Only the first number of each contact is compared, reduced to its digits.
        String number = String.valueOf(contact.getPhoneList().get(0)).replaceAll("[^\\d]", "");
        for (Contact other : contacts) {
            if (other != null && other.getPhoneList() != null && !other.getPhoneList().isEmpty()) {
                String otherNumber = String.valueOf(other.getPhoneList().get(0)).replaceAll("[^\\d]", "");
                // Numbers match when either ends with the other, so "98765 43210" matches "+91
                // 98765 43210" through the shared tail 9876543210; an empty number matches
                // nothing.
                if (!number.isEmpty() && (otherNumber.endsWith(number) || number.endsWith(otherNumber))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Account, session and push registration
    // ---------------------------------------------------------------------------------------

    public static String getFcmToken() {
        // Read from the fcm_token preference, which updateDeviceToken writes.
        return PrefsManager.getInstance().getString(appContext(), "fcm_token", "");
    }

    /** Whether this is the first version installed (no update since the install). */
    public static boolean isFreshInstall() {
        try {
            Context context = appContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    private void postDeviceInfo(Map<String, String> params) {
        // The result is only logged; callers get no success or failure back.
        new ApiRequest<>(ApiUrls.messagingDeviceInfoUrl, params, Request.Method.POST,
                new ResponseListener<com.google.gson.JsonObject>() {
                    @Override
                    public void onSuccess(com.google.gson.JsonObject response) {
                        AppLog.verbose(TAG, "device info sent");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLog.error(TAG, "device info not sent");
                    }
                }, com.google.gson.JsonObject.class).execute();
    }

    private void sendPushToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Device parameters plus the token, the device type, and the current user and society; an
        // empty token sends nothing.
        Map<String, String> params = getDeviceParams();
        params.put("token", token);
        params.put("deviceType", "Android");
        params.put("userId", nonNull(getUserId(appContext())));
        params.put("societyId", nonNull(getSocietyId(appContext())));
        postDeviceInfo(params);
    }

    /** Registers this device's push token with the server, fetching the token first when none is saved. */
    public void registerPushService() {
        String token = getFcmToken();
        if (!TextUtils.isEmpty(token)) {
            sendPushToken(token);
        } else {
            updateDeviceToken();
        }
    }

    /** Fetches the current push token, saves it and registers it. */
    public void updateDeviceToken() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    // The preference is written only when the token changed, and the token is sent
                    // to the server either way.
                    if (!TextUtils.isEmpty(token) && !token.equals(getFcmToken())) {
                        PrefsManager.getInstance().putString(appContext(), "fcm_token", token);
                    }
                    sendPushToken(token);
                }
            });
        } catch (Exception e) {
            // getInstance throws when no Firebase app is set up in this process; push registration
            // is then skipped and only logged.
            AppLog.error(TAG, "push messaging unavailable");
        }
    }

    /** Sends the device and the signed-in person to the server, for the gate's location features. */
    public void sendDeviceInfoForLocationTracking() {
        Context context = appContext();
        // A signed-out user sends nothing.
        if (TextUtils.isEmpty(getUserId(context))) {
            return;
        }
        Map<String, String> params = getDeviceParams();
        params.put("personId", nonNull(getUserId2(context)));
        params.put("societyId", nonNull(getSocietyId(context)));
        params.put("purpose", "LOCATION_TRACKING");
        postDeviceInfo(params);
    }

    /** Loads the selected society's features and keeps them for isFeatureEnabled and the settings read from preferences. */
    public void syncSecuredConfiguration() {
        syncSecuredConfiguration(null);
    }

    /** Loads the selected society's features; then runs done (if any), loaded or not. */
    public void syncSecuredConfiguration(final Runnable done) {
        final Context context = appContext();
        String societyId = getSocietyId(context);
        // Without a society there is nothing to load, but done still runs, so callers always
        // continue.
        if (TextUtils.isEmpty(societyId)) {
            if (done != null) done.run();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        // The society id goes into the query string unencoded, appended directly to the features
        // URL.
        new ApiRequest<>(ApiUrls.societyFeaturesUrl + toQueryString(params), null, Request.Method.GET,
                new ResponseListener<SocietyFeatureWrapper>() {
                    @Override
                    public void onSuccess(SocietyFeatureWrapper response) {
                        // A response without data leaves the old cache in place.
                        if (response != null && response.getData() != null) {
                            LocalDataCache.INSTANCE.save(context, SOCIETY_FEATURE, response);
                            // The two flags are copied into preferences after saving, and
                            // isFeatureEnabled reads the cache just written. For example,
                            // COURIER_MANAGE listed as true sets pref_manage_courier to true.
                            PrefsManager.getInstance().putBoolean(context, "pref_manage_courier", isFeatureEnabled("COURIER_MANAGE", false));
                            PrefsManager.getInstance().putBoolean(context, "FREQUENT_VISIT", isFeatureEnabled("FREQUENT_VISIT", false));
                        }
                        if (done != null) done.run();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLog.error(TAG, "society features not loaded");
                        // done also runs on failure, so a waiting caller is not left without a
                        // callback.
                        if (done != null) done.run();
                    }
                }, SocietyFeatureWrapper.class).execute();
    }

    /**
     * A relative path, joined to ApiUrls.baseUrl in fetchUserData.
     */
    private static final String USER_DATA_URL = "api/v1/user/secured/data";

    /**
     * Loads the signed-in user's data (the user and the flats) and keeps it, keeping the flat that
     * was selected; then runs the helper's code.
     */
    public void fetchUserData(final Context context, final SaveUserDataHelper helper, String userId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        // userId goes into the query only when one is given.
        new ApiRequest<>(buildUrl(ApiUrls.baseUrl + USER_DATA_URL, params), null, Request.Method.GET,
                new ResponseListener<UserDataWrapper>() {
                    @Override
                    public void onSuccess(UserDataWrapper response) {
                        if (response != null && response.getData() != null) {
                            // keepSelection runs before saving, while the old data is still
                            // cached, because it reads the old selection through
                            // getSelectedApartment.
                            keepSelection(response.getData());
                            LocalDataCache.INSTANCE.save(context, USER_DATA, response);
                        }
                        if (helper != null) {
                            helper.codeToExecute();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On failure the helper is not run, so its follow-up work waits for a
                        // later success.
                        AppLog.error(TAG, "user data not loaded");
                    }
                }, UserDataWrapper.class).execute();
    }

    private void keepSelection(UserData fresh) {
        // An empty flat list is saved as it comes, with nothing to select.
        if (fresh.getApartments() == null || fresh.getApartments().isEmpty()) {
            return;
        }
        String selectedId = null;
        ResidentApartment selected = getSelectedApartment();
        if (selected != null && selected.getApartment() != null) {
            selectedId = selected.getApartment().getId();
        }
        boolean found = false;
        for (ResidentApartment apartment : fresh.getApartments()) {
            // Only the first flat with the old selected id is marked, and every other flat's flag
            // is reset.
            boolean match = !found && selectedId != null && apartment.getApartment() != null
                    && selectedId.equals(apartment.getApartment().getId());
            apartment.setSelected(match);
            found |= match;
        }
        // When the old flat is gone, the first fresh flat becomes selected; for example, leaving
        // flat A with flats B and C remaining selects B.
        if (!found) {
            fresh.getApartments().get(0).setSelected(true);
        }
    }

    public void saveUserData(Context context, SaveUserDataHelper helper) {
        fetchUserData(context, helper, null);
    }

    public void refreshUserData(Context context, SaveUserDataHelper helper) {
        fetchUserData(context, helper, null);
    }

    /**
     * Signs in again with the saved credentials (the saved password is the password or the last
     * sign-in OTP). On success the user data is reloaded before the listener hears of it.
     */
    public void loginUser(final Context context, final ResponseListener<SigninResponse> listener, boolean showProgress,
                          final androidx.fragment.app.FragmentManager fragmentManager) {
        Context ctx = context != null ? context : appContext();
        // The saved user_email and user_password are reused. Without both, nothing is sent and the
        // listener is not called.
        String username = PrefsManager.getInstance().getString(ctx, "user_email", "");
        String password = PrefsManager.getInstance().getString(ctx, "user_password", "");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            AppLog.error(TAG, "no saved credentials to sign in with");
            return;
        }
        final Context saveContext = ctx;
        Map<String, String> params = new HashMap<>();
        // The username is trimmed and a "+91 " prefix removed, so "+91 9876543210" is sent as
        // "9876543210".
        params.put("username", username.trim().replace("+91 ", ""));
        params.put("password", password);
        ApiRequest<SigninResponse> request = new ApiRequest<>(ApiUrls.baseUrl + "multiprofile/login", params, Request.Method.POST,
                new ResponseListener<SigninResponse>() {
                    @Override
                    public void onSuccess(final SigninResponse response) {
                        // Status 1 counts as signed in here. The user data is then reloaded, and
                        // once it is stored the session listener is told.
                        if (response != null && response.getSts() == 1) {
                            fetchUserData(saveContext, new SaveUserDataHelper() {
                                @Override
                                public void codeToExecute() {
                                    notifySessionListener();
                                }
                            }, null);
                        }
                        // The listener hears of the sign-in at once, before the user data reload
                        // finishes.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                }, SigninResponse.class);
        // A progress dialog needs a fragment manager: the given one first, else the context's if
        // it is a FragmentActivity. Without either, the request runs with no dialog.
        if (showProgress && fragmentManager != null) {
            request.executeWithDialog("Please wait...", fragmentManager);
        } else if (showProgress && context instanceof FragmentActivity) {
            request.executeWithDialog("Please wait...", ((FragmentActivity) context).getSupportFragmentManager());
        } else {
            request.execute();
        }
    }

    public void autoLogin(Context context, ResponseListener<SigninResponse> listener) {
        loginUser(context, listener, false, null);
    }

    /** Starts a new session after the server turned the old one down. */
    public void signInCurrentUser() {
        loginUser(appContext(), null, false, null);
    }

    /**
     * Set by setListener and cleared by notifySessionListener once the new session's user data is
     * stored.
     */
    private populateSuggestedUserChips.SessionCallbacks sessionListener;

    /** Signs in again; the listener is refreshed once the new session is there. */
    public void setListener(populateSuggestedUserChips.SessionCallbacks listener) {
        // Set before signing in so that the sign-in result can find it; a later call replaces a
        // listener that is still waiting.
        sessionListener = listener;
        signInCurrentUser();
    }

    private void notifySessionListener() {
        // Taken and cleared before the call, so each listener is refreshed at most once.
        populateSuggestedUserChips.SessionCallbacks listener = sessionListener;
        sessionListener = null;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Keeps the server's answer of a person list under its URL and runs the helper's code. */
    private void fetchPersonList(final String url, String userId, String societyId, final SaveUserDataHelper helper) {
        // The ids go into the query as personId and societyId, empty when missing.
        Map<String, String> params = new HashMap<>();
        params.put("personId", nonNull(userId));
        params.put("societyId", nonNull(societyId));
        new ApiRequest<>(buildUrl(url, params), null, Request.Method.GET,
                new ResponseListener<com.google.gson.JsonObject>() {
                    @Override
                    public void onSuccess(com.google.gson.JsonObject response) {
                        if (response != null) {
                            // The raw JSON is stored in preferences with the URL itself as the
                            // key, so each list URL has its own entry.
                            PrefsManager.getInstance().putString(appContext(), url, response.toString());
                        }
                        if (helper != null) {
                            helper.codeToExecute();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLog.error(TAG, "person list not loaded: " + url);
                    }
                }, com.google.gson.JsonObject.class).execute();
    }

    /** Loads the people this user blocked from calling. */
    public void fetchResidentData(String userId, String societyId, SaveUserDataHelper helper) {
        fetchPersonList(ApiUrls.p2pBlockedByMeUrl, userId, societyId, helper);
    }

    /** Loads the people who blocked this user from calling. */
    public void fetchResidentInfo(String userId, String societyId, SaveUserDataHelper helper) {
        fetchPersonList(ApiUrls.p2pBlockedMeUrl, userId, societyId, helper);
    }

    /** Signs out: chat, the kept user data and session, then back to the start. */
    public void logout(Activity activity) {
        // Without an activity, the cleanup still runs with the application context, but no screen
        // is opened or finished.
        Context context = activity != null ? activity : appContext();
        FirebaseChatManager.getInstance(context).logout();
        // The user data entry is overwritten with an empty wrapper, and the whole cache is cleared
        // after it.
        LocalDataCache.INSTANCE.save(context, USER_DATA, new UserDataWrapper());
        LocalDataCache.INSTANCE.clearCache(context);
        // Most of these keys are ones this helper reads: the saved credentials, the session
        // cookies, verification, the society and the passcode.
        for (String key : new String[]{"user_email", "user_password", "JSESSIONID", "remember_me", "accessToken",
                "userVerifiedPref", "society_id", "passcode_pref", "is_admin"}) {
            PrefsManager.getInstance().remove(context, key);
        }
        app.core.AppSession.INSTANCE.setSessionId(null);
        // Clears the cookies of the shared HTTP client too, so the next request does not carry the
        // old session.
        app.core.HttpClientHolder.httpClient.getCookieStore().clear();
        logEventSimple("logout");
        if (activity != null) {
            Intent intent = new Intent(activity, com.app.nobrokerhood.activities.DoorSplashScreen.class);
            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the splash
            // screen cannot return to a signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Chat: finding or creating the one-to-one thread with another member
    // ---------------------------------------------------------------------------------------

    /** A thread of chat/<society>/threads as read from the realtime database; null when there is none. */
    ThreadDetails parseThreadDetails(DataSnapshot snapshot, String userId, Activity activity) {
        if (snapshot == null || !snapshot.exists()) {
            return null;
        }
        // Builds the model field by field from the snapshot, reading only the children that are
        // present; a missing child leaves its field unset.
        ThreadDetails thread = new ThreadDetails();
        thread.setFirebaseKey(snapshot.getKey());
        ThreadDetails.Details details = new ThreadDetails.Details();
        DataSnapshot detailsSnapshot = snapshot.child("details");
        if (detailsSnapshot.hasChild("type")) {
            // Numbers from the realtime database are read as Long, hence getValue(Long.class).
            details.setType(detailsSnapshot.child("type").getValue(Long.class));
        }
        if (detailsSnapshot.hasChild("type_v4")) {
            details.setType_v4(detailsSnapshot.child("type_v4").getValue(Long.class));
        }
        if (detailsSnapshot.hasChild("name")) {
            details.setName(detailsSnapshot.child("name").getValue(String.class));
        }
        if (detailsSnapshot.hasChild("pictureURL")) {
            details.setPictureURL(detailsSnapshot.child("pictureURL").getValue(String.class));
        }
        // The stored key has a hyphen, "creation-date", and is read by that name into
        // creation_date.
        if (detailsSnapshot.hasChild("creation-date")) {
            details.setCreation_date(detailsSnapshot.child("creation-date").getValue(Long.class));
        }
        thread.setDetails(details);
        ArrayList<ThreadDetails.Users> users = new ArrayList<>();
        // Each child under users is keyed by the user id; only its status is read.
        for (DataSnapshot userSnapshot : snapshot.child("users").getChildren()) {
            ThreadDetails.Users user = new ThreadDetails.Users();
            user.setUserId(userSnapshot.getKey());
            if (userSnapshot.hasChild("status")) {
                user.setStatus(userSnapshot.child("status").getValue(String.class));
            }
            users.add(user);
        }
        thread.setUsersList(users);
        return thread;
    }

    /** A member as read from chat/<society>/users/<id>; its name is empty when the node has none. */
    UserContact parseUserContact(DataSnapshot snapshot, Activity activity) {
        UserContact contact = new UserContact();
        if (snapshot == null) {
            return contact;
        }
        contact.setFirebaseId(snapshot.getKey());
        DataSnapshot meta = snapshot.child("meta");
        if (meta.hasChild("name")) {
            // String.valueOf accepts any stored type, so a stored number becomes its text.
            contact.setName(String.valueOf(meta.child("name").getValue()));
        }
        if (meta.hasChild("pictureURL")) {
            contact.setPictureURL(String.valueOf(meta.child("pictureURL").getValue()));
        }
        if (meta.hasChild("pushToken")) {
            contact.setPushToken(String.valueOf(meta.child("pushToken").getValue()));
        }
        return contact;
    }

    /**
     * Looks for the one-to-one thread between the signed-in member and the other one. A thread
     * found opens through the callback; with none within a few seconds the user is asked to start
     * one (createChatThread).
     */
    public void openChat(String currentUserId, String societyId, final Activity activity, String otherUserId,
                         final ChatLaunchCallback callback) {
        // These checks run before the loader shows: no network gives a toast, and a missing chat
        // sign-in gives the chat error dialog.
        if (!hasNetworkConnection(activity)) {
            showToast("Internet is not available", activity);
            return;
        }
        if (!FirebaseChatManager.getInstance(activity).isFirebaseSignedIn()) {
            showChatAuthError(activity);
            return;
        }
        callback.showLoader();
        // A new set on each call, so it holds this lookup's debounce and timer subscriptions.
        subscriptions = new CompositeDisposable();
        final DatabaseReference chatRoot = FirebaseDatabase.getInstance().getReference().child("chat").child(societyId);
        final DatabaseReference myThreads = chatRoot.child("users").child(currentUserId).child("threads");
        // found and threads are shared with the accumulator, which is given each thread that is
        // read. The debounce below passes on only an emission that is followed by 500 ms of quiet.
        final PublishSubject<List<Observable<ThreadDetails>>> found = PublishSubject.create();
        final List<Observable<ThreadDetails>> threads = new ArrayList<>();
        final ThreadsAccumulator accumulator = new ThreadsAccumulator(this, threads, currentUserId, activity, found);
        ChildEventListener listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot threadKey, String previousChildName) {
                // Each thread key under the user's threads leads to one single read of that
                // thread's node.
                chatRoot.child("threads").child(threadKey.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot threadSnapshot) {
                        try {
                            // A failure in the accumulator is logged and that thread is left out,
                            // so one bad node does not end the lookup.
                            accumulator.accept(threadSnapshot);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        AppLog.error(TAG, "thread not read");
                    }
                });
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled listener only hides the loader; the timer still runs.
                callback.hideLoader();
            }
        };
        // The latest list reaches ThreadSubscriptionConsumer after the quiet period, together with
        // both ids, the reference, the listener and the callback.
        subscriptions.add(found.debounce(500, TimeUnit.MILLISECONDS).subscribe(
                new ThreadSubscriptionConsumer(this, currentUserId, otherUserId, myThreads, listener, societyId, callback, activity)));
        // The 5 second timer is delivered on the main thread and goes to TimerDoneConsumer with
        // the same reference and listener.
        subscriptions.add(Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TimerDoneConsumer(this, myThreads, listener, societyId, otherUserId, callback, activity)));
        // The listener is added last, after both subscriptions exist, because a PublishSubject
        // drops anything emitted before someone subscribes.
        myThreads.addChildEventListener(listener);
    }

    /** Writes a new one-to-one thread with the contact and opens it in the chat screen. */
    void createChatThread(final Activity activity, final UserContact contact) {
        // The creator is the chat account id from getAuthUserId, which is also the key under users
        // for the creator's thread list.
        final String userId = getAuthUserId(activity);
        DatabaseReference chatRoot = FirebaseDatabase.getInstance().getReference().child("chat").child(getSocietyId(activity));
        // push() makes a unique key on the device, without a round trip to the server.
        final String threadKey = chatRoot.child("threads").push().getKey();
        // All paths go into one updateChildren call, so the thread, its first message, both
        // members and the creator's thread entry are written together or not at all.
        Map<String, Object> updates = new HashMap<>();
        // ServerValue.TIMESTAMP is replaced by the server's clock when written.
        updates.put("threads/" + threadKey + "/details/creation-date", com.google.firebase.database.ServerValue.TIMESTAMP);
        updates.put("threads/" + threadKey + "/details/creator-entity-id", userId);
        // type 0 and type_v4 2 are written here, and type_v4 2 is also set on the local model
        // below.
        updates.put("threads/" + threadKey + "/details/type", 0);
        updates.put("threads/" + threadKey + "/details/type_v4", 2);
        updates.put("threads/" + threadKey + "/updated/details", com.google.firebase.database.ServerValue.TIMESTAMP);
        updates.put("threads/" + threadKey + "/updated/users", com.google.firebase.database.ServerValue.TIMESTAMP);
        HashMap<String, Object> firstMessage = new HashMap<>();
        firstMessage.put(ChatField.DATE.value, com.google.firebase.database.ServerValue.TIMESTAMP);
        // The first message is a system entry with the text "Chat created"; the same map is also
        // stored as lastMessage.
        firstMessage.put(ChatField.JSON.value, "{\"text\": \"Chat created\"}");
        firstMessage.put(ChatField.PAYLOAD.value, "Chat created");
        firstMessage.put(ChatField.TYPE.value, 5);
        firstMessage.put(ChatField.USER_FIREBASE_ID.value, userId);
        // The creator's name comes from the local contact table; with no entry, the name field is
        // left out.
        String myName = contactName(userId);
        if (myName != null) {
            firstMessage.put(ChatField.USER_NAME.value, myName);
        }
        updates.put("threads/" + threadKey + "/lastMessage", firstMessage);
        // The message key is another push key under the new thread's messages.
        updates.put("threads/" + threadKey + "/messages/" + chatRoot.child("threads/" + threadKey + "/messages").push().getKey(), firstMessage);
        updates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/status", "member");
        updates.put("threads/" + threadKey + "/users/" + userId + "/status", "owner");
        // Only the creator gets the thread under users/<id>/threads here.
        updates.put("users/" + userId + "/threads/" + threadKey + "/invitedBy", userId);

        // A local copy of both members with count 0, since the written data is not read back
        // before the chat screen opens.
        final ArrayList<ThreadDetails.Users> users = new ArrayList<>();
        ThreadDetails.Users member = new ThreadDetails.Users();
        member.setUserId(contact.getFirebaseId());
        member.setStatus("member");
        member.setCount(0L);
        users.add(member);
        ThreadDetails.Users owner = new ThreadDetails.Users();
        owner.setUserId(userId);
        owner.setStatus("owner");
        owner.setCount(0L);
        users.add(owner);

        chatRoot.updateChildren(updates).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                // A failed write shows a toast and opens nothing.
                if (!task.isSuccessful()) {
                    showToast("Could not start the chat, please try again", activity);
                    return;
                }
                ThreadDetails thread = new ThreadDetails();
                thread.setFirebaseKey(threadKey);
                ThreadDetails.Details details = new ThreadDetails.Details();
                details.setType_v4(2L);
                thread.setDetails(details);
                // The thread model carries the other member's contact and both members.
                thread.setUserContact(contact);
                thread.setUsersList(users);
                logEventWithExtras("Chat", "StartChat", new HashMap<String, String>());
                Intent intent = new Intent(activity, ChatActivity.class);
                // The whole thread travels to the chat screen as the user_details extra.
                intent.putExtra("user_details", thread);
                activity.startActivity(intent);
            }
        });
    }
}
