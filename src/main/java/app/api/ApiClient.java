/*
 * Sends the app's server requests, one method per endpoint, each building a URL or form from its
 * arguments and the current society, user and apartment ids. Nearly every call goes through send:
 * the answer is parsed into a given type, a per-call Result turns it into the value to deliver or
 * SKIP, and a flag decides whether failures reach the callback. Calls that post a JSON body use
 * postJson instead, which manages its own loading dialog. Answers are delivered through the
 * callback and apiName fields as they stand when the answer arrives, so setCallback and the calls
 * that take a Callback also redirect answers still pending.
 */
package app.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.models.AdminReferralData;
import com.app.nobrokerhood.models.CallLogResponse;
import com.app.nobrokerhood.models.ConsentData;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.ForumReplyModel;
import com.app.nobrokerhood.models.FrequentVisitorResponse;
import com.app.nobrokerhood.models.NotifyFrequentRequest;
import com.app.nobrokerhood.models.PostNoticeApartmentResponse;
import com.app.nobrokerhood.models.PostNoticeBlocksResponse;
import com.app.nobrokerhood.models.PostPollRequest;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.RetrieveShortUrlResponse;
import com.app.nobrokerhood.models.ServicePaymentResponse;
import com.app.nobrokerhood.models.ShortUrlNoticeResponse;
import com.app.nobrokerhood.models.ShortUrlProfileResponse;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.models.TokenData;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.models.WhatsNewResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvilix.PinlessAmenityListResponseModel;
import com.syvilix.PinlessAmenityModel;
import com.syvilix.PinlessClassListResponseModel;
import com.syvilix.guardlistmodel.GuardListResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.core.AppSession;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import network.ResponseListener;
import prefs.PrefsManager;

/**
 * The app's named server calls. Each sends one request through ApiRequest and hands the result to
 * the Callback given at construction (or by setCallback), together with the apiName it was made
 * with, so one screen can tell its calls apart. A failed call reports null. Calls that are given
 * a FragmentManager show the loading dialog while they run. Some answers are also kept in the
 * preferences, where other screens read them (notice types, referral data, company lists, token).
 */
public class ApiClient {

    /**
     * Used as the log tag for failures and as the fragment tag of the dialog postJson shows.
     */
    private static final String TAG = "ApiClient";
    /**
     * Title shown in the loading dialog by both send and postJson.
     */
    private static final String WAIT = "Please wait...";

    /** Receives the answer of a call (null when it failed) and the apiName of the client. */
    public interface Callback {
        /**
         * The runtime type of response differs per call, so a receiver handling several calls has
         * to tell them apart, for example by apiName.
         */
        void onCallBack(Object response, String apiName);
    }

    /** Turns the parsed answer into what the Callback receives, or SKIP to tell it nothing. */
    private interface Result<T> {
        /**
         * Called only for a non-null parsed answer. Returning null makes the answer count as a
         * failure, which is delivered only when reportFailure is true.
         */
        Object from(T response);
    }

    /**
     * Compared by identity, so no parsed answer can ever be mistaken for it.
     */
    private static final Object SKIP = new Object();

    private final Gson gson = new Gson();
    /**
     * Null unless given; context() then falls back to DoorAppController.getInstance(). Several
     * calls overwrite it with a non-null argument, which then stays for all later calls.
     */
    private Context context;
    /**
     * Read when each answer arrives, not when the call is made; while null, answers are parsed and
     * their side effects still run but nothing is delivered.
     */
    private Callback callback;
    /**
     * Passed back with every answer so one receiver can serve several clients.
     */
    private String apiName;

    public ApiClient() {
    }

    public ApiClient(Context context) {
        this.context = context;
    }

    public ApiClient(Callback callback, String apiName) {
        this.callback = callback;
        this.apiName = apiName;
    }

    public ApiClient(Context context, Callback callback, String apiName) {
        this.context = context;
        this.callback = callback;
        this.apiName = apiName;
    }

