/*
 * Hosts a web page in a WebView and bridges it to native Android features: sharing, payments, file
 * upload, downloads, location, navigation and loader control. Startup has a fixed order. onAttach
 * reads the arguments, parses loader flags from the url query and seeds cookies. onViewCreated
 * then binds the views, installs the clients and the "AndroidApp" JavaScript interface, and loads
 * the page. The page calls the @JavascriptInterface methods. Results go back to the page as
 * window.mobile.dispatchEvent calls built by the dispatchEventToWeb overloads, which also forward
 * lifecycle events. Pending state is kept in fields while a permission dialog or another activity
 * is open: the saved file-chooser callbacks, the share arguments, the download request and the
 * back-press mode.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityCamera;
import com.app.nobrokerhood.activities.ActivityCreatePolls;
import com.app.nobrokerhood.activities.BaseHybridWebActivity;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity;
import com.app.nobrokerhood.activities.StartNewForumActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.ConsentData;
import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.HybridLoaderData;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SocietyFeature;
import com.app.nobrokerhood.models.SocietyFeatureWrapper;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.TokenData;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.models.WebViewTransitionToken;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice;
import com.app.nobrokerhood.utilities.LocationHelper;
import com.app.nobrokerhood.utilities.RazorPayHelper;
import com.app.nobrokerhood.utilities.RazorPayPaymentActivity;
import com.app.nobrokerhood.utilities.VideoEnabledWebView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.razorpay.PaymentData;

import app.api.ApiClient;

import webcache.WebRequestInterceptor;

import app.callback.ChatLaunchCallback;
import callbacks.OnHybridPageLoadedListener;
import network.ResponseListener;

import app.home.carousel.HomeCarouselHelper;

import app.core.AnalyticsStore;
import app.core.ApprovalRingtonePlayer;
import app.core.HttpClientHolder;

import events.WebEvent;

import prefs.DeviceInfo;
import prefs.PrefsManager;

import common.NetworkStateReceiver;

import app.support.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.DoorUtilities;
import app.util.FirebaseChatManager;
import app.util.PaytmLauncher;
import app.util.UpiPaymentHandler;
import app.util.VideoEnabledWebChromeClient;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides being a fragment, it receives connectivity changes, UPI payment outcomes, ApiClient
 * results and consent-dialog results. ApiClient results arrive in onCallBack, which tells them
 * apart by the tag string passed when each client was built.
 */
