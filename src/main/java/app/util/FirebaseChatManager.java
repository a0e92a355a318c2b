/*
 * Signs the user in to Firebase Authentication for chat and publishes their name, photo and push
 * token to the Realtime Database. login() sets status 1 and runs attemptLogin. That method either
 * reuses the current Firebase session or signs in with an email and a hashed password built from
 * preferences and the stored user. When sign-in fails, recreateUser asks the server for fresh
 * credentials, stores them in preferences and retries. A success runs onLoginSuccess, which syncs
 * the user record, sets status 2, prefetches contacts and notifies the listener. The singleton
 * keeps the first Context it is given and a static attempt counter shared by the retries.
 */
package app.util;

import com.android.volley.Request;
import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.activities.SelectContactActivity;
import com.app.nobrokerhood.models.FBRecreateResponse;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.orm.SugarRecord;
import network.ResponseListener;
import prefs.PrefsManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseChatManager {

    private static FirebaseChatManager instance;
    /**
     * This is set only on the first getInstance call and is never replaced. attemptLogin casts it
     * to Activity, so that first call must pass an Activity.
     */
    private static Context appContext;
    protected boolean loggedIn = false;
    protected HashMap<String, Object> params = new HashMap<String, Object>();
    private FirebaseAuth firebaseAuth;
    /**
     * Its values are -1 before login, 1 while signing in, 2 after success, and 3 once retries or
     * the recreate request have failed.
     */
    public int loginStatus = -1;
    private LoginListener loginListener;
    String password = "";
    /**
     * This counts failed sign-ins that led to a recreate request. It is static and is reset to
     * zero on every getInstance call.
     */
    private static int loginAttempts = 0;


    private FirebaseChatManager() {

    }

    private void attemptLogin() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        if (isFirebaseSignedIn()) {
            onLoginSuccess();
            DoorUtilities.getInstance().logEvent("Chat", "OldLogin");
        } else {
            DoorUtilities.getInstance().logEvent("Chat", "AttemptingNewLogin");

            // The stored "fbUserEmail" preference wins. Otherwise the email is built from the
            // stored phone with spaces and the "+91" prefix removed, plus a fixed domain.
            String userEmail = PrefsManager.getInstance().getString(appContext, "fbUserEmail", DoorUtilities.getInstance().getStoredUser(appContext).getPerson().getPhone().replaceAll(" ", "").replaceAll("\\+91", "") + "@users.example");
            User u = DoorUtilities.getInstance().getStoredUser(appContext);
            // This default password is the SHA-1 hex of phone, creation time and a constant. It is
            // used only when no server-issued password is stored.
            String pass = u.getPerson().getPhone() + u.getCreatedOn() + "PASSWORD_SALT";
            String encryptedPassword = DoorUtilities.getInstance().sha1Hex(pass);

            // A password saved by recreateUser is not sent as is: it is combined with the phone
            // and the constant, then hashed.
            if (!TextUtils.isEmpty(PrefsManager.getInstance().getString(appContext, "fbUserPassword", ""))) {
                pass = u.getPerson().getPhone() + PrefsManager.getInstance().getString(appContext, "fbUserPassword", "") + "PASSWORD_SALT";
                password = DoorUtilities.getInstance().sha1Hex(pass);
            } else {
                password = PrefsManager.getInstance().getString(appContext, "fbUserPassword", encryptedPassword);
            }

            // Binding the listener to the Activity ties the callback to that Activity's lifecycle.
            // The cast throws if the stored context is not an Activity.
            firebaseAuth.signInWithEmailAndPassword(userEmail, password).addOnCompleteListener((Activity) appContext, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                @Override
                public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                    try {
                        if (task.isSuccessful()) {
                            firebaseAuth.getCurrentUser();
                            onLoginSuccess();
                            MyEvent myEvent = new MyEvent();
                            myEvent.setKey("auth_success");
                            // Subscribers on the default EventBus learn of a fresh sign-in through
                            // the "auth_success" key. An existing session (the first branch) does
                            // not post this event.
                            org.greenrobot.eventbus.EventBus.getDefault().post(myEvent);
                            DoorUtilities.getInstance().syncSecuredConfiguration();
                            DoorUtilities.getInstance().logEvent("Chat", "SigninSuccess");
                            AppLog.verbose("chatLoginStatus", "login success");
                        } else {
                            // Starting from zero, the first and second failures each raise the
                            // counter and request a recreate. The third failure (counter 2 > 1)
                            // stops with status 3 and notifies the listener.
                            if(loginAttempts>1){
                                loginStatus = 3;
                                if (loginListener != null)
                                    loginListener.onLoginStatusChanged(loginStatus);
                                return;
                            }
                            loginAttempts++;
                            AppLog.verbose("chatLoginStatus", "login fail create new user");
                            // Sign-in is retried only after the server answers, from inside
                            // recreateUser's success callback.
                            recreateUser();
                            DoorUtilities.getInstance().logEvent("Chat", "SigninFailed");
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Sends the phone and, when present, the user id to the recreate endpoint. On sts == 1 with
     * data, it saves the returned email and password to preferences, and attemptLogin then reads
     * them back. Any other outcome sets status 3 without notifying the listener.
     */
    private void recreateUser() {
        ResponseListener<FBRecreateResponse> responseListener = new ResponseListener<FBRecreateResponse>() {
            @Override
            public void onSuccess(FBRecreateResponse response) {
                if (response.getSts() == 1) {
                    try {
                        if (response.getData() != null) {
                            PrefsManager.getInstance().putString(appContext, "fbUserEmail", response.getData().getFbUserEmail());
                            PrefsManager.getInstance().putString(appContext, "fbUserPassword", response.getData().getFbUserPassword());
                            attemptLogin();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    loginStatus = 3;
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                loginStatus = 3;
            }
        };

        // This local map, not the params field, is the request body.
        Map<String, String> params = new HashMap<>();
        params.put("phone", DoorUtilities.getInstance().getUserPhoneNumber(appContext));
        if (!TextUtils.isEmpty(DoorUtilities.getInstance().getUserId3(appContext))) {
            params.put("userId", DoorUtilities.getInstance().getUserId3(appContext));
        }
        ApiRequest<FBRecreateResponse> apiRequest = new ApiRequest<FBRecreateResponse>(ApiUrls.recreateFirebaseUrl, params, Request.Method.POST, responseListener, FBRecreateResponse.class);
        apiRequest.execute();
    }


    /**
     * Lazily creates the singleton without synchronization. Every call resets the shared attempt
     * counter, so calling this between retries allows more recreate rounds.
     */
    public static FirebaseChatManager getInstance(Context context) {

        if (instance == null) {
            instance = new FirebaseChatManager();
        }
        if (appContext == null)
            appContext = context;
        loginAttempts = 0;

        return instance;
    }

    /**
     * Deletes every stored thread, contact and forum question row. The returned counts are only
     * logged.
     */
    public void clearCachedData() {
        int deletedTickets = SugarRecord.deleteAll(ThreadDetails.class);
        int deletedContacts = SugarRecord.deleteAll(UserContact.class);
        int deletedQuestions = SugarRecord.deleteAll(ForumQuestionModel.class);

        AppLog.error("contact_not_saved", "on Changed Perform delete Opp::ThreadDetails:" + deletedTickets + ", UserContact:" + deletedContacts + ",Delete forum:" + deletedQuestions);
    }

    /**
     * The firebaseAuth field is assigned only here, so attemptLogin and its callbacks rely on
     * login() having run first.
     */
    public void login() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        loginStatus = 1;
        firebaseAuth = com.google.firebase.auth.FirebaseAuth.getInstance();

        attemptLogin();

    }


    /**
     * Reads the default FirebaseAuth instance directly, so it works even before login() has set
     * firebaseAuth.
     */
    public boolean isFirebaseSignedIn() {
        com.google.firebase.auth.FirebaseUser user = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser();

        if (user == null || user.getUid() == null)
            return false;
        else {
            return true;
        }
    }


    /**
     * Any exception, including one from syncUserToDatabase, is caught before status 2 is set. In
     * that case the listener is not notified.
     */
    public void onLoginSuccess() {
        try {
            syncUserToDatabase();
            loginStatus = 2;
            AppLog.error("contact_not_saved", "after login success ");
            prefetchContacts();
            if (loginListener != null)
                loginListener.onLoginStatusChanged(loginStatus);

            AppLog.error("success", "login success to firebase auth");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Delegates fetching to a new SelectContactActivity instance. Both branches only log the
     * current contact count.
     */
    public void prefetchContacts() {
        AppLog.verbose("contact_not_saved", "===============Prefetch society contacts===================");
        SelectContactActivity selectContactActivity = new SelectContactActivity();

        if (SugarRecord.count(UserContact.class) > 0) {
            AppLog.error("TAG", "contacts found : " + SugarRecord.count(UserContact.class));
        } else {
            AppLog.error("TAG", "contacts found : " + SugarRecord.count(UserContact.class));
        }
        selectContactActivity.fetchContacts();
    }

    /**
     * Writes user meta only if every guard passes: signed in or holding an auth user id, a
     * verified user, an active apartment, and a non-empty FCM token and society id.
     */
    public void syncUserToDatabase() {
        String authUserId = DoorUtilities.getInstance().getAuthUserId(appContext);

        if (TextUtils.isEmpty(authUserId) && !isFirebaseSignedIn()) {
            return;
        }
        if (!PrefsManager.getInstance().getBoolean(appContext, "userVerifiedPref", false)) return;

        if (!DoorUtilities.isApartmentActive()) {
            return;
        }
        final String registrationId = DoorUtilities.getFcmToken();

        AppLog.verbose("firebase_push_token", "fcmToken::::-->>" + registrationId);
        if (TextUtils.isEmpty(registrationId))
            return;

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        String mSocietyId = DoorUtilities.getInstance().getSocietyId(appContext);
        if (TextUtils.isEmpty(mSocietyId)) {
            return;
        }

        // The record is written at chat/<societyId>/users/<authUserId>/meta.
        databaseReference = databaseReference.child("chat").child(mSocietyId);

        String name = DoorUtilities.getInstance().getUserName(appContext);
        String pictureURL = DoorUtilities.getInstance().getProfilePhotoUrl(appContext);

        HashMap<String, Object> value = new HashMap<>();
        value.put("name", name);
        value.put("pictureURL", pictureURL);
        value.put("pushToken", registrationId);
        value.put("deviceType", "Android");

        DatabaseReference metaReference = databaseReference.child("users/" + authUserId + "/meta");
        // updateChildren merges these four keys and leaves other children of meta untouched. The
        // outcome is only logged.
        metaReference.updateChildren(value).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    AppLog.verbose("firebase_push_token", "added successfully:" + authUserId);
                } else
                    AppLog.verbose("firebase_push_token", "not added");
            }
        });

    }

    /**
     * Signs out of Firebase, drops the stored auth user id and wipes the cached tables.
     * loginStatus and the listener are left as they were.
     */
    public void logout() {
        try {
            com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
            PrefsManager.getInstance().remove(appContext, "auth_user_id");

            clearCachedData();

            AppLog.verbose("contact_not_saved", "On logout ");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Receives the new loginStatus value whenever it changes to 2, or to 3 after repeated sign-in
     * failure.
     */
    public interface LoginListener {
        void onLoginStatusChanged(int status);
    }
}
