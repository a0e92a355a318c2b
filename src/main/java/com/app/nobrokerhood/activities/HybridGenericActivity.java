package com.app.nobrokerhood.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiClient;
import prefs.PrefsManager;
import app.util.ApiUrls;

import com.app.nobrokerhood.models.TokenData;
import com.google.gson.Gson;

public class HybridGenericActivity extends BaseHybridWebActivity implements ApiClient.Callback {

    private String url = "";

    /**
     * Static, so the most recent caller's context is used for every later start, including starts
     * that happen after a token fetch.
     */
    private static Context appContext;
    /**
     * Hears the token fetch. Reacts only to "GetToken" replies that carry a TokenData with a
     * non-null token, and then opens requestedUrl; anything else leaves the screen unopened. It
     * needs no instance of this screen, so a fetch made before the first one is heard too.
     */
    private static final ApiClient.Callback callbackListener = (object, callbackTag) -> {
        if (callbackTag.equalsIgnoreCase("GetToken") && object != null && object instanceof TokenData) {
            if (((TokenData) object).getToken() != null) {
                startHybridActivity(HybridGenericActivity.requestedUrl);
            }
        }
    };
    /** The url that waits for a token fetch; callbackListener opens it. */
    private static String requestedUrl;

    public static void openFromActivity(Activity activity, String url) {
        appContext = activity;
        openWithTokenCheck(url);
    }

    public static void openFromContext(Context context, String url) {
        appContext = context;
        openWithTokenCheck(url);
    }
    /**
     * Without "isTokenRequired=true" the screen opens at once. With it, the screen opens only
     * while a stored token is valid; otherwise a token is fetched and opening waits for
     * callbackListener.
     */
    private static void openWithTokenCheck(String url){
        if (url.contains("isTokenRequired=true")) {
            // Reuse the stored token while it has not expired, otherwise request a new one
            TokenData persistedToken = PrefsManager.getInstance().getObject(appContext, "token_data", new Gson().toJson(new TokenData()), TokenData.class);
            // An expTime of 0 counts as no token. Times are epoch milliseconds: an expTime equal
            // to now still passes, and one millisecond past it fails.
            if (persistedToken != null && persistedToken.getExpTime() != 0L && System.currentTimeMillis() <= persistedToken.getExpTime()) {
                startHybridActivity(url);
            } else {
                requestedUrl = url;
                new ApiClient(appContext, callbackListener, "GetToken").fetchToken(ApiUrls.hoodTokenUrl);
            }
        } else {
            startHybridActivity(url);
        }
    }
    private static void startHybridActivity(String url) {
        Intent intent = new Intent(appContext, HybridGenericActivity.class);
        intent.putExtra("url", url);
        appContext.startActivity(intent);
    }

    public static void openWithDetails(Activity activity, String url, String apartmentId, String movementType, String residentType, String societyId) {
        appContext = activity;
        Intent intent = new Intent(appContext, HybridGenericActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("apartmentId", apartmentId);
        intent.putExtra("movementType", movementType);
        intent.putExtra("residentType", residentType);
        intent.putExtra("societyId", societyId);
        appContext.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "HybridGenericActivity";
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            if (getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");

                if (!TextUtils.isEmpty(url)) {
                    return url;
                } else {
                    return url;
                }
            }
        }
        return url;
    }

    @Override
    public boolean shouldRetainFragment() {
        return true;
    }

    @Override
    public void onCallBack(Object object, String callbackTag) {
        callbackListener.onCallBack(object, callbackTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