public class HybridWebFragment extends SuperFragment implements NetworkStateReceiver.NetworkStateListener,
        UpiPaymentHandler.UpiPaymentListener, ApiClient.Callback, ConsentDialogue.OnConsentUpdateListener {
    /**
     * Assigned in initViews and null before the view exists, which is why the dispatch methods and
     * refresh check it before use.
     */
    public VideoEnabledWebView webView;

    private final String webInterface = "AndroidApp";
    /**
     * Request code for the storage permission asked before a screenshot share;
     * onRequestPermissionsResult matches it as the literal 1 and then calls shareWithImage.
     */
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Request code 6, used by shareWithUrl; a grant leads to downloadAndShareWithImage with the
     * share fields stored beforehand.
     */
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_URL = 6;
    /**
     * Activity request code for the camera or file picker started by openCameraIntent; its result
     * fills uploadCallback in onActivityResult.
     */
    private final int REQUEST_FILE_CHOOSER = 3;
    /**
     * onActivityResult answers uploadCallback_4 with a single Uri when this code comes back.
     */
    private final int REQUEST_FILE_CHOOSER_4 = 4;
    /**
     * Request code 5, asked by initFileDownload; a grant leads to the no-argument
     * initFileDownload, which enqueues the stored request.
     */
    private final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_DOWNLOAD_FILE = 5;
    protected ProgressBar progressBar;
    /**
     * Address of the page, set from the "URL" argument or by loadUrl. Query markers inside it
     * steer behaviour across the class: initialLoader=false, sendUserData=false,
     * handleError=false, showNativeError, nativeLoader, shouldHideLoader and isTokenRequired=true.
     */
    protected String url = "";
    /**
     * Cleared when a page starts and set when it finishes; the delayed check in showLoader() only
     * shows the loader while this is false.
     */
    protected boolean isPageFinishedLoading = false;
    AlertDialog alertDialog;
    private String refreshToken = "";
    /**
     * Set on the first onPageStarted and never cleared anywhere in this class, so the start-up
     * work in onPageStarted (timing, loader, error reset) runs only once per fragment instance.
     */
    private boolean isRedirected;
    private View actionBarView;
    private Snackbar snackbar;
    private String fragmentName;
    private OnHybridPageLoadedListener onHybridPageLoadedListener;
    private boolean isHardwareAccelerated = true;
    private ImageView backImageView;
    private RelativeLayout rlLoader;
    private RelativeLayout rlErrorView;
    private Button btnClose, btnRetry;
    private TextView tvErrorMsg;
    /**
     * File-chooser callback that is waiting for an answer from the camera or picker. The WebView
     * expects each such callback to get a value or null, so every path that drops it passes null
     * first.
     */
    private ValueCallback<Uri[]> uploadCallback;
    /**
     * Kept so openCameraIntent can still build its intent after a permission dialog, when
     * onShowFileChooser has already returned.
     */
    private WebChromeClient.FileChooserParams fileChooserParamsSaved;
    private ValueCallback<Uri[]> filePathCallbackSaved;
    /**
     * Reports page progress, shows the native error overlay and loader, serves intercepted
     * requests and decides which links leave the WebView.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            Log.d("HYBRID_WEB_CACHE", "onPageFinished: time -->" + System.currentTimeMillis() + "url --->" + pageUrl);
            Log.e("TIME_TAKEN_FOR_WEB", "onPageFinished: time -->" + (new Date().getTime() - pageStartTime) + "url --->" + pageUrl);
            isPageFinishedLoading = true;
            try {
                if (onHybridPageLoadedListener != null) {
                    onHybridPageLoadedListener.onHybridPageLoaded(true);
                }
                // A page can opt out of the automatic USER_DATA and SOCIETY_FEATURE push by
                // carrying sendUserData=false in its url; it can still call sendUserData itself.
                if (!getUrl().contains("sendUserData=false"))
                    sendUserData();
                // shouldHideLoader comes from processUrl and defaults to true; with
                // shouldHideLoader=false the overlay stays until the page calls
                // showHideNativeLoader(false) or showLoader(false).
                if (shouldHideLoader) {
                    rlLoader.setVisibility(View.GONE);
                    loaderText.setVisibility(View.GONE);
                }
            } catch (Exception exception) {
                AppLog.logException(exception);
            }
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            // Guarded by isRedirected, so redirects and later navigations skip this whole block
            // and keep the timing of the first start.
            if (!isRedirected) {
                isRedirected = true;
                super.onPageStarted(view, pageUrl, favicon);
                // A non-zero start time also switches on request interception in
                // shouldInterceptRequest.
                pageStartTime = new Date().getTime();
                Log.d("HYBRID_WEB_CACHE", "onPageStarted: time -->" + System.currentTimeMillis() + "url --->" + pageUrl);
                isPageFinishedLoading = false;
                rlErrorView.setVisibility(View.GONE);
                // On the first load, a url without initialLoader=false shows the overlay. With
                // initialLoader=false the overlay is only forced hidden for razor-pay-hdfc pages;
                // otherwise its visibility is left as setupWebView set it.
                if (firstLoad) {
                    if (!getUrl().contains("initialLoader=false")) {
                        rlLoader.setVisibility(View.VISIBLE);
                    } else {
                        if (getUrl().contains("razor-pay-hdfc")) {
                            rlLoader.setVisibility(View.GONE);
                        }
                    }
                    firstLoad = false;
                } else {
                    if (getUrl().contains("razor-pay-hdfc")) {
                        rlLoader.setVisibility(View.GONE);
                    }

                }
                // Schedules the delayed progress check, which may show or hide the overlay once
                // the configured delay has passed.
                showLoader();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.logException(new Exception("PageLoadFailed:url=" + failingUrl + ":desc=" + description));
            if (url.contains("showNativeError")) {
                webView.loadUrl("about:blank");
                webView.stopLoading();
            }
            if (DoorUtilities.loadHybridConfig().getHandleHybridErrorNaively() && !getUrl().contains("handleError=false")) {
                toggleError(true);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // This callback also fires for sub-resources, so any non-404 HTTP error, for example a
            // 500 on a single image, raises the overlay when error handling is enabled; 404
            // responses are ignored.
            if (DoorUtilities.loadHybridConfig().getHandleHybridErrorNaively() && !getUrl().contains("handleError=false") && errorResponse.getStatusCode() != 404) {
                toggleError(true);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // pageStartTime is reset in onCreate and set in the first onPageStarted, so requests
            // made before any page start always go to the network.
            if (pageStartTime == 0)
                return super.shouldInterceptRequest(view, request);

            // WebRequestInterceptor may answer from its own store, given the request and the
            // fragment's url; a null answer falls back to normal loading.
            WebResourceResponse response = WebRequestInterceptor.INSTANCE.interceptRequest(request, url);
            if (response == null) {
                return super.shouldInterceptRequest(view, request);
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            // Dial links open the dialer, and a toast replaces the crash when no dialer exists;
            // returning true keeps the WebView from trying to load the scheme itself.
            if (link.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
                    startActivity(intent);
                } catch (Exception e) {
                    DoorUtilities.getInstance().showToast("No Dialer application found", getContext());
                }
                return true;
            }
            // Mail links go to an ACTION_SENDTO handler, with a toast when none is installed.
            if (link.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                } catch (Exception e) {
                    DoorUtilities.getInstance().showToast("No Email application found", getContext());
                }
                return true;
            }
            // The host compared against is that of the url field, the address this fragment was
            // given, not of the page now showing. A link to another host over http or https opens
            // outside; a same-host link or any other scheme falls through to return false and
            // loads in place.
            Uri target = Uri.parse(link);
            if (("http".equals(target.getScheme()) || "https".equals(target.getScheme())) && !TextUtils.equals(target.getHost(), Uri.parse(getUrl()).getHost())) {
                // Another site opens outside, so its page never reaches the AndroidApp bridge.
                DoorUtilities.openUrl(link, getActivity());
                return true;
            }
            return false;
        }
    };
    /**
     * When a Lottie loader starts playing, the overlay turns white and shows only the animation.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.e("LoaderDebug", "onAnimationStart: ");
            // Called on the UI thread, so runOnUiThread runs the hide immediately. As a side
            // effect useNativeBackPress becomes false and the error view is cleared, before the
            // next lines make the overlay visible again.
            showLoader(false);
            rlLoader.setVisibility(View.VISIBLE);
            rlLoader.setBackgroundColor(Color.WHITE);
            progressBar.setVisibility(View.GONE);
            progressImageView.setVisibility(View.GONE);
            lottieAnimationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    /**
     * Share arguments stored while a permission dialog is open and read back in
     * onRequestPermissionsResult.
     */
    String shareTitle = "",
            subject = "",
            text = "",
            shareUrl = "";
    /**
     * Only the latest download request is kept. initFileDownload(mime, url) builds it, and the
     * no-argument initFileDownload enqueues it, possibly after a permission grant.
     */
    private DownloadManager.Request request;
    private NetworkStateReceiver networkStateReceiver;
    private TextView titleTextView;
    private FrameLayout videoFrameLayout;
    private WebChromeClient webChromeClient;
    private NudgeListener nudgeListener;
    private String supplier, brandId;
    private ToggleHeaderFoooterVisibility toggleHeaderFoooterVisibility;
    private SetHeightOfWebBanner setHeightOfWebBanner;
    private TextView loaderText;
    private ImageView progressImageView;
    /**
     * True until the first page start, when onPageStarted applies the initialLoader rule and
     * clears it.
     */
    private boolean firstLoad = true;
    /**
     * When true, back navigates WebView history or closes the host. When false, back is sent to
     * the page as a BACK event. The page changes it through toggleNativeBackPress, and
     * showLoader(false) turns it off. toggleError(true) turns it back on so an error screen can
     * still be left.
     */
    private boolean useNativeBackPress = true;
    private Gson gson = new Gson();
    private ProgressDialog progressDialog;
    private Uri imageUri;
    /**
     * Its results reach this fragment through the UpiPaymentListener methods; the activity result
     * must be handed on from onActivityResult.
     */
    private UpiPaymentHandler upiPayment = new UpiPaymentHandler(this);
    /**
     * Transition token: empty until generateTokenAndLoad fetches it. Returned by getWebToken and
     * sent as "token" in USER_DATA.
     */
    private String token = "";
    /**
     * Timer started by disableNativeLoaderTimeout; cancelled and replaced on each call and in
     * onDestroy.
     */
    private Handler nativeLoaderTimeoutHandler = null;
    private Runnable nativeLoaderTimeoutRunnable = null;
    /**
     * While false, the delayed check in showLoader() neither shows nor hides the overlay; it
     * returns to true when the timer fires or the fragment is destroyed.
     */
    private boolean isNativeLoaderTimeoutElapsed = true;
    private boolean shouldHideLoader = true;
    /**
     * Filled by processUrl from the loader map entry named by the nativeLoader query value; they
     * stay null when no entry matches.
     */
    private String loaderUrl, loaderJsonUrl, loaderUrlText, type;
    private HybridLoaderData loaderData;
    private LottieAnimationView lottieAnimationView;
    private Boolean isVideoUpload = false;
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Photo count passed to ActivityCamera for multiple-file inputs; setImageUploadLimit accepts
     * only 1 to 19.
     */
    private int imageUploadLimit = 5;
    private ValueCallback<Uri> uploadCallback_4;
    /**
     * Millisecond time of the first page start, used for the load-time log and as the on-switch
     * for interception.
     */
    private long pageStartTime = 0;

    public HybridWebFragment() {
    }

    /**
     * The return value goes back to the WebView from onShowFileChooser, where true means this
     * fragment will answer the callback. When permissions are missing it returns true and waits
     * for request 2201.
     */
    private boolean askForCameraPermission() {
        if (DoorUtilities.getInstance().isCameraStoragePermissionMissing(getActivity())) {
            checkPermission();
            return true;
        } else {
            return openCameraIntent();
        }
    }

    /**
     * When a permission is missing and Android reports that a rationale should be shown, a
     * settings snackbar replaces a new request. Otherwise camera and storage are requested
     * together under code 2201.
     */
    private void checkPermission() {
        if (shouldShowNoPermissionMsg()) {
            showNoPermissionMsg();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2201);
        }
    }

    /**
     * Downloads the image at shareUrl and shares it. The file is saved in the app's external
     * Downloads folder under the last path segment of the address, so ".../img/a.png" becomes
     * "a.png", and it is still sent as image/jpeg. The overlay covers the screen while the
     * download runs.
     */
    private void downloadAndShareWithImage(String shareTitle, String subject, String text, String shareUrl) {
        requireActivity().runOnUiThread(() -> {
            rlLoader.setVisibility(View.VISIBLE);
        });
        // The download runs on the io scheduler and its result is observed on the main thread, so
        // the overlay, toasts and startActivity below run on the UI thread; doFinally hides the
        // overlay after success or failure alike.
        disposable = FileDownloader.INSTANCE.downloadFile(shareUrl, getOutPutFile(shareUrl)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(() -> {
            rlLoader.setVisibility(View.GONE);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }).subscribe(file -> {
            DoorUtilities.getInstance().logEventSimple("HYBRID_SHARE_FILE_DOWNLOAD");

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            // The authority string must match the FileProvider declared by the app, or
            // getUriForFile throws and the error branch shows a toast.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.app.nobrokerhood.provider", file));

            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }


            if (!TextUtils.isEmpty(shareTitle)) {
                startActivity(Intent.createChooser(intent, shareTitle));
            } else {
                startActivity(Intent.createChooser(intent, "Share"));
            }

            DoorUtilities.getInstance().logEventSimple("HYBRID_SHARE_SUCCESS");

        }, throwable -> {
            AppLog.logException(throwable);
            DoorUtilities.getInstance().logEventSimple("HYBRID_SHARE_FILE_FAILED");

            DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), DoorAppController.getInstance());
        });

    }

    /**
     * True only for the eight UPI outcome events; dispatchEventToWeb uses it to log those events
     * by name alone.
     */
    private boolean eventRelatedToUpi(WebEvent webEvent) {
        try {
            if (webEvent == WebEvent.UPI_APP_PAYMENT_INITIATION_FAILURE || webEvent == WebEvent.UPI_PAYMENT_STATUS_UNAVAILABLE || webEvent == WebEvent.UPI_APP_NOT_AVAILABLE || webEvent == WebEvent.UPI_APP_PAYMENT_CANCELLED || webEvent == WebEvent.UPI_PAYMENT_FAILED || webEvent == WebEvent.UPI_PAYMENT_SUBMITTED || webEvent == WebEvent.UPI_PAYMENT_SUCCESS || webEvent == WebEvent.UPI_RESPONSE) {
                return true;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return false;
    }

    private void generateTokenAndLoad(String url) {
        // The token is fetched only while it is still empty and the hybrid config allows it; later
        // calls reuse it. The page loads once the request succeeds or fails, so a failed fetch
        // only leaves the token empty.
        if (TextUtils.isEmpty(token) && DoorUtilities.loadHybridConfig().getEnableHybridTokenGeneration()) {

            ResponseListener<WebViewTransitionToken> listener = new ResponseListener<WebViewTransitionToken>() {
                @Override
                public void onError(VolleyError error) {
                    loadWebViewData();
                }

                @Override
                public void onSuccess(WebViewTransitionToken response) {
                    token = response.getData();
                    loadWebViewData();
                }
            };

            // Empty body; the endpoint is expected to identify the user from the request itself.
            HashMap<String, String> params = new HashMap<>();
            ApiRequest<WebViewTransitionToken> request = new ApiRequest<>(ApiUrls.webviewTokenUrl, params, Request.Method.POST, listener, WebViewTransitionToken.class);
            request.execute();
        } else {
            loadWebViewData();
        }
    }

    private int getCameraPermissionStatus() {
        return androidx.core.content.PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA);
    }

    /**
     * Shortcut that creates a hardware-accelerated instance with an empty fragmentName.
     */
    public static HybridWebFragment getInstance(String url) {

        return getInstance(url, true);
    }

    private int getStoragePermissionStatus() {
        return androidx.core.content.PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void hideSnackBarIfShown() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Builds a public-Downloads request named after the last path segment of the address, so
     * ".../docs/bill.pdf?x=1" is saved as "bill.pdf?x=1". The mime subtype, "pdf" for
     * "application/pdf", is only logged. On Android M and later without storage permission, the
     * enqueue waits for request code 5.
     */
    private void initFileDownload(String mimeType, String fileUrl) {
        this.request = new DownloadManager.Request(Uri.parse(fileUrl));
        this.request.allowScanningByMediaScanner();
        this.request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String fileType = mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length());
        String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        AppLog.error("HybridWebFragment", "fileName extension" + fileName + " " + fileType);
        this.request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)   /* PERMISSION NOT GRANTED */ {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_DOWNLOAD_FILE);
            } else {
                initFileDownload();
            }
        } else {
            initFileDownload();
        }
    }

    /**
     * Must run before setupWebView, which installs the chrome client built here and touches the
     * overlay views.
     */
    private void initViews(View view) {
        lottieAnimationView = view.findViewById(R.id.lottieHybridAnimationView);
        progressImageView = view.findViewById(R.id.progressImageView);
        progressBar = view.findViewById(R.id.progressBar);
        progressDialog = new ProgressDialog(getContext());
        webView = view.findViewById(R.id.webView);
        rlLoader = view.findViewById(R.id.rl_loader);
        rlErrorView = view.findViewById(R.id.rl_error_view);
        btnClose = view.findViewById(R.id.btn_close);
        btnRetry = view.findViewById(R.id.btn_retry);
        tvErrorMsg = view.findViewById(R.id.tv_error_msg);
        actionBarView = view.findViewById(R.id.actionLayout);
        titleTextView = view.findViewById(R.id.title_textview);
        backImageView = view.findViewById(R.id.backImageView);
        loaderText = view.findViewById(R.id.tv_loader);
        videoFrameLayout = view.findViewById(R.id.videoFrameLayout);
        // The chrome subclass is given both the WebView and the video frame; the overrides below
        // add window creation, cookie reads on progress and the file chooser.
        webChromeClient = new VideoEnabledWebChromeClient(webView, videoFrameLayout) {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                try {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println("web new progess : " + newProgress);
                getCookie();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                filePathCallbackSaved = filePathCallback;
                fileChooserParamsSaved = fileChooserParams;
                return askForCameraPermission();
            }
        };

        // Inside the home screen (ISHOME preference) the WebView wraps its height so the page
        // sizes itself; elsewhere it fills its parent.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();

        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (PrefsManager.getInstance().getBoolean(getContext(), "ISHOME", false)) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            webView.requestLayout();
        }

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    private boolean isCameraAndFilePermissionDeniedPreviously() {
        // true if the user has denied the camera or storage permission before
        return (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ||
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private boolean isCameraAndFilePermissionStatusDenied() {
        return getCameraPermissionStatus() == PackageManager.PERMISSION_DENIED || getStoragePermissionStatus() == PackageManager.PERMISSION_DENIED;
    }

    private boolean openCameraIntent() {
        Intent intent = null;
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }

        uploadCallback = filePathCallbackSaved;

        intent = fileChooserParamsSaved.createIntent(); // For file

        try {
            if (Arrays.asList(fileChooserParamsSaved.getAcceptTypes()).contains("application/pdf") && Arrays.asList(fileChooserParamsSaved.getAcceptTypes()).contains("image/*")) {

                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            } else {
                final String acceptTypesString = Arrays.asList(fileChooserParamsSaved.getAcceptTypes()).toString();

                if (acceptTypesString.contains("video")) {
                    isVideoUpload = true;
                    intent = new Intent(getContext(), ActivityCamera.class);
                    intent.putExtra("is_video", true);
                } else if (acceptTypesString.contains("image")) {
                    // The image file and imageUri are prepared here, but ActivityCamera is started
                    // without them.
                    isVideoUpload = false;
                    final File imageStorageDir = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    final File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    imageUri = Uri.fromFile(file);
                    intent = new Intent(getContext(), ActivityCamera.class);
                    intent.putExtra("is_video", false);
                    // The limit extra is sent only for inputs that allow several files; single
                    // inputs rely on ActivityCamera's own behaviour.
                    if (fileChooserParamsSaved.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                        intent.putExtra("limit", imageUploadLimit);
                    }
                }
            }
            startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            uploadCallback = null;
            DoorUtilities.getInstance().showToast("Cannot Open File Chooser", getContext());
            return false;
        }
    }

    private void processUrl() {

        if (!TextUtils.isEmpty(url)) {
            // getBooleanQueryParameter treats a missing shouldHideLoader as true and the values
            // "false" or "0" as false, so "?nativeLoader=pay&shouldHideLoader=false" selects the
            // "pay" loader and keeps it up after the page finishes.
            String nativeLoader = Uri.parse(url).getQueryParameter("nativeLoader");

            //handle shouldHideLoader
            shouldHideLoader = Uri.parse(url).getBooleanQueryParameter("shouldHideLoader", true);

            if (!TextUtils.isEmpty(nativeLoader)) {
                // A nativeLoader key missing from the loader map leaves loaderData null, and
                // renderLoader then only applies the pet-management rule.
                Map<String, HybridLoaderData> loaders = DoorUtilities.loadLoaderUrls(getActivity());
                if (loaders != null && loaders.get(nativeLoader) != null) {
                    loaderData = loaders.get(nativeLoader);
                    loaderUrl = loaderData.getUrl();
                    loaderJsonUrl = loaderData.getJsonUrl();
                    loaderUrlText = loaderData.getText();
                    type = loaderData.getType();
                }
            }
        }
    }

    private void refreshTokenAndDispatch() {
        ApiClient apiClient = new ApiClient(getActivity(), this, "GetToken");
        apiClient.fetchToken(ApiUrls.exploreTokenUrl);
    }

    private void renderLoader() {
        // Pet-management pages always get the bundled animated drawable on a white overlay,
        // independent of nativeLoader.
        if (!TextUtils.isEmpty(url) && url.contains("webview-pet-management")) {
            rlLoader.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.pet_loader).into(progressImageView);
            rlLoader.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (loaderData != null) {
            // A "json" loader needs a JSON address and a network connection, since Lottie fetches
            // the animation from that address; without either it keeps the plain loader.
            if ("json".equalsIgnoreCase(type)) {
                if (!TextUtils.isEmpty(loaderJsonUrl) && DoorUtilities.getInstance().hasNetworkConnection(DoorAppController.getInstance())) {
                    showLoader(true);
                    lottieAnimationView.removeAnimatorListener(animatorListener);
                    lottieAnimationView.setAnimationFromUrl(loaderJsonUrl);
                    lottieAnimationView.addAnimatorListener(animatorListener);
                    lottieAnimationView.setVisibility(View.VISIBLE);

                }

            } else if ("gif".equalsIgnoreCase(type)) {

                if (!TextUtils.isEmpty(loaderUrl)) {
                    progressImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    //loading loader in imageview.

                    Glide.with(this).load(loaderUrl).into(progressImageView);
                    rlLoader.setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (!TextUtils.isEmpty(loaderUrlText)) {
                    loaderText.setVisibility(View.VISIBLE);
                    loaderText.setText(loaderUrlText);
                }
                lottieAnimationView.setVisibility(View.GONE);
            } else {
                // Any other type also loads loaderUrl into the image view but leaves that view's
                // visibility as the layout set it.
                if (!TextUtils.isEmpty(loaderUrl)) {
                    progressBar.setVisibility(View.GONE);
                    Glide.with(this).load(loaderUrl).into(progressImageView);
                    rlLoader.setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (!TextUtils.isEmpty(loaderUrlText)) {
                    loaderText.setVisibility(View.VISIBLE);
                    loaderText.setText(loaderUrlText);
                }
                lottieAnimationView.setVisibility(View.GONE);
            }
        }


    }

    private void setCookie() {
        try {
            Uri parsedUri = Uri.parse(getUrl());
            String baseurl = parsedUri.getScheme() + "://" + parsedUri.getHost();
            String cookieString = null;
            if (HttpClientHolder.httpClient != null) {
                List<Cookie> cookiesStore = HttpClientHolder.httpClient.getCookieStore().getCookies();
                if (!cookiesStore.isEmpty()) {
                    CookieSyncManager.createInstance(getContext());
                    CookieManager cookiemanager = CookieManager.getInstance();
                    for (Cookie cookie : cookiesStore) {
                        // For example a cookie named "a" with value "1" and domain ".x" is stored
                        // as "a=1; domain=.x;".
                        cookieString = cookie.getName() + "=" + cookie.getValue() + ";";
                        String domainstring = "domain=" + cookie.getDomain() + ";";
                        AppLog.verbose("CookieDebug", "cookieString " + cookie.getName());
                        if (!TextUtils.isEmpty(cookieString)) {
                            cookiemanager.setCookie(baseurl, cookieString + " " + domainstring);
                        }
                    }
                }
            }
            // The last copied cookie is set once more without its domain attribute.
            if (!TextUtils.isEmpty(cookieString)) {
                CookieManager.getInstance().setCookie(baseurl, cookieString);

            }
            // Fixed markers are set on every attach; the society id is read at that moment, so a
            // later society change needs a new attach to reach the cookie.
            CookieManager.getInstance().setCookie(baseurl, "nbDevice=app;");
            CookieManager.getInstance().setCookie(baseurl, "headerFalse=true;");
            CookieManager.getInstance().setCookie(baseurl, "isHybrid=true;");
            CookieManager.getInstance().setCookie(baseurl, "appName=com.app.nobrokerhood;");
            CookieManager.getInstance().setCookie(baseurl, "versionName=3.3.40;");
            CookieManager.getInstance().setCookie(baseurl, "versionCode=436;");
            CookieManager.getInstance().setCookie(baseurl, "seSociety=" + DoorUtilities.getInstance().getSocietyId(getActivity()) + ";");
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void setListeners() {
        // The empty handler makes the overlay swallow taps so the page underneath cannot be used
        // while it shows.
        rlLoader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // block click
            }
        });
        // Retry clears the overlay before reloading, and onPageStarted or the error callbacks
        // decide what shows next.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleError(false);
                webView.reload();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClick();
            }
        });
    }

    /**
     * Enables JavaScript, DOM storage, the app cache, databases, file and content access and
     * multiple windows. It registers the download listener, both clients and the JavaScript
     * bridge, and then loads the url directly, without fetching a token first as loadUrl does.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(DoorAppController.getInstance().getCacheDir().getAbsolutePath());

        settings.setDatabaseEnabled(true);
        settings.setDatabasePath("/data/data/" + DoorAppController.getInstance().getPackageName() + "/databases/");

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setPluginState(WebSettings.PluginState.ON);

        // Required for onCreateWindow in the chrome client to be called.
        settings.setSupportMultipleWindows(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                initFileDownload(mimeType, url);
            }
        });

        webView.setWebChromeClient(webChromeClient);

        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(webViewClient);

        // Adds this fragment as the "AndroidApp" object; bridge methods run on a WebView
        // background thread, which is why many of them hop to the UI thread.
        webView.addJavascriptInterface(this, webInterface);

        // Default overlay state before the first page start, using the same initialLoader and
        // razor-pay-hdfc rules as onPageStarted.
        if (!getUrl().contains("initialLoader=false")) {
            rlLoader.setVisibility(View.VISIBLE);
        } else {
            if (getUrl().contains("razor-pay-hdfc")) {
                rlLoader.setVisibility(View.GONE);
            }
        }
        // The default argument is the JSON of an empty TokenData, so a missing preference yields
        // an object whose token is null and the block below is skipped.
        TokenData tokenData = PrefsManager.getInstance().getObject(getActivity(), "token_data", new Gson().toJson(new TokenData()), TokenData.class);
        if (tokenData != null && tokenData.getToken() != null) {
            // Only pages that ask with isTokenRequired=true are sent the stored token as a
            // REFRESH_TOKEN event.
            if (url.contains("isTokenRequired=true")) {
                refreshToken = tokenData.getToken();
                dispatchEventToWeb(WebEvent.REFRESH_TOKEN, refreshToken);
            }
        }

        showLoader();
        loadWebViewData();
    }

    private void shareWithImage(String shareDialogTitle, String subject, String text) {
        try {
            // Posting onto the WebView moves the drawing and startActivity onto the UI thread,
            // because this is reached from the bridge thread or a permission result.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    File screenshot = takeScreenshot();
                    if (screenshot != null) {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        if (!TextUtils.isEmpty(subject)) {
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(HybridWebFragment.this.getContext(), "com.app.nobrokerhood.provider", screenshot));
                        if (!TextUtils.isEmpty(text)) {
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                        }
                        if (!TextUtils.isEmpty(shareDialogTitle)) {
                            startActivity(Intent.createChooser(intent, shareDialogTitle));
                        } else {
                            startActivity(Intent.createChooser(intent, "Share"));
                        }
                    } else {
                        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), getContext());
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
            DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), getContext());
        }
    }

    private boolean shouldShowNoPermissionMsg() {
        // a permission is missing and the user has denied it before
        return isCameraAndFilePermissionStatusDenied() && isCameraAndFilePermissionDeniedPreviously();
    }

    private void showLoader() {
        // After hybrid_loader_delay milliseconds (400 by default) the overlay is changed only when
        // the timeout flag allows it, the page has not finished and progress is between 1 and 99.
        // A page finished within 400 ms therefore never flashes the loader, and
        // initialLoader=false hides it instead of showing it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNativeLoaderTimeoutElapsed) {
                    if (!isPageFinishedLoading && webView.getProgress() > 0 && webView.getProgress() < 100) {
                        if (getUrl().contains("initialLoader=false")) {
                            rlLoader.setVisibility(View.GONE);
                        } else {
                            rlLoader.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, PrefsManager.getInstance().getInt(getActivity(), "hybrid_loader_delay", 400));
    }

    private void showNoPermissionMsg() {
        // Indefinite snackbar whose action opens this app's system settings page, where the user
        // can grant the permission by hand.
        snackbar = Snackbar.make(webView.getRootView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        });
        snackbar.show();
    }

    private File takeScreenshot() {
        if (webView == null) {
            return null;
        }
        // The bitmap is ARGB_8888 at the WebView's current size, so a 1080 by 1920 view needs
        // about 8.3 MB; it captures only what the view draws at that moment.
        Bitmap loadBitmapFromView = loadBitmapFromView(webView);
        try {
            String folder = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            File fileFolder = new File(folder);
            if (!fileFolder.exists()) {
                if (!fileFolder.mkdirs()) {
                    return null;
                }
            }
            // Named by the current millisecond and written as JPEG at quality 80 into the app's
            // external Pictures folder; failures return null and the caller shows a toast.
            String fileName = folder + "/" + System.currentTimeMillis() + ".jpg";
            File file = new File(fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            loadBitmapFromView.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.close();
            return file;
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * Showing an error also restores native back so the user can leave the page, and the overlay
     * is always hidden.
     */
    private void toggleError(boolean hasError) {
        if (hasError) {
            // showNativeError pages keep this overlay hidden; onReceivedError has already blanked
            // them, and networkAvailable reloads them.
            if (!url.contains("showNativeError")) {
                rlErrorView.setVisibility(View.VISIBLE);
            } else {
                rlErrorView.setVisibility(View.GONE);
            }
            useNativeBackPress = true;
        } else {
            rlErrorView.setVisibility(View.GONE);
        }
        rlLoader.setVisibility(View.GONE);
    }

    /**
     * For HomeActivity, BaseHybridWebActivity and RazorPayPaymentActivity hosts, close acts on the
     * host itself without consulting web history. HomeActivity switches back to the home tab and
     * bottom bar instead of finishing. Only other hosts reach backPressed.
     */
    public void backClick() {

        if (getActivity() != null) {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).selectHomeTab();
                ((HomeActivity) getActivity()).bottomNavigation.setVisibility(View.VISIBLE);
            } else if (getActivity() instanceof BaseHybridWebActivity) {
                getActivity().finish();
            } else if (getActivity() instanceof RazorPayPaymentActivity) {
                getActivity().finish();
            } else {
                backPressed();
            }
        }
    }

    /**
     * With native back on, the WebView steps back through its history. When the previous entry is
     * about:blank, for example the history [about:blank, page] at index 1, the host is closed as
     * well. With no history the host is closed. With native back off, a BACK event goes to the
     * page, which must handle the navigation.
     */
    public void backPressed() {
        hideSnackBarIfShown();
        if (useNativeBackPress) {
            if (webView != null && webView.canGoBack()) {
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                if (backForwardList != null && backForwardList.getCurrentIndex() >= 1) {
                    WebHistoryItem itemAtIndex = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1);
                    // goBack below still runs after closing, so the blank entry is not left
                    // showing if the host survives.
                    if (itemAtIndex != null && itemAtIndex.getUrl().equalsIgnoreCase("about:blank")) {
                        closeHostForBack();
                    }
                }
                webView.goBack();
            } else {
                closeHostForBack();
            }
        } else {
            dispatchEventToWeb(WebEvent.BACK);
        }
    }

    /**
     * The three special hosts go through closeActivity and backClick, so HomeActivity switches
     * tabs rather than finishing; any other non-null host is finished.
     */
    private void closeHostForBack() {
        Activity activity = getActivity();
        if (activity instanceof HomeActivity || activity instanceof BaseHybridWebActivity || activity instanceof RazorPayPaymentActivity) {
            closeActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void changeOrientation(String orientation) {
        switch (orientation) {
            case "PORTRAIT":
                if (getActivity() != null)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "LANDSCAPE":
                if (getActivity() != null)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    @JavascriptInterface
    public void checkPackageInstalled(ArrayList<String> packageNames) {
        try {
            ArrayList installedPackages = new ArrayList();
            for (String packageName : packageNames) {
                if (DoorUtilities.isPackageInstalled2(getActivity(), packageName)) {
                    installedPackages.add(packageName);
                }
            }
            dispatchEventToWeb(WebEvent.INSTALLED_PACKAGE_NAMES, installedPackages.toString());
        } catch (Exception e) {
            AppLog.logException(e);
            dispatchEventToWeb(WebEvent.INSTALLED_PACKAGE_NAMES, new ArrayList().toString());
        }
    }

    @JavascriptInterface
    public void clearNewData() {
        PrefsManager.getInstance().putString(DoorAppController.getInstance(), "phone_contacts_data", "");
    }

    @JavascriptInterface
    public void closeActivity() {
        backClick();
    }

    @JavascriptInterface
    public void closeNudgeIfOpened() {
        if (nudgeListener != null) {
            nudgeListener.onClose();
        }
    }

    @JavascriptInterface
    public void consoleLog(final String log) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:console.log(\"" + org.apache.commons.text.StringEscapeUtils.escapeEcmaScript(log) + "\");");
            }
        });
    }

    @JavascriptInterface
    public void createOrEditPolls(boolean isEdit, String jsonString) {
        Intent intent = new Intent(getContext(), ActivityCreatePolls.class);
        intent.putExtra("bundle_is_edit", isEdit);
        if (!TextUtils.isEmpty(jsonString)) {
            intent.putExtra("jsonString", jsonString);
            consoleLog(jsonString);
            startActivity(intent);
        } else if (getParentFragment() instanceof ChatFragment) {
            ((ChatFragment) getParentFragment()).gotoSelectContact();
        }
    }

    @JavascriptInterface
    public void disableNativeLoaderTimeout(long timeOut) {
        try {
            AppLog.debug("HybridWebFragment", "disableNativeLoaderTimeout called with: timeout = [" + timeOut + "]" + " isNativeLoaderTimeoutElapsed" + isNativeLoaderTimeoutElapsed);
            isNativeLoaderTimeoutElapsed = false;
            if (nativeLoaderTimeoutHandler != null) {
                nativeLoaderTimeoutHandler.removeCallbacksAndMessages(null);
                nativeLoaderTimeoutHandler = null;
                nativeLoaderTimeoutRunnable = null;
            }

            nativeLoaderTimeoutHandler = new Handler();
            nativeLoaderTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    AppLog.debug("HybridWebFragment", "disableNativeLoaderTimeout handler's run() called" + " - isNativeLoaderTimeoutElapsed " + isNativeLoaderTimeoutElapsed);
                    isNativeLoaderTimeoutElapsed = true;
                }
            };
            nativeLoaderTimeoutHandler.postDelayed(nativeLoaderTimeoutRunnable, timeOut);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sends an event with a string payload. It is posted to the UI thread and skipped while the
     * WebView has no URL. The data is escaped into a single-quoted JavaScript string, so "it's"
     * arrives intact. Every branch sends the same call; they differ only in the console echo.
     * REFRESH_TOKEN is echoed as <hidden>; UPI events are echoed by name alone unless native back
     * is off; everything else is echoed with its data.
     */
    public void dispatchEventToWeb(WebEvent eventName, String data) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // the refresh token is not written to the web console
                    String loggedData = eventName == WebEvent.REFRESH_TOKEN ? "<hidden>" : data;

                    if (!useNativeBackPress) {
                        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                            webView.loadUrl("javascript:window.mobile.dispatchEvent('" + eventName.getEventName() + "', '" + org.apache.commons.text.StringEscapeUtils.escapeEcmaScript(data) + "')");

                            consoleLog(eventName.getEventName() + ": " + loggedData);
                            return;
                        }
                    }

                    if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && eventName.getEventName().equalsIgnoreCase(WebEvent.REFRESH_TOKEN.getEventName())) {
                        webView.loadUrl("javascript:window.mobile.dispatchEvent('" + eventName.getEventName() + "', '" + org.apache.commons.text.StringEscapeUtils.escapeEcmaScript(data) + "')");

                        consoleLog(eventName.getEventName() + ": " + loggedData);
                    } else {
                        if (eventRelatedToUpi(eventName)) {
                            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                                webView.loadUrl("javascript:window.mobile.dispatchEvent('" + eventName.getEventName() + "', '" + org.apache.commons.text.StringEscapeUtils.escapeEcmaScript(data) + "')");

                                consoleLog(eventName.getEventName());
                                return;
                            }
                        }
                        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                            webView.loadUrl("javascript:window.mobile.dispatchEvent('" + eventName.getEventName() + "', '" + org.apache.commons.text.StringEscapeUtils.escapeEcmaScript(data) + "')");

                            consoleLog(eventName.getEventName() + ": " + loggedData);
                        }
                    }
                }
            });

        }
    }

    @JavascriptInterface
    public void drawerToggle(boolean open) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HybridWebFragment.this.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) HybridWebFragment.this.getActivity()).setDrawerOpen(open);
                }
            }
        });
    }

    @JavascriptInterface
    public void fetchLocation(boolean shouldRequest, int timeout) {
        LocationHelper.requestLocation(getContext(), shouldRequest, new LocationHelper.LocationFetchListener() {
            @Override
            public void onDenied(boolean isPermanent) {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.LOCATION_DENIED, String.valueOf(isPermanent));
            }

            @Override
            public void onFail() {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.FETCH_LOCATION_FAILED);
            }

            @Override
            public void onLocationFetched(Location location) {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.LOCATION, DoorUtilities.locationToJson(location));
            }

            @Override
            public void onTimeout() {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.FETCH_LOCATION_FAILED, "timeout");
            }
        }, timeout);
    }

    @JavascriptInterface
    public String getAppInstallStatus(String packageNames) {
        // Names are split on commas without trimming, so "a, b" checks "a" and " b" with its
        // leading space.
        String[] packages = packageNames.split(",");
        JSONArray statusArray = new JSONArray();
        for (String packageName : packages) {
            try {
                JSONObject status = new JSONObject();
                status.put("packageName", packageName);
                status.put("isInstalled", DoorUtilities.isPackageInstalled2(getActivity(), packageName));
                statusArray.put(status);
            } catch (Exception e) {
                AppLog.logException(e);
                consoleLog(e.getMessage());
            }
        }
        dispatchEventToWeb(WebEvent.INSTALLED_PACKAGE_NAMES, statusArray.toString());
        // The same JSON array of {packageName, isInstalled} is returned to the caller and also
        // sent as an event.
        return statusArray.toString();
    }

    public void getBundleData() {
        // Missing keys keep the current field values, so a fragment without arguments keeps an
        // empty url and never loads.
        if (getArguments() != null) {
            url = getArguments().getString("URL", url);
            isHardwareAccelerated = getArguments().getBoolean("HARDWARE_ACCELERATED", isHardwareAccelerated);
            if (getArguments().containsKey("fragmentName")) {
                fragmentName = getArguments().getString("fragmentName");
            }
        }
    }

    public void getCookie() {
        AppLog.verbose("CookieDebug", "getCookie......");
        String cookie = CookieManager.getInstance().getCookie(url);
        // Cookies for the url are read, and for each part a verbose line is logged when a
        // remember_me preference exists; nothing is stored or returned.
        if (cookie == null) return;
        String rememberMe = PrefsManager.getInstance().getString(DoorAppController.getInstance(), "remember_me", "");

        for (String part : cookie.split(";")) {
            if (!TextUtils.isEmpty(rememberMe)) {
                AppLog.verbose("CookieDebug", "SPRING_SECURITY_REMEMBER_ME_COOKIE = AppController.getInstance().cookieFromWeb  -- " + true);
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "HybridWebFragment";
    }

    @JavascriptInterface
    public String getLastSyncTime() {
        // Prefixing "" turns the numeric time into a string, the form the bridge hands back to
        // JavaScript.
        return "" + DoorUtilities.getLastSyncTime();
    }

    @JavascriptInterface
    public String getNewData() {
        return DoorUtilities.getNewData();
    }

    /**
     * Files go to the app-specific external Downloads folder, named by the last path segment of
     * the address as in initFileDownload.
     */
    public File getOutPutFile(String fileUrl) {
        File externalFilesDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return new File(externalFilesDir, fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length()));
    }

    @JavascriptInterface
    public void getRefreshToken(String brandId, String supplier) {
        this.brandId = brandId;
        this.supplier = supplier;
        new ApiClient(getActivity(), this, "GetConsent").fetchConsent(brandId, supplier);
    }

    /**
     * Maps each feature type to "true" or "false"; a repeated type keeps its last value, and
     * missing features give an empty map.
     */
    public Map<String, String> getSocietyFeatureMap() {
        Map<String, String> featureMap = new HashMap<>();
        SocietyFeatureWrapper featureWrapper = DoorUtilities.getInstance().getSocietyFeatures();
        if (featureWrapper != null) {
            for (SocietyFeature feature : featureWrapper.getData()) {
                featureMap.put(feature.getFeatureType(), String.valueOf(feature.isEnable()));
            }
        }
        return featureMap;
    }

    public String getUrl() {
        return url;
    }

    @JavascriptInterface
    public void getUserInfo() {
        SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
            @Override
            public void codeToExecute() {
            }
        };
        DoorUtilities.getInstance().saveUserData(getActivity().getApplicationContext(), saveUserDataHelper);
    }

    @JavascriptInterface
    public void getVolumeLevel() {
        String ringtonePreference = ApprovalRingtonePlayer.getInstance().getRingtonePreference();
        dispatchEventToWeb(WebEvent.VOLUME_LEVEL, ringtonePreference);
    }

    @JavascriptInterface
    public String getWebToken() {
        return token;
    }

    @JavascriptInterface
    public void hideBottomNavigation(boolean isHide) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HybridWebFragment.this.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) HybridWebFragment.this.getActivity()).setBottomNavHidden(isHide);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCrossButton() {
        if (getActivity() != null && getActivity() instanceof RazorPayPaymentActivity) {
            ((RazorPayPaymentActivity) getActivity()).hideCrossIcon();
        }

    }

    /**
     * Hides both the overlay and its caption; subclasses can call it directly.
     */
    protected void hideLoader() {
        rlLoader.setVisibility(View.GONE);
        loaderText.setVisibility(View.GONE);

    }

    @JavascriptInterface
    public void hideLottieExplore(boolean loaded) {
        if (onHybridPageLoadedListener != null) {
            onHybridPageLoadedListener.onHybridPageLoaded(loaded);
        }


    }

    @JavascriptInterface
    public void hideQuickAction(boolean close) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HybridWebFragment.this.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) HybridWebFragment.this.getActivity()).collapseBottomSheet(close);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideToolbar() {
        if (actionBarView != null) {
            actionBarView.setVisibility(View.GONE);
        }
    }

    @JavascriptInterface
    public void initPaytm(Map<String, String> map) {
        new PaytmLauncher(getContext()).startTransaction(map, new com.paytm.pgsdk.PaytmPaymentTransactionCallback() {

            @Override
            public void clientAuthenticationFailed(String message) {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_CLIENT_AUTHENTICATION_FAILED);
            }

            @Override
            public void networkNotAvailable() {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_NETWORK_NOT_AVAILABLE);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_ON_BACK_PRESSED_CANCEL);
            }

            @Override
            public void onErrorLoadingWebPage(int errorCode, String description, String failingUrl) {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_ON_ERROR_LOADING, description + ";" + failingUrl);
            }

            @Override
            public void onTransactionCancel(String message, Bundle bundle) {

                HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_ON_TRANSACTION_CANCEL, gson.toJson(bundle));
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                // Success means a STATUS of TXN_SUCCESS in any letter case; any other status is
                // reported as failure and logged.
                if ("TXN_SUCCESS".equalsIgnoreCase(bundle.getString("STATUS"))) {
                    HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_TRANSACTION_SUCCESS, gson.toJson(bundle));
                } else {
                    HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_TRANSACTION_FAIL, gson.toJson(bundle));
                    AppLog.logException(new Exception("paytm transaction failed"));
                }
            }

            @Override
            public void someUIErrorOccurred(String message) {
                HybridWebFragment.this.dispatchEventToWeb(WebEvent.PAYTM_SDK_SOME_UI_ERROR);
            }
        });
    }

    @JavascriptInterface
    public void initRazorPay(String jsonObjectStr) {

        try {

            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RazorPayHelper.startPayment(getActivity(), jsonObjectStr, new RazorPayHelper.PaymentCallback() {
                        @Override
                        public void onPaymentSuccess(String response, PaymentData paymentData) {
                            // dispatch success event
                            dispatchEventToWeb(WebEvent.RAZOR_PAYMENT_SUCCESS, response);
                        }

                        @Override
                        public void onPaymentError(int code, String response, PaymentData paymentData) {
                            // dispatch error event
                            dispatchEventToWeb(WebEvent.RAZOR_PAYMENT_FAIL, response);
                        }
                    });
                }
            });

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @JavascriptInterface
    public void initUPI(String payeeAddress, String payeeName, String amount) {
        upiPayment.setListener(this);
        upiPayment.setListener(this);
        upiPayment.initiatePayment(payeeAddress, payeeName, amount);
    }

    @JavascriptInterface
    public boolean isBatteryOptimizationEnabled() {
        // CHECK IF ENABLED.
        boolean isEnabled = false;
        PowerManager pm = (PowerManager) requireActivity().getSystemService(Context.POWER_SERVICE);

        // isIgnoringBatteryOptimizations exists only from Android M.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            isEnabled = pm.isIgnoringBatteryOptimizations(requireContext().getPackageName());
        }else{
            isEnabled = true;
        }

        dispatchEventToWeb(WebEvent.BATTERY_OPTIMIZATION_ENABLED, String.valueOf(isEnabled));

        return isEnabled;
    }

    @JavascriptInterface
    public boolean isCameraAndStoragePermissionDenied() {
        return shouldShowNoPermissionMsg();
    }


    @JavascriptInterface
    public boolean isFlatVerified() {
        return DoorUtilities.isApartmentActive();
    }

    @JavascriptInterface
    public boolean isUserVerified() {
        return PrefsManager.getInstance().getBoolean(getContext(), "userVerifiedPref", false);
    }

    /**
     * The view must already have a non-zero size, since createBitmap rejects zero width or height.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sets the address first because generateTokenAndLoad ends in loadWebViewData, which reads the
     * field, not its argument.
     */
    public void loadUrl(String url) {
        this.url = url;
        generateTokenAndLoad(url);
    }

    public void loadWebViewData() {
        // An empty url leaves the WebView untouched.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @JavascriptInterface
    public void logEvent(final String eventData, final String type) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(eventData) || TextUtils.isEmpty(type)) {
                        return;
                    }
                    int eventType;
                    switch (type) {
                        case "fabric":
                            eventType = 3;
                            break;
                        case "firebase":
                            eventType = 0;
                            break;
                        case "ga":
                            eventType = 4;
                            break;
                        case "facebook":
                            eventType = 2;
                            break;
                        case "firebase_event":
                            eventType = 1;
                            break;
                        default:
                            eventType = -1;
                            break;
                    }
                    if (eventType == 0) {
                        DoorUtilities.getInstance().logEventSimple(eventData);
                    } else if (eventType == 1) {
                        sendFirebaseEvent(eventData);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                consoleLog("EventData : " + eventData + "\nType : " + type);
            }
        });
    }

    @Override
    public void networkAvailable() {
        if (url.contains("showNativeError")) {
            webView.reload();
        }
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).reloadHybridFragment();
        }
    }

    @Override
    public void networkUnavailable() {
        tvErrorMsg.setText("No Internet Connection");
        toggleError(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("HybridWebFragment", "onActivityResult webfragment");
        dispatchEventToWeb(WebEvent.fromActivityResult(requestCode, resultCode));
        if (requestCode == REQUEST_FILE_CHOOSER) {
            Log.e("HybridWebFragment", "onActivityResult webfragment REQUEST_FILE_CHOOSER");

            if (uploadCallback == null) {
                return;
            }


            final ArrayList<Uri> result = new ArrayList<>();


            // A single picked file arrives as the data Uri; ActivityCamera can instead return
            // several under the "uri" extra, so three photos give three Uris.
            if (intent != null && intent.getData() != null) {
                result.add(intent.getData());

            } else if (intent != null && intent.hasExtra("uri")) {

                Bundle extras = intent.getExtras();
                Parcelable[] uris = extras.getParcelableArray("uri");
                for (Parcelable uri : uris) {
                    result.add(((Uri) uri));
                }
                AppLog.error("HybridWebFragment", "result :" + result.size() + ", isVideoupload :" + isVideoUpload);
            }

            // Photos, not videos, are passed through DoorUtilities.resizeImage with 1200 before
            // being handed over.
            if (!isVideoUpload && !result.isEmpty()) {

                Log.e("HybridWebFragment", "onActivityResult webfragment resize image ");
                ArrayList<Uri> compressUri = new ArrayList<>();

                for (Uri uri : result) {
                    compressUri.add(DoorUtilities.resizeImage(uri, 1200, getContext()));
                }

                result.clear();

                result.addAll(compressUri);
            }

            AppLog.error("HybridWebFragment", "result :" + result + "");
            // An empty result is answered with null, which the WebView treats as a cancelled
            // choice, so the input can be used again.
            if (!result.isEmpty()) {
                Log.e("HybridWebFragment", "onActivityResult webfragment submitted to web callback " + result.size());

                uploadCallback.onReceiveValue(result.toArray(new Uri[result.size()]));
            } else {
                Log.e("HybridWebFragment", "onActivityResult webfragment submitted null");
                uploadCallback.onReceiveValue(null);
            }
            uploadCallback = null;
        } else if (requestCode == REQUEST_FILE_CHOOSER_4) {
            if (uploadCallback_4 == null) {
                return;
            }
            Uri result = null;
            // The single-Uri path takes data only from a RESULT_OK result; a cancel still answers
            // null.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            if (result != null && !isVideoUpload) {
                result = DoorUtilities.resizeImage(result, 1200, getContext());
            }

            uploadCallback_4.onReceiveValue(result);
            uploadCallback_4 = null;
        }

        isVideoUpload = false;

        upiPayment.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBundleData();
        processUrl();
        setCookie();
    }

    @Override
    public void onCallBack(Object response, String url) {

        if (url.equalsIgnoreCase("GetConsent")) {

            if (response != null && response instanceof ConsentData) {
                ConsentData consentData = (ConsentData) response;
                if (TextUtils.isEmpty(consentData.getConsent()) || consentData.getConsent().equalsIgnoreCase("DISAGREE")) {
                    ConsentDialogue consentDialogue = new ConsentDialogue();
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(consentData.getBrandName())) {
                        brandId = consentData.getBrandName();
                    }
                    if (!TextUtils.isEmpty(consentData.getSupplier())) {
                        supplier = consentData.getSupplier();
                    }

                    bundle.putString("brandName", brandId);
                    bundle.putString("supplier", supplier);
                    consentDialogue.setOnConsentUpdateListener(this);
                    consentDialogue.setArguments(bundle);
                    consentDialogue.show(getActivity().getSupportFragmentManager(), "ShowConsentDialog");
                    return;
                }
            }

            // A null response also reaches this line, so a failed consent lookup still fetches a
            // token.
            refreshTokenAndDispatch();


        } else if (url.equalsIgnoreCase("GetToken")) {
            if (response != null && response instanceof TokenData) {
                TokenData tokenData = (TokenData) response;
                if (tokenData.getToken() != null) {
                    dispatchEventToWeb(WebEvent.REFRESH_TOKEN, tokenData.getToken());
                }
            }
        }
    }

    @Override
    public void onConsentUpdate(Object response, String url) {
        if (url.equalsIgnoreCase("UpdateConsent")) {

            if (response != null && response instanceof ConsentData) {
                ConsentData consentData = (ConsentData) response;
                if (consentData.getConsent().equalsIgnoreCase("AGREE")) {
                    refreshTokenAndDispatch();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.d("HYBRID_WEB_CACHE", "onCreate: time -->" + System.currentTimeMillis() + "url --->" + "   " + url);
        // Reset so request interception stays off until this instance's first page start.
        pageStartTime = 0;
        super.onCreate(bundle);
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.setListener(this);
        // Paired with the unregister in onDestroy; the IllegalArgumentException catch there covers
        // a receiver that is not registered.
        getContext().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_hybrid_web, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isNativeLoaderTimeoutElapsed = true;
        if (nativeLoaderTimeoutHandler != null && nativeLoaderTimeoutRunnable != null) {
            nativeLoaderTimeoutHandler.removeCallbacks(nativeLoaderTimeoutRunnable);
        }
        // Like every event it is posted, so it reaches the page only if the WebView still has a
        // URL when the post runs.
        dispatchEventToWeb(WebEvent.ON_DESTROY);
        try {
            if (networkStateReceiver != null)
                getContext().unregisterReceiver(networkStateReceiver);
        } catch (IllegalArgumentException e) {
            AppLog.error("RECEIVER", "Network state receiver not registered");
        }
        DoorUtilities.getInstance().getSubscriptions().dispose();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        backClick();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchEventToWeb(WebEvent.ON_PAUSE);
    }

    @Override
    public void onPaymentInitiationFailed() {
        dispatchEventToWeb(WebEvent.UPI_APP_PAYMENT_INITIATION_FAILURE);
    }

    @Override
    public void onPaymentStatusUnAvailable() {
        dispatchEventToWeb(WebEvent.UPI_PAYMENT_STATUS_UNAVAILABLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            if (requestCode != 2201) {
                if (requestCode != 5) {
                    if (requestCode != 6) {
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        return;
                    }
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        DoorUtilities.getInstance().showToast(getString(R.string.please_allow_access_and_try_again), getContext());
                    } else {
                        downloadAndShareWithImage(shareTitle, subject, text, shareUrl);
                    }
                    return;
                }
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_allow_access_and_try_again), getActivity());
                    return;
                } else {
                    initFileDownload();
                    return;
                }
            }
            // A denial here answers the saved chooser callback with null so the page's file input
            // is not left waiting.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DoorUtilities.getInstance().showToast(getString(R.string.please_allow_access_and_try_again), getContext());
                if (filePathCallbackSaved != null) {
                    filePathCallbackSaved.onReceiveValue(null);
                    filePathCallbackSaved = null;
                }
                return;
            } else {
                openCameraIntent();
                return;
            }
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_allow_access_and_try_again), getContext());
        } else {
            shareWithImage(shareTitle, subject, text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchEventToWeb(WebEvent.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchEventToWeb(WebEvent.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the notification-settings page stops any ringtone the player is playing.
        if (url.contains("hood-webview/notification-setting")) {
            ApprovalRingtonePlayer.getInstance().stopRingtone("HybridWebFragment onStop");
        }
        dispatchEventToWeb(WebEvent.ON_STOP);
    }

    @Override
    public void onUpiAppNotAvailable() {
        dispatchEventToWeb(WebEvent.UPI_APP_NOT_AVAILABLE);
    }

    @Override
    public void onUpiPaymentFailed(String txnId, String txnRef, String status, String responseCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("txnId", txnId);
            jsonObject.put("txnRef", txnRef);
            jsonObject.put("status", status);
            jsonObject.put("responseCode", responseCode);
            dispatchEventToWeb(WebEvent.UPI_PAYMENT_FAILED, jsonObject.toString());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onUpiPaymentSubmitted(String txnId, String txnRef, String status, String responseCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("txnId", txnId);
            jsonObject.put("txnRef", txnRef);
            jsonObject.put("status", status);
            jsonObject.put("responseCode", responseCode);
            dispatchEventToWeb(WebEvent.UPI_PAYMENT_SUBMITTED, jsonObject.toString());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onUpiPaymentSuccess(String txnId, String txnRef, String status, String responseCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("txnId", txnId);
            jsonObject.put("txnRef", txnRef);
            jsonObject.put("status", status);
            jsonObject.put("responseCode", responseCode);
            dispatchEventToWeb(WebEvent.UPI_PAYMENT_SUCCESS, jsonObject.toString());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        setupWebView();
        setListeners();
        renderLoader();
    }

    @JavascriptInterface
    public void openActivity(String target) {

    }

    @JavascriptInterface
    public void openAmenitiesDetails(String data, String societyId, String equipmentId) {


        try {
            Gson gson = new Gson();
            Intent intent;

            Facility facility = gson.fromJson(data, Facility.class);
            intent = FacilitiesActivity.createIntent(getContext(), societyId, equipmentId, true, FacilitiesActivity.DeepLinkType.FACILITY, facility);
            getContext().startActivity(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @JavascriptInterface
    public void openBatteryOptimization() {
        DoorUtilities.requestBatteryOptimizationExemption(requireContext());
    }

    @JavascriptInterface
    public void openBottomSheet(String webUrl) {
        ForumNudgeBottomSheet instance = ForumNudgeBottomSheet.Companion.getInstance(webUrl);
        instance.setWebUrl(webUrl);
        instance.show(getChildFragmentManager(), "webview_banner");
    }

    @JavascriptInterface
    public void openChat(String firebaseIDjson) {
        try {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage("Please wait...");
                    String authUserId = DoorUtilities.getInstance().getAuthUserId(requireContext());
                    String socityId = DoorUtilities.getInstance().getSocietyId(requireContext());
                    DoorUtilities.getInstance().openChat(authUserId, socityId, requireActivity(), firebaseIDjson, new ChatLaunchCallback() {
                        @Override
                        public void hideLoader() {
                            if (progressDialog != null && progressDialog.isShowing() && !requireActivity().isFinishing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void launchChat(ThreadDetails threadDetails, Context context) {
                            if (!requireActivity().isFinishing()) {
                                if (!DoorUtilities.getInstance().hasNetworkConnection(context)) {
                                    DoorUtilities.getInstance().showToast(context.getString(R.string.internet_not_available), context);
                                    return;
                                }
                                if (!FirebaseChatManager.getInstance(context).isFirebaseSignedIn()) {
                                    return;
                                }
                                Intent intent = new Intent(context, ChatActivity.class);

                                if (threadDetails != null) {
                                    intent.putExtra("user_details", threadDetails);
                                }
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void showLoader() {
                            if (progressDialog != null && !progressDialog.isShowing() && !requireActivity().isFinishing())
                                progressDialog.show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }

        AppLog.error("openChat", firebaseIDjson);
    }

    @JavascriptInterface
    public void openCustomChrome(String url) {
        DoorUtilities.getInstance().openUrlInChromeTab(getActivity(), 0, url);
    }

    @JavascriptInterface
    public void openDialog(String dialogToShow) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeCarouselHelper helper = new HomeCarouselHelper();
                helper.showDialogByName(dialogToShow, getActivity().getSupportFragmentManager());
            }
        });
    }

    @JavascriptInterface
    public void openFlatNotVerifiedDialog() {
        if (getActivity() instanceof BaseScreenshotActivity)
            DoorUtilities.getInstance().showFlatNotVerifiedDialog(((BaseScreenshotActivity) getActivity()));
    }

    @JavascriptInterface
    public void openHybridActivity(String url) {
        if (url.contains("openInHybrid=true")) {
            AnalyticsStore.INSTANCE.setLastSyncTime(System.currentTimeMillis());
            HybridGenericActivity.openFromActivity(getActivity(), url);

        } else {
            DoorUtilities.openUrl(url, requireActivity());
        }
    }

    @JavascriptInterface
    public void openMap(String latitude, String longitude, String label) {
        try {
            String url;
            if (!TextUtils.isEmpty(label) && !"undefined".equalsIgnoreCase(label) && !"null".equalsIgnoreCase(label)) {
                url = "http://maps.google.com/maps?q=" + latitude + "," + longitude + "(" + label + ")";
            } else {
                url = "http://maps.google.com/maps?q=" + latitude + "," + longitude;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /** Loads a class that a page names, only from the app's own package. */
    private static Class appClass(String name) throws ClassNotFoundException {
        // The name must start with the package name plus a dot, so "pkg.X" loads while "other.X"
        // and plain "pkg" throw ClassNotFoundException.
        if (!name.startsWith(DoorAppController.getInstance().getPackageName() + ".")) {
            throw new ClassNotFoundException(name);
        }
        return Class.forName(name);
    }

    @JavascriptInterface
    public void openNativeActivity(String className) {

        try {
            Intent intent = null;
            Class aClass = appClass(className);
            intent = new Intent(getContext(), aClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            AppLog.logException(e);
        }
    }

    @JavascriptInterface
    public void openNoticeDetails(String data) {
        try {
            Gson gson = new Gson();

            Notice notice = gson.fromJson(data, Notice.class);

            Map<String, String> properties = new HashMap();
            DoorUtilities.getInstance().logEventWithExtras("NoticeBoard", "ReadNotice", properties);
            Intent intent = new Intent(getContext(), NoticeBoardDetailsActivity.class);
            intent.putExtra("notice_list_hybrid", notice.getId());
            getContext().startActivity(intent);
        } catch (Exception exception) {

            DoorUtilities.getInstance().logEventSimple("open_notice_fail");
            AppLog.logException(exception);
        }
    }

    @JavascriptInterface
    public void openPinLessDialogue() {
        try {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PinLessBottomMessageDialog.Companion.showMessageDialog(
                            getParentFragmentManager(),
                            PinLessBottomMessageDialog.Companion.getBUNDLE_VIEW_TYPE_MESSAGE()
                    );
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @JavascriptInterface
    public void openProperty(String propertyId, String propertyType) {
    }

    @JavascriptInterface
    public void openSearchList(String propertyId, String propertyType) {
    }

    @JavascriptInterface
    public void openThirdPartyLinks(String url) {
        if (url.contains("openInHybrid=true")) {
            HybridGenericActivity.openFromActivity(getActivity(), url);

        } else {
            DoorUtilities.openUrl(url, requireActivity());
        }
    }

    @JavascriptInterface
    public void openWebActivity(String url) {
        HybridGenericActivity.openFromActivity(requireActivity(), url);
    }

    @JavascriptInterface
    public void refresh() {
        if (webView != null) {
            // The reload is posted to the main looper because bridge calls arrive on a background
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                webView.reload();
            });
        }

    }

    @JavascriptInterface
    public void resize(double width, double height, boolean enabled) {
        // Only a DynamicWebFragment can resize its banner; for other instances both overloads do
        // nothing.
        if (this instanceof DynamicWebFragment) {
            ((DynamicWebFragment) this).resizeWebViewBanner(width, height, enabled);
        }
    }

    @JavascriptInterface
    public void resize(double height) {
        if (this instanceof DynamicWebFragment) {
            ((DynamicWebFragment) this).resizeWebViewBanner(null, height, null);
        }
    }

    @JavascriptInterface
    public void sendDeviceDetails() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject deviceDetails = new JSONObject();
                    deviceDetails.put("os", Build.VERSION.SDK_INT);
                    deviceDetails.put("deviceType", "Android");
                    deviceDetails.put("appVersion", "3.3.40");
                    deviceDetails.put("versionCode", 436);
                    deviceDetails.put("manufacturer", Build.MANUFACTURER);
                    deviceDetails.put("model", Build.MODEL);
                    HybridWebFragment.this.dispatchEventToWeb(WebEvent.DEVICE_DETAILS, deviceDetails.toString());
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    /**
     * @param firebaseEvent - JSON string holding "eventName" and "eventBundle"; the event is logged
     *                      when the name is not empty and the bundle parses to a map.
     */
    public void sendFirebaseEvent(String firebaseEvent) {
        try {
            JSONObject jsonObject = new JSONObject(firebaseEvent);
            String event_name = jsonObject.optString("eventName");
            String bundleStr = jsonObject.optString("eventBundle");
            Gson gson = new Gson();
            // optString gives "" for a missing key and the JSON text for a nested object, so
            // eventBundle may be a string or an object; a missing eventName skips logging.
            Map<String, String> params = gson.fromJson(bundleStr, Map.class);
            if (!event_name.isEmpty() && params != null) {
                DoorUtilities.getInstance().logEventWithParams(event_name, params);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendUserData() {


        Map<String, String> objectMap = new HashMap<>();

        objectMap.put("versionCode", "436");
        objectMap.put("versionName", "3.3.40");

        try {
            Intent intent = requireActivity().getIntent();

            // The stored society id wins; the host intent's societyId extra is only a fallback,
            // and the same rule applies to the apartment below.
            if (DoorUtilities.getInstance().getSocietyId(getContext()) != null && !DoorUtilities.getInstance().getSocietyId(getContext()).equals("")) {
                objectMap.put("societyId", "" + DoorUtilities.getInstance().getSocietyId(getContext()));
            } else if (intent.hasExtra("societyId") && !intent.getStringExtra("societyId").isEmpty()) {
                objectMap.put("societyId", intent.getStringExtra("societyId"));
            }

            if (intent.hasExtra("movementType") && !intent.getStringExtra("movementType").isEmpty()) {
                objectMap.put("movementType", intent.getStringExtra("movementType"));
            }
            if (intent.hasExtra("residentType") && !intent.getStringExtra("residentType").isEmpty()) {
                objectMap.put("residentType", intent.getStringExtra("residentType"));
            }

            // A failure inside this block, such as a detached fragment, only drops the
            // intent-based fields; the rest of the map is still sent.
            Apartment apartment = DoorUtilities.getInstance().getApartment2();
            if (apartment != null) {
                objectMap.put("apartmentId", "" + apartment.getId());
                objectMap.put("apartmentName", "" + apartment.getName());
            } else if (intent.hasExtra("apartmentId") && !intent.getStringExtra("apartmentId").isEmpty()) {
                objectMap.put("apartmentId", intent.getStringExtra("apartmentId"));
            }

        } catch (Exception e) {

            AppLog.logException(e);
        }

        objectMap.put("societyName", "" + DoorUtilities.getInstance().getSelectedSocietyName(DoorAppController.getInstance()));
        objectMap.put("societyType", DoorUtilities.getInstance().getSocietyTypeName());
        objectMap.put("phone", "" + DoorUtilities.getInstance().getUserPhoneNumber(DoorAppController.getInstance()));
        objectMap.put("userId", "" + DoorUtilities.getInstance().getUserId3(DoorAppController.getInstance()));
        objectMap.put("email", "" + DoorUtilities.getInstance().getUserEmail(DoorAppController.getInstance()));
        objectMap.put("userName", "" + DoorUtilities.getInstance().getUserName(DoorAppController.getInstance()));
        objectMap.put("manufacturer", Build.MANUFACTURER);
        objectMap.put("model", Build.MODEL);
        objectMap.put("time", "" + System.currentTimeMillis());
        objectMap.put("appName", "com.app.nobrokerhood");
        objectMap.put("firebaseId", DoorUtilities.getInstance().getAuthUserId(DoorAppController.getInstance()));
        objectMap.put("token", token);
        objectMap.put("deviceId", DeviceInfo.getInstance().getDeviceId());
        objectMap.put("personId", "" + DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance()));
        ResidentApartment residentApartment = DoorUtilities.getInstance().getSelectedApartment();
        if (residentApartment != null && residentApartment.getArea() != null)
            objectMap.put("blockName", residentApartment.getArea().getName());

        User user = DoorUtilities.getInstance().getStoredUser(DoorAppController.getInstance());
        if (user != null && user.getPerson() != null)
            objectMap.put("profilePic", user.getPerson().getPhoto());

        // Verification flags go out as the strings "true" or "false".
        objectMap.put("isFlatVerified", "" + isFlatVerified());
        objectMap.put("isUserVerified", "" + isUserVerified());

        if (DoorUtilities.getInstance().getStoredUser(DoorAppController.getInstance()) != null)
            objectMap.put("isUserAdmin", "" + DoorUtilities.getInstance().getStoredUser(DoorAppController.getInstance()).isAdminOfSelectedSociety());

        dispatchEventToWeb(WebEvent.SOCIETY_FEATURE, getSocietyFeatureMap());
        dispatchEventToWeb(WebEvent.USER_DATA, objectMap);
    }

    @JavascriptInterface
    public void setHeightOfWebBanner(int height) {
        // Read once into a local so the null check and the call use the same listener.
        SetHeightOfWebBanner bannerHeightListener = setHeightOfWebBanner;
        if (bannerHeightListener != null) {
            bannerHeightListener.setHeightOfWebBanner(height);
        }
    }

    @JavascriptInterface
    public void setImageUploadLimit(int limit) {

        Log.e("HybridWebFragment", "setImageUploadLimit function invoked with value :" + limit);
        // Values outside 1 to 19 are ignored and the previous limit stays, so 20 keeps 5 when no
        // other limit was set.
        if (limit > 0 && limit < 20) {
            imageUploadLimit = limit;
        }
    }

    public void setNudgeListener(NudgeListener listener) {
        nudgeListener = listener;
    }

    public void setOnHybridPageLoadedListener(OnHybridPageLoadedListener listener) {
        onHybridPageLoadedListener = listener;
    }

    public void setSetHeightOfWebBanner(SetHeightOfWebBanner listener) {
        setHeightOfWebBanner = listener;
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title) && getActivity().getActionBar() != null) {
                        getActivity().getActionBar().setTitle(title.trim().replace("\n", ""));
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @JavascriptInterface
    public void setVolumeLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return;
        }
        ApprovalRingtonePlayer.getInstance().setRingtoneLevel(level.toLowerCase());
    }

    public void settoggleVisibilityOfWebBanner(ToggleHeaderFoooterVisibility listener) {
        toggleHeaderFoooterVisibility = listener;
    }

    @JavascriptInterface
    public void share(String shareTitle, String subject, String text, boolean withImage) {
        if (withImage) { /* share with a screenshot */
            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {   /* PERMISSION NOT GRANTED */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                    this.shareTitle = shareTitle;
                    this.subject = subject;
                    this.text = text;
                } else {
                    shareWithImage(shareTitle, subject, text);
                }
            } else {
                shareWithImage(shareTitle, subject, text);
            }
        } else {   /* share only text*/
            if (!TextUtils.isEmpty(text)) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (TextUtils.isEmpty(subject)) {
                    subject = "";
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                String chooserTitle = TextUtils.isEmpty(shareTitle) ? "Share" : shareTitle;
                DoorUtilities.getInstance().shareText(getActivity(), text, subject, chooserTitle, false, text);
            }
        }
    }

    @JavascriptInterface
    public void shareWithUrl(String shareTitle, String subject, String text, String shareUrl) {
        DoorUtilities.getInstance().logEventSimple("HYBRID_SHARE_WITH_IMAGE");
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DoorUtilities.getInstance().logEventSimple("HYBRID_SHARE_PERMISSION_REQUIRED");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_URL);
                this.shareTitle = shareTitle;
                this.subject = subject;
                this.text = text;
                this.shareUrl = shareUrl;

            } else {
                downloadAndShareWithImage(shareTitle, subject, text, shareUrl);
            }

        } else {
            downloadAndShareWithImage(shareTitle, subject, text, shareUrl);
        }
    }

    @JavascriptInterface
    public void showAlert(String message) {
        new AlertDialog.Builder(getContext()).setMessage(message).show();
    }

    @JavascriptInterface
    public void showHideNativeLoader(final boolean isShow, String loaderUrl, final String type) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isShow) {
                        rlLoader.setVisibility(View.VISIBLE);
                        if ("json".equalsIgnoreCase(type)) {
                            rlLoader.setBackgroundColor(getResources().getColor(R.color.white));
                            lottieAnimationView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            progressImageView.setVisibility(View.GONE);
                            lottieAnimationView.removeAnimatorListener(animatorListener);
                            lottieAnimationView.setAnimationFromUrl(loaderJsonUrl);
                            lottieAnimationView.addAnimatorListener(animatorListener);
                            lottieAnimationView.setVisibility(View.VISIBLE);


                        } else if ("gif".equalsIgnoreCase(type)) {

                            progressBar.setVisibility(View.GONE);
                            Glide.with(getContext()).load(loaderUrl).into(progressImageView);
                            rlLoader.setBackgroundColor(getResources().getColor(R.color.white));
                            progressImageView.setVisibility(View.VISIBLE);
                            lottieAnimationView.setVisibility(View.GONE);
                        }
                    } else {
                        rlLoader.setVisibility(View.GONE);
                        loaderText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showToast(String color, String message, int duration) {
        if ("green".equalsIgnoreCase(color)) {
            DoorUtilities.getInstance().showGreenToast(message, getContext());
        } else if ("red".equalsIgnoreCase(color)) {
            DoorUtilities.getInstance().showToast(message, getContext());
        }
    }

    @JavascriptInterface
    public void showToolbar() {
        if (actionBarView != null) {
            actionBarView.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void showUserNotVerifiedAlert() {
        DoorUtilities.getInstance().showVerificationAlert(getContext());
    }

    @JavascriptInterface
    public void startDownload(String mimeType, String fileUrl) {
        initFileDownload(mimeType, fileUrl);
    }

    @JavascriptInterface
    public void startUpiPayment(String payeeVpa, String upiId) {
        try {
            upiPayment.setListener(this);
            upiPayment.setListener(this);
            upiPayment.startPayment(payeeVpa, upiId);
        } catch (Exception e) {
            AppLog.logException(new Exception(e));
        }
    }

    @JavascriptInterface
    public void toggleActionBar(final boolean value) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity().getActionBar() != null) {
                        if (value) {
                            getActivity().getActionBar().show();
                        } else {
                            getActivity().getActionBar().hide();
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @JavascriptInterface
    public void toggleNativeBackPress(boolean useNativeBackPress) {
        this.useNativeBackPress = useNativeBackPress;
    }

    @JavascriptInterface
    public void toggleQuickActionButtonVisibility(final boolean isVisible) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HybridWebFragment.this.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) HybridWebFragment.this.getActivity()).setQuickActionVisibility(isVisible);
                }
            }
        });
    }

    @JavascriptInterface
    public void toggleVisibilityOfWebBanner(String visibility) {
        toggleHeaderFoooterVisibility.toggleVisibilityOfWebBanner(visibility);
    }

    /**
     * A full-screen host, or any host outside the home screen, gets MATCH_PARENT height. The home
     * screen otherwise gets WRAP_CONTENT, so true always fills while false on home wraps. New
     * params are created only when none exist and a full-screen host is requested.
     */
    public void updateWebViewHeight(Boolean isForFullWebActivity) {
        try {
            if (webView != null) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                if (layoutParams == null && isForFullWebActivity) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(layoutParams);
                    webView.requestLayout();
                } else {
                    {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (PrefsManager.getInstance().getBoolean(getContext(), "ISHOME", false) && !isForFullWebActivity) {
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        webView.requestLayout();
                    }

                }
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created; it handles the forum screen opened through openNativeActivity.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A successful result passes RESULT_OK to the host and closes it; code 4004 is passed
            // on while the host stays open.
            if (result.getResultCode() == Activity.RESULT_OK) {
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            } else if (result.getResultCode() == 4004) {
                requireActivity().setResult(4004);
            }
        }
    });

    /**
     * Called by closeNudgeIfOpened when the page asks to close a nudge.
     */
    public interface NudgeListener {
        void onClose();
    }

    /**
     * Receives banner heights reported by the page through setHeightOfWebBanner.
     */
    public interface SetHeightOfWebBanner {
        void setHeightOfWebBanner(int height);
    }

    /**
     * Receives the visibility string that the page passes to toggleVisibilityOfWebBanner.
     */
    public interface ToggleHeaderFoooterVisibility {
        void toggleVisibilityOfWebBanner(String visibility);
    }
    /**
     * Named instance; hardware acceleration is always requested here.
     */
    public static HybridWebFragment getInstance(String url, String fragmentName) {
        HybridWebFragment hybridWebFragment = new HybridWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("fragmentName", fragmentName);
        bundle.putBoolean("HARDWARE_ACCELERATED", true);
        hybridWebFragment.setArguments(bundle);
        return hybridWebFragment;
    }

    /**
     * Builds the argument bundle that getBundleData reads in onAttach.
     */
    public static HybridWebFragment getInstance(String url, boolean hardwareAccelerated) {
        HybridWebFragment hybridWebFragment = new HybridWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("fragmentName", "");
        bundle.putBoolean("HARDWARE_ACCELERATED", hardwareAccelerated);
        hybridWebFragment.setArguments(bundle);
        return hybridWebFragment;
    }

    /**
     * An empty map becomes "{}", so events without data still pass an object to the page.
     */
    private void dispatchEventToWeb(WebEvent webEvent) {
        dispatchEventToWeb(webEvent, new HashMap());
    }

    /**
     * The map becomes a JSON object literal placed straight into the call, so {"a":"1"} gives
     * dispatchEvent('name', {"a":"1"}); JSONObject escapes the values. It is skipped while the
     * WebView has no URL.
     */
    public void dispatchEventToWeb(final WebEvent webEvent, final Map<String, String> map) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                        String jsonString = new JSONObject(map).toString();
                        if (jsonString != null) {
                            webView.loadUrl("javascript:window.mobile.dispatchEvent('" + webEvent.getEventName() + "', " + jsonString + ")");
                        } else {
                            webView.loadUrl("javascript:window.mobile.dispatchEvent('" + webEvent.getEventName() + "')");
                        }
                        consoleLog(webEvent.getEventName() + ": " + map.toString());
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void openBottomSheet(final String webUrl, final boolean cancelable) {
        ForumNudgeBottomSheet instance = ForumNudgeBottomSheet.Companion.getInstance(webUrl);
        instance.setWebUrl(webUrl);
        instance.setCancelableFromOutside(cancelable);
        instance.show(getChildFragmentManager(), "webview_banner");
    }


    @JavascriptInterface
    public void showLoader(final boolean value) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rlLoader != null) {
                        if (value) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressImageView.setVisibility(View.GONE);
                            lottieAnimationView.setVisibility(View.GONE);
                            rlLoader.setVisibility(View.VISIBLE);

                        } else {
                            rlLoader.setVisibility(View.GONE);
                            useNativeBackPress=false;
                            toggleError(false);
                        }
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void openNativeActivity(final String activityName, String extrasList) {

        try {
            Class aClass = appClass(activityName);
            final Intent intent = new Intent(getContext(), aClass);
            if (!TextUtils.isEmpty(extrasList)) {
                Gson gson = new Gson();
                JSONArray extrasArray = new JSONArray(extrasList);
                for (int i = 0; i < extrasArray.length(); i++) {
                    JSONObject obj = extrasArray.optJSONObject(i);
                    String key = obj.optString("key");
                    String value = obj.optString("value");
                    String className = obj.optString("className");
                    String fragmentName = obj.optString("fragmentName");
                    if (!TextUtils.isEmpty(className)) { // so value is marked as custom object
                        Class aClass1 = appClass(className);
                        Object object = gson.fromJson(value, aClass1);
                        if (object instanceof Serializable) {
                            intent.putExtra(key, (Serializable) object);
                        } else if (object instanceof Parcelable) {
                            intent.putExtra(key, (Parcelable) object);
                        }
                    }
                    if (!TextUtils.isEmpty(fragmentName)) {
                        intent.putExtra("fragment_name_to_open", fragmentName);
                    }
                }
            }
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // HomeActivity is not started. The fragmentCount extra, or action_item1 when
                    // it is empty, is read as an R.id field name by reflection to select a
                    // bottom-navigation item. A bad name or a host that is not HomeActivity shows
                    // a toast.
                    if (activityName.contains("HomeActivity")) {
                        try {
                            String fragmentCount = "action_item1";
                            if (!TextUtils.isEmpty(intent.getStringExtra("fragmentCount"))) {
                                fragmentCount = intent.getStringExtra("fragmentCount");
                            }
                            Class clazz = R.id.class;
                            Field field = clazz.getField(fragmentCount);
                            int id = field.getInt(null);
                            ((HomeActivity) getContext()).featureName = intent.getStringExtra("feature_name");
                            ((HomeActivity) getContext()).bottomNavigation.setSelectedItemId(id);
                        } catch (Exception e) {
                            DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getContext());
                            e.printStackTrace();
                        }

                    } else if (activityName.contains(StartNewForumActivity.class.getName())) {
                        // The forum screen goes through resultLauncher so its result can close
                        // this host.
                        AppLog.info("HybridWebFragment", "Result Activity Called...");
                        resultLauncher.launch(intent);
                    } else {
                        startActivity(intent);
                    }

                }
            });

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    @JavascriptInterface
    public void openBottomSheet(final String webUrl, final boolean cancelable, final boolean showNativeCross) {
        ForumNudgeBottomSheet instance = ForumNudgeBottomSheet.Companion.getInstance(webUrl);
        instance.setWebUrl(webUrl);
        instance.setCancelableFromOutside(cancelable);
        instance.showNativeCrossButton(showNativeCross);
        instance.show(getChildFragmentManager(), "webview_banner");
    }

    /**
     * The stored request is enqueued on a new thread; without a stored request nothing happens.
     */
    private void initFileDownload() {
        if (request != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager dm = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    if (dm != null) {
                        dm.enqueue(request);
                    }
                }
            }).start();
        }
    }

}