    /**
     * Replaces the receiver of every later answer, including answers to calls already sent.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // ------------------------------------------------------------------ plumbing

    private Context context() {
        return context != null ? context : DoorAppController.getInstance();
    }

    private String societyId() {
        return DoorUtilities.getInstance().getSocietyId(context());
    }

    private String userId() {
        return DoorUtilities.getInstance().getAuthUserId(context());
    }

    private String apartmentId() {
        // Returns an empty string, not null, when the session has no apartment, so params still
        // keeps the key.
        return AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "";
    }

    private void deliver(Object response) {
        if (callback != null) {
            callback.onCallBack(response, apiName);
        }
    }

    /**
     * Sends the request and gives the Callback what result makes of the answer; a failure gives
     * null unless reportFailure is false.
     */
    private <T> void send(String url, Map<String, String> params, int method, Class<T> type,
                          FragmentManager fragmentManager, final Result<T> result, final boolean reportFailure) {
        // The listener captures result and reportFailure per call but reads callback and apiName
        // only at delivery time.
        ResponseListener<T> listener = new ResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                Object value = response == null ? null : result.from(response);
                // SKIP is never delivered. Null is delivered only when reportFailure is true;
                // otherwise only real values get through. Example: a Result returning null under
                // reportFailure false leaves the callback silent.
                if (value != SKIP && (value != null || reportFailure)) {
                    deliver(value);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Failures are logged whether or not they are reported to the callback.
                AppLog.error(TAG, apiName + " failed: " + error);
                if (reportFailure) {
                    deliver(null);
                }
            }
        };
        ApiRequest<T> request = new ApiRequest<>(url, params, method, listener, type);
        // Only calls given a FragmentManager show the dialog; the paged calls pass one for page 1
        // only, so later pages load without it.
        if (fragmentManager != null) {
            request.executeWithDialog(WAIT, fragmentManager);
        } else {
            request.execute();
        }
    }

    /**
     * Default form: failures are reported as null.
     */
    private <T> void send(String url, Map<String, String> params, int method, Class<T> type,
                          FragmentManager fragmentManager, Result<T> result) {
        send(url, params, method, type, fragmentManager, result, true);
    }

    /** The answer as it came. */
    private static <T> Result<T> same() {
        // Delivers the parsed model unchanged.
        return new Result<T>() {
            @Override
            public Object from(T response) {
                return response;
            }
        };
    }

    /** The "data" member of an answer {"sts", "msg", "data"} as type, or null when sts is not 1. */
    private <T> T dataOf(JsonObject answer, Class<T> type) {
        JsonElement data = answer.get("data");
        // A failing sts, a missing data member or a JSON null all yield null rather than an empty
        // object.
        if (!isSuccess(answer) || data == null || data.isJsonNull()) {
            return null;
        }
        return gson.fromJson(data, type);
    }

    private static boolean isSuccess(JsonObject answer) {
        JsonElement sts = answer.get("sts");
        // sts must be present, a JSON primitive and equal to 1; anything else counts as failure.
        return sts != null && sts.isJsonPrimitive() && sts.getAsInt() == 1;
    }

    /** Keeps the "data" member of a successful answer as JSON under key, and returns it. */
    private JsonElement keepData(JsonObject answer, String key) {
        JsonElement data = answer.get("data");
        if (!isSuccess(answer) || data == null || data.isJsonNull()) {
            return null;
        }
        // Stores the JSON text of data; a failing answer stores nothing and leaves the previously
        // kept value in place.
        PrefsManager.getInstance().putString(context(), key, data.toString());
        return data;
    }

    private static String encode(String value) {
        // Null becomes an empty segment; other values are percent-encoded by Uri.encode before
        // being placed in a URL.
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Takes alternating keys and values; pairs with a null value are dropped, an odd trailing key
     * is ignored, and a repeated key keeps its last value. Example: params("a", "1", "b", null)
     * gives {a=1}.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    private void postJson(String url, Object body, FragmentManager fragmentManager, final boolean reportFailure) {
        // The dialog is created even when no FragmentManager is given; hide then finds it not
        // added and does nothing.
        final LoadingDialogFragment dialog = new LoadingDialogFragment();
        if (fragmentManager != null) {
            Bundle args = new Bundle();
            args.putString("TITLE", WAIT);
            dialog.setArguments(args);
            dialog.show(fragmentManager, TAG);
        }
        ResponseListener<Response> listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                hide(dialog);
                // Same rule as in send: a null answer reaches the callback only when failures are
                // reported.
                if (response != null || reportFailure) {
                    deliver(response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hide(dialog);
                AppLog.error(TAG, apiName + " failed: " + error);
                if (reportFailure) {
                    deliver(null);
                }
            }
        };
        try {
            // The body is serialised by Gson and re-parsed into a JSONObject for postJson; the
            // form map stays empty.
            new ApiRequest<>(url, new HashMap<String, String>(), Request.Method.POST, listener, Response.class)
                    .postJson(new JSONObject(gson.toJson(body)));
        } catch (JSONException e) {
            // A body that cannot become a JSONObject takes the same path as a network error: the
            // dialog is hidden, the failure is logged and null is delivered if reported.
            listener.onError(new VolleyError(e));
        }
    }

    private static void hide(LoadingDialogFragment dialog) {
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state;
        // a dialog that was never shown is skipped.
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    // ------------------------------------------------------------------ short links

    private void generateShortUrl(String prefix, Map<String, String> values) {
        // The encoded prefix completes the generator URL's path, and each value becomes a query
        // parameter.
        Uri.Builder builder = Uri.parse(ApiUrls.shortCodeGenerateUrl + encode(prefix)).buildUpon();
        // appendQueryParameter encodes each key and value; null values were already removed by
        // params.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        send(builder.build().toString(), new HashMap<String, String>(), Request.Method.GET,
                ShortUrlResponse.class, null, ApiClient.<ShortUrlResponse>same());
    }

    /**
     * The society always comes from the session; the other fields come from the caller.
     */
    public void createNoticeShortUrl(String prefix, String type, String noticeId, String subject, String apartmentId) {
        generateShortUrl(prefix, params("type", type, "noticeId", noticeId, "title", subject,
                "apartmentId", apartmentId, "societyId", societyId()));
    }

    public void createServiceShortUrl(String serviceId, String name, String serviceType, String type, String prefix) {
        generateShortUrl(prefix, params("serviceId", serviceId, "name", name, "serviceType", serviceType,
                "type", type, "societyId", societyId()));
    }

    /**
     * Unlike the notice and service links, the societyId here is supplied by the caller.
     */
    public void createForumShortUrl(String forumId, String societyId, String title, String source) {
        generateShortUrl("g/forum", params("forumId", forumId, "societyId", societyId, "title", title,
                "source", source));
    }

    /**
     * Same endpoint and prefix as createForumShortUrl, but sends message where that sends title.
     */
    public void shortenUrl(String forumId, String societyId, String message, String source) {
        generateShortUrl("g/forum", params("forumId", forumId, "societyId", societyId, "message", message,
                "source", source));
    }

    public void retrieveShortUrl(String code) {
        send(ApiUrls.shortCodeRetrieveUrl + encode(code), new HashMap<String, String>(), Request.Method.GET,
                RetrieveShortUrlResponse.class, null, ApiClient.<RetrieveShortUrlResponse>same());
    }

    /**
     * Same URL as retrieveShortUrl; only the model the answer is parsed into differs.
     */
    public void fetchShortUrlProfile(String code) {
        send(ApiUrls.shortCodeRetrieveUrl + encode(code), new HashMap<String, String>(), Request.Method.GET,
                ShortUrlProfileResponse.class, null, ApiClient.<ShortUrlProfileResponse>same());
    }

    public void fetchShortUrlNotice(String code) {
        send(ApiUrls.shortCodeRetrieveUrl + encode(code), new HashMap<String, String>(), Request.Method.GET,
                ShortUrlNoticeResponse.class, null, ApiClient.<ShortUrlNoticeResponse>same());
    }

    // ------------------------------------------------------------------ notifications

    /** Tells the server what became of a push (RECEIVED, OPENED, DISMISS). */
    public void trackNotificationStatus(String uniqueCode, String status) {
        send(ApiUrls.notificationStatusUpdateUrl, params("uniqueCode", uniqueCode, "status", status),
                Request.Method.POST, Response.class, null, ApiClient.<Response>same());
    }

    /** Asks the server to send this device a test notification. */
    public void sendTroubleshootNotification() {
        // The format string receives the user id first and the society id second.
        String url = String.format(Locale.ENGLISH, ApiUrls.troubleshootUrl, userId(), societyId());
        send(url, new HashMap<String, String>(), Request.Method.GET, Response.class, null, ApiClient.<Response>same());
    }

    // ------------------------------------------------------------------ admin and notices

    public void fetchNoticeTypes(Context context) {
        // A non-null context replaces the stored one for this call and for every later call.
        if (context != null) {
            this.context = context;
        }
        send(ApiUrls.noticeTypeEnumsUrl, new HashMap<String, String>(), Request.Method.GET, JsonObject.class, null,
                new Result<JsonObject>() {
                    @Override
                    public Object from(JsonObject answer) {
                        // The callback receives the raw data element, or null on failure.
                        return keepData(answer, "notice_type");
                    }
                });
    }

    public void fetchNoticeRecipientTypes(Context context) {
        if (context != null) {
            this.context = context;
        }
        send(ApiUrls.noticeRecipientEnumsUrl, new HashMap<String, String>(), Request.Method.GET, JsonObject.class, null,
                new Result<JsonObject>() {
                    @Override
                    public Object from(JsonObject answer) {
                        return keepData(answer, "notice_recipient");
                    }
                });
    }

    /** Referral banner texts, cities and designations, kept as "adminRefMetaData". */
    public void fetchReferralData(FragmentManager fragmentManager) {
        // The society id is appended as the only query parameter.
        send(ApiUrls.referralMetaDataUrl + "?societyId=" + encode(societyId()), new HashMap<String, String>(),
                Request.Method.GET, JsonObject.class, fragmentManager, new Result<JsonObject>() {
                    @Override
                    public Object from(JsonObject answer) {
                        // The same data is both kept as JSON text and returned parsed into
                        // AdminReferralData.
                        JsonElement data = keepData(answer, "adminRefMetaData");
                        return data == null ? null : gson.fromJson(data, AdminReferralData.class);
                    }
                });
    }

    public void fetchNoticeBlocks(Context context, int pageSize, int page, String query, FragmentManager fragmentManager) {
        // Arguments are passed in the order society id, page, page size.
        String url = String.format(Locale.ENGLISH, ApiUrls.blockNamesIdsUrl, societyId(), page, pageSize);
        if (!TextUtils.isEmpty(query)) {
            url += "&query=" + encode(query);
        }
        // The dialog is shown for page 1 only.
        send(url, new HashMap<String, String>(), Request.Method.GET, PostNoticeBlocksResponse.class,
                page == 1 ? fragmentManager : null, ApiClient.<PostNoticeBlocksResponse>same());
    }

    public void fetchNoticeApartments(Context context, int pageSize, int page, String query, FragmentManager fragmentManager) {
        String url = String.format(Locale.ENGLISH, ApiUrls.apartmentNamesIdsUrl, societyId(), page, pageSize);
        if (!TextUtils.isEmpty(query)) {
            url += "&query=" + encode(query);
        }
        send(url, new HashMap<String, String>(), Request.Method.GET, PostNoticeApartmentResponse.class,
                page == 1 ? fragmentManager : null, ApiClient.<PostNoticeApartmentResponse>same());
    }

    /** A request from the society's committee to the support team. */
    public void sendMcRequest(FragmentManager fragmentManager, String category, String subCategory, String description, User user) {
        // Uses the given user's id, or the session user when user is null.
        send(ApiUrls.feedbackSupportUrl, params("category", category, "subCategory", subCategory,
                        "description", description, "userId", user != null ? user.getId() : userId()),
                Request.Method.POST, Response.class, fragmentManager, new Result<Response>() {
                    @Override
                    public Object from(Response response) {
                        // An answer whose sts is not 1 becomes null, so the callback sees it as a
                        // failure.
                        return response.getSts() == 1 ? response : null;
                    }
                });
    }

    // ------------------------------------------------------------------ community

    public void postPoll(FragmentManager fragmentManager, PostPollRequest request, boolean isEdit) {
        // The callback only hears of a poll that was saved.
        postJson(isEdit ? ApiUrls.pollEditUrl : ApiUrls.pollCreateUrl, request, fragmentManager, false);
    }

    /** The poll menu of the society, kept as "POLL_MENU". */
    public void fetchPollsMenu(Context context) {
        if (context != null) {
            this.context = context;
        }
        // The poll menu is per society, so the society id is formatted into the URL.
        String url = String.format(Locale.ENGLISH, ApiUrls.pollMenuUrl, societyId());
        send(url, new HashMap<String, String>(), Request.Method.GET, JsonObject.class, null, new Result<JsonObject>() {
            @Override
            public Object from(JsonObject answer) {
                return keepData(answer, "POLL_MENU");
            }
        });
    }

    /**
     * Shared by the forum and reply reports. The society and user ids are added last, so they
     * overwrite any same keys in values.
     */
    private void report(Map<String, String> values, Context context, FragmentManager fragmentManager) {
        if (context != null) {
            this.context = context;
        }
        values.put("societyId", societyId());
        values.put("userId", userId());
        send(ApiUrls.forumReportUrl, values, Request.Method.POST, Response.class, fragmentManager, new Result<Response>() {
            @Override
            public Object from(Response response) {
                // Any non-empty message is shown as a toast, whether the report succeeded or not,
                // and the answer is delivered either way.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    DoorUtilities.getInstance().showToast(response.getMsg(), context());
                }
                return response;
            }
        });
    }

    public void reportForum(ForumQuestionModel forum, Context context, FragmentManager fragmentManager) {
        report(params("forumId", forum.getFirebaseKey(), "type", "FORUM"), context, fragmentManager);
    }

    /**
     * Sends exactly the same request as reportForum.
     */
    public void reportForumAbuse(ForumQuestionModel forum, Context context, FragmentManager fragmentManager) {
        reportForum(forum, context, fragmentManager);
    }

    public void reportReply(ForumReplyModel reply, ForumQuestionModel forum, Context context, FragmentManager fragmentManager) {
        report(params("forumId", forum.getFirebaseKey(), "replyId", reply.getFirebaseKey(), "type", "REPLY"),
                context, fragmentManager);
    }

    // ------------------------------------------------------------------ profile and documents

    public void requestOtpMail(String personId, String email, FragmentManager fragmentManager) {
        // The email is percent-encoded because it is placed inside the URL.
        String url = String.format(Locale.ENGLISH, ApiUrls.emailUpdateOtpUrl, personId, encode(email));
        send(url, new HashMap<String, String>(), Request.Method.GET, Response.class, fragmentManager, ApiClient.<Response>same());
    }

    public void verifyOtpMail(String personId, FragmentManager fragmentManager, String email, String otp) {
        String url = String.format(Locale.ENGLISH, ApiUrls.personEmailUrl, personId);
        // Email and OTP go in the POST form; only the person id goes into the URL.
        send(url, params("email", email, "otp", otp), Request.Method.POST, Response.class, fragmentManager,
                new Result<Response>() {
                    @Override
                    public Object from(Response response) {
                        // The callback hears only a successful verification. On a failing sts the
                        // server's message is shown as a toast and nothing is delivered. Network
                        // errors are logged only, since reportFailure is false.
                        if (response.getSts() == 1) {
                            return response;
                        }
                        DoorUtilities.getInstance().showToast(response.getMsg(), context());
                        return SKIP;
                    }
                }, false);
    }

    public void deleteRentalAgreement(FragmentManager fragmentManager, DocumentModel document, String documentId) {
        // Only the document id is sent, encoded into the URL.
        String url = String.format(Locale.ENGLISH, ApiUrls.rentalAgreementDeleteUrl, encode(documentId));
        send(url, new HashMap<String, String>(), Request.Method.POST, Response.class, fragmentManager,
                new Result<Response>() {
                    @Override
                    public Object from(Response response) {
                        // Failing answers and errors never reach the callback.
                        return response.getSts() == 1 ? response : SKIP;
                    }
                }, false);
    }

    /** Turns the WhatsApp alerts on or off; the choice is kept as "isWhatsApp_enabled". */
    public void updateWhatsAppAlertStatus(FragmentManager fragmentManager, final boolean enabled) {
        send(ApiUrls.whatsappConsentUpdateUrl, params("userId", userId(), "consent", String.valueOf(enabled)),
                Request.Method.POST, Response.class, fragmentManager, new Result<Response>() {
                    @Override
                    public Object from(Response response) {
                        // The stored flag changes only on success; the answer is delivered either
                        // way so the caller can react to a failure.
                        if (response.getSts() == 1) {
                            PrefsManager.getInstance().putBoolean(context(), "isWhatsApp_enabled", enabled);
                        }
                        return response;
                    }
                });
    }

    public void fetchCallLogs(FragmentManager fragmentManager, int page, int pageSize) {
        String url = String.format(Locale.ENGLISH, ApiUrls.p2pCallLogUrl, userId(), page, pageSize);
        // Paged by the user's id; the dialog is shown for page 1 only.
        send(url, new HashMap<String, String>(), Request.Method.GET, CallLogResponse.class,
                page == 1 ? fragmentManager : null, ApiClient.<CallLogResponse>same());
    }

    /** What is new in this version; null when there is nothing to show. */
    public void fetchWhatsNew(boolean showDialog, FragmentManager fragmentManager) {
        // The app's version code and the society id select the content.
        String url = String.format(Locale.ENGLISH, ApiUrls.whatsNewUrl,
                DoorUtilities.getInstance().getAppVersionCode(), societyId());
        send(url, new HashMap<String, String>(), Request.Method.GET, JsonObject.class,
                showDialog ? fragmentManager : null, new Result<JsonObject>() {
                    @Override
                    public Object from(JsonObject answer) {
                        JsonElement data = answer.get("data");
                        // Example: data of [] or {} counts as empty and yields null, just as a
                        // missing or null data member does.
                        boolean empty = data == null || data.isJsonNull()
                                || (data.isJsonArray() && data.getAsJsonArray().size() == 0)
                                || (data.isJsonObject() && data.getAsJsonObject().size() == 0);
                        // On success the whole answer, not only its data member, is parsed into
                        // WhatsNewResponse.
                        return !isSuccess(answer) || empty ? null : gson.fromJson(answer, WhatsNewResponse.class);
                    }
                });
    }

    // ------------------------------------------------------------------ web features

    /** A token for a web feature, kept as "token_data" until it expires. */
    public void fetchToken(String url) {
        send(url, new HashMap<String, String>(), Request.Method.GET, JsonObject.class, null, new Result<JsonObject>() {
            @Override
            public Object from(JsonObject answer) {
                // A failing answer or a missing data member yields null, which is stored nowhere
                // and delivered as a failure.
                TokenData token = dataOf(answer, TokenData.class);
                if (token != null) {
                    PrefsManager.getInstance().putObject(context(), "token_data", token);
                }
                return token;
            }
        });
    }

    public void fetchConsent(String brandId, String supplier) {
        // Supplier and brand are encoded into the URL and the last argument is a fixed literal.
        String url = String.format(Locale.ENGLISH, ApiUrls.consentGetUrl, encode(supplier), encode(brandId), "hood");
        send(url, new HashMap<String, String>(), Request.Method.GET, JsonObject.class, null, new Result<JsonObject>() {
            @Override
            public Object from(JsonObject answer) {
                return dataOf(answer, ConsentData.class);
            }
        });
    }

    /**
     * Everything travels in the URL; the POST form is empty. The answer's data is read as
     * ConsentData, as in fetchConsent.
     */
    public void updateConsent(String brandName, String supplier, String consent) {
        String url = String.format(Locale.ENGLISH, ApiUrls.consentUpdateUrl, encode(supplier), encode(brandName),
                encode(consent), "hood");
        send(url, new HashMap<String, String>(), Request.Method.POST, JsonObject.class, null, new Result<JsonObject>() {
            @Override
            public Object from(JsonObject answer) {
                return dataOf(answer, ConsentData.class);
            }
        });
    }

    // ------------------------------------------------------------------ gate

    /** Cab or delivery companies of the society, kept under key. */
    public void fetchEnum(String type, final String key) {
        // The key is chosen by the caller, so each type can be kept under its own preference.
        String url = String.format(Locale.ENGLISH, ApiUrls.typesSocietyUrl, encode(type), societyId());
        send(url, new HashMap<String, String>(), Request.Method.GET, JsonObject.class, null, new Result<JsonObject>() {
            @Override
            public Object from(JsonObject answer) {
                return keepData(answer, key);
            }
        });
    }

    public void fetchPendingVisitors(FragmentManager fragmentManager, String apartmentId, String userId, String query,
                                     int page, String fromTime, String toTime) {
        // Uri.Builder encodes every value. Apartment, user and page are always sent, and the
        // optional filters only when non-empty.
        Uri.Builder builder = Uri.parse(ApiUrls.frequentVisitUrl).buildUpon()
                .appendQueryParameter("apartmentId", apartmentId)
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("page", String.valueOf(page));
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        if (!TextUtils.isEmpty(fromTime)) {
            builder.appendQueryParameter("fromTime", fromTime);
        }
        if (!TextUtils.isEmpty(toTime)) {
            builder.appendQueryParameter("toTime", toTime);
        }
        // The dialog is shown for page 1 only.
        send(builder.build().toString(), new HashMap<String, String>(), Request.Method.GET, FrequentVisitorResponse.class,
                page == 1 ? fragmentManager : null, ApiClient.<FrequentVisitorResponse>same());
    }

    /** Creates a frequent entry, or with isEdit changes the one with visitId. */
    public void notifyGateFrequent(FragmentManager fragmentManager, NotifyFrequentRequest request, boolean isEdit, String visitId) {
        // Example: isEdit with an empty visitId still posts to the create URL.
        String url = isEdit && !TextUtils.isEmpty(visitId)
                ? String.format(Locale.ENGLISH, ApiUrls.frequentVisitByIdUrl, visitId)
                : ApiUrls.frequentVisitUrl;
        // Failures are reported, so the callback gets null when the save fails.
        postJson(url, request, fragmentManager, true);
    }

    // ------------------------------------------------------------------ pinless entry

    public void fetchPinlessAmenities(Callback callback) {
        // Replaces the client's callback for this and every later answer, including answers still
        // pending from earlier calls.
        this.callback = callback;
        String url = String.format(Locale.ENGLISH, ApiUrls.pinlessAmenityDoorsUrl, societyId());
        send(url, new HashMap<String, String>(), Request.Method.GET, PinlessAmenityListResponseModel.class, null,
                ApiClient.<PinlessAmenityListResponseModel>same());
    }

    public void fetchGuardList(Callback callback) {
        this.callback = callback;
        String url = String.format(Locale.ENGLISH, ApiUrls.guardsInsideUrl, societyId());
        send(url, new HashMap<String, String>(), Request.Method.GET, GuardListResponseModel.class, null,
                ApiClient.<GuardListResponseModel>same());
    }

    public void fetchPinlessClasses(PinlessAmenityModel amenity, FragmentManager fragmentManager) {
        // amenity must be non-null because its id is read here; the society and apartment ids are
        // appended as query parameters.
        String url = String.format(Locale.ENGLISH, ApiUrls.pinlessClassesUrl, encode(amenity.getAmenityId()))
                + "?societyId=" + encode(societyId()) + "&apartmentId=" + encode(apartmentId());
        send(url, new HashMap<String, String>(), Request.Method.GET, PinlessClassListResponseModel.class,
                fragmentManager, ApiClient.<PinlessClassListResponseModel>same());
    }

    /** Reports the outcome of a pinless entry at the amenity's door. */
    public void validateBeaconEntry(Callback callback, String amenityId, String classId, String macId, String status) {
        this.callback = callback;
        // Nothing is delivered on error or on a null answer, because reportFailure is false.
        send(ApiUrls.pinlessValidateEntryUrl, params("amenityId", amenityId, "classId", classId, "macId", macId,
                        "status", status, "apartmentId", apartmentId(), "userId", userId()),
                Request.Method.POST, Response.class, null, ApiClient.<Response>same(), false);
    }

    // ------------------------------------------------------------------ daily help payments

    /** Records a payment to a daily help; the callback gets the payment (its id starts a UPI payment). */
    public void createServicePayment(Context context, String paymentMethod, String amount, String description,
                                     String serviceId, FragmentManager fragmentManager) {
        if (context != null) {
            this.context = context;
        }
        // The service id appears both at the end of the URL and in the form.
        send(ApiUrls.servantTransactionUrl + encode(serviceId),
                params("paymentMethod", paymentMethod, "amount", amount, "description", description,
                        "serviceId", serviceId, "apartmentId", apartmentId()),
                Request.Method.POST, ServicePaymentResponse.class, fragmentManager, new Result<ServicePaymentResponse>() {
                    @Override
                    public Object from(ServicePaymentResponse response) {
                        // Only the answer's data is delivered; when it is null, nothing reaches
                        // the callback, because failures are not reported.
                        return response.getData();
                    }
                }, false);
    }

    /** The result the UPI app gave for payment id. */
    public void updateUpiPaymentStatus(String id, String upiId, String transactionId, String status) {
        // The answer is delivered unchanged; errors are only logged.
        send(ApiUrls.servantUpiUpdateUrl, params("id", id, "upiId", upiId, "transactionId", transactionId,
                        "status", status),
                Request.Method.POST, ServicePaymentResponse.class, null, ApiClient.<ServicePaymentResponse>same(), false);
    }
}
