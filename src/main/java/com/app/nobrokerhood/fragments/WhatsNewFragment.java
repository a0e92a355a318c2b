/*
 * Shows a dialog announcing one new feature, taken from the first entry of a WhatsNewResponse
 * passed in the arguments under "WHATS_NEW". onViewCreated binds the views and reads society and
 * apartment ids, then getData fills the views and picks either a request row or an explore button.
 * Taps go to onClick. Each user action is reported through sendEventWithCategory, which sends it
 * to an analytics logger, a POST to the events API and a Firebase Realtime Database node.
 * WHATSNEW_CATEGORY is shared state: it is the feature name that all three reports are filed
 * under.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.models.WhatsNewData;
import com.app.nobrokerhood.models.WhatsNewResponse;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import network.ResponseListener;

import prefs.PrefsManager;

public class WhatsNewFragment extends SuperDialogFragment implements View.OnClickListener {
    private ImageView imageCross, imageWhatsNewIcon, nextImageView;
    private WhatsNewData whatsNewData;
    /**
     * Default category, used only until getData replaces it with the feature name. Any event sent
     * before that is filed under this value.
     */
    private String WHATSNEW_CATEGORY = "FACE_MASK";
    private TextView textWhatsNewTitle, textWhatsNewDesc, requestDescriptionTextView, textExploreNow;
    private ConstraintLayout requestConstraintLayout;

    public WhatsNewFragment() {
        // Required empty public constructor
    }

    /**
     * Fills the views, so it must run after onViewCreated has bound them. It sets
     * WHATSNEW_CATEGORY before sending "wn_opened" so that the open event is filed under the
     * feature name. Only index 0 of the list is shown. On an empty list the layout keeps its
     * defaults. A null list or a null field read below throws, and the catch only logs it, so the
     * views updated before the throw keep their new values and the rest stay as laid out.
     */
    private void getData(){
        Bundle bundle=getArguments();
        if(bundle!=null){
            WhatsNewResponse whatsNewResponse=bundle.getParcelable("WHATS_NEW");
            try {
                if(whatsNewResponse!=null){
                    List<WhatsNewData> whatsNewDataList=whatsNewResponse.getData();
                    if(whatsNewDataList.size()>0){
                        whatsNewData=whatsNewDataList.get(0);
                        if(whatsNewData!=null){
                            WHATSNEW_CATEGORY=whatsNewData.getFeatureName();
                            sendEventWithCategory("wn_opened");
                            textWhatsNewTitle.setText(whatsNewData.getTitle());
                            textWhatsNewDesc.setText(whatsNewData.getDescription());
                            // The icon's current drawable from the layout serves as the
                            // placeholder while the remote image loads.
                            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions().placeholder(imageWhatsNewIcon.getDrawable())).load(whatsNewData.getImageUrl()).into(imageWhatsNewIcon);
                            if(whatsNewData.getButtonType().equals("REQUEST")){
                                // The boolean stored under the item id is the "already requested"
                                // flag that onClick writes. When it is true, the dialog reopens
                                // straight in its thank-you state with the done icon.
                                if(PrefsManager.getInstance().getBoolean(getContext(),whatsNewData.getId(),false)){
                                    requestDescriptionTextView.setText(getThankyouText());
                                    textExploreNow.setVisibility(View.GONE);
                                    requestConstraintLayout.setVisibility(View.VISIBLE);
                                    nextImageView.setImageDrawable(getContext().getDrawable(R.drawable.ic_done_black_24dp));
                                }
                                else{
                                    requestDescriptionTextView.setText(getRequestDescriptionText());
                                    requestConstraintLayout.setVisibility(View.VISIBLE);
                                    textExploreNow.setVisibility(View.GONE);
                                }
                            }
                            else {
                                requestConstraintLayout.setVisibility(View.GONE);
                                textExploreNow.setVisibility(View.VISIBLE);
                                textExploreNow.setText(getExploreButtonText());
                            }
                            // Writes false under a separate key formed by appending "436" to the
                            // item id. That is not the key checked above.
                            PrefsManager.getInstance().putValue(getContext(),whatsNewData.getId()+"436",false);
                        }
                    }
                }
            }
            catch (Exception e){
                AppLog.logException(e);
            }
        }
    }

    /**
     * Each of the three text helpers parses the server-supplied HTML when it is non-empty and
     * otherwise parses a built-in fallback literal.
     */
    private Spanned getExploreButtonText() {
        if(whatsNewData!=null && !TextUtils.isEmpty(whatsNewData.getExploreButtonText())){
            return Html.fromHtml(whatsNewData.getExploreButtonText());
        }
        return Html.fromHtml("Explore");
    }

    private Spanned getRequestDescriptionText() {
        if(whatsNewData!=null && !TextUtils.isEmpty(whatsNewData.getButtonText())){
            return Html.fromHtml(whatsNewData.getButtonText());
        }
        return Html.fromHtml("<b>Request</b> society committee to enable this feature.");
    }

    private Spanned getThankyouText(){
        if(whatsNewData!=null && !TextUtils.isEmpty(whatsNewData.getSuccessMsg())){
            return Html.fromHtml(whatsNewData.getSuccessMsg());
        }
        return Html.fromHtml("<b>Thank you!</b><br />Your request is recorded.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window.requestFeature must be called before the dialog's content is added, which is why
        // the title bar is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_whats_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageCross=view.findViewById(R.id.imageCross);
        imageWhatsNewIcon=view.findViewById(R.id.imageWhatsNew);
        textWhatsNewDesc=view.findViewById(R.id.textWhatsNewDesc);
        textWhatsNewTitle=view.findViewById(R.id.textWhatsNewTitle);
        requestDescriptionTextView=view.findViewById(R.id.requestDescriptionTextView);
        // Sets the default request text before getData runs, so the row has text even if getData
        // returns early or throws.
        requestDescriptionTextView.setText(getRequestDescriptionText());
        requestConstraintLayout=view.findViewById(R.id.requestConstraintLayout);
        requestConstraintLayout.setOnClickListener(this);
        imageCross.setOnClickListener(this);
        nextImageView=view.findViewById(R.id.nextImageView);
        textExploreNow=view.findViewById(R.id.textExploreNow);
        textExploreNow.setOnClickListener(this);
        try {
            // If either lookup throws, the failure is logged and the id stays null. onClick then
            // ends the explore action without navigating.
            societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
            apartmentId = DoorUtilities.getInstance().getSelectedApartment().getApartment().getId();
        }
        catch (Exception e){
            AppLog.logException(e);
        }
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Writes one record to events/<category>/<societyId>/<push key>. push() creates a unique child
     * key, so events are added rather than overwritten. ServerValue.TIMESTAMP is filled in by the
     * server. If the society id is empty, nothing is written and only an exception is logged.
     */
    private void sendDataToFirebaseDatabase(String action){
        try {
            HashMap<String, Object> map = new HashMap<>();
            String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance());
            if(TextUtils.isEmpty(societyId)){
                AppLog.logException(new Exception("societyId is null"));
                return;
            }
            map.put("userId", DoorUtilities.getInstance().getUserId(DoorAppController.getInstance()));
            map.put("society_name", DoorUtilities.getInstance().getSelectedSocietyName(DoorAppController.getInstance()));
            map.put("event", action);
            map.put("time", ServerValue.TIMESTAMP);
            map.put("society_id", societyId);
            DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference().child("events").child(WHATSNEW_CATEGORY).child(societyId);
            databaseReference.child(databaseReference.push().getKey()).updateChildren(map).addOnCompleteListener(task->  AppLog.error("WhatsNewFragment","WhatsNewFragment"));
        }
        catch (Exception e){
            AppLog.logException(e);
        }
    }

    /**
     * Posts userId, featureName and event to the secured event endpoint. setShowErrors(false)
     * keeps failures from being shown to the user, and both callbacks only write a log line. Any
     * exception while building the request is logged, so sendEventWithCategory still goes on to
     * the Firebase write.
     */
    private void sendEventToApi(String action){
        try {
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    AppLog.error("WhatsNewFragment","success");
                }

                @Override
                public void onError(VolleyError error) {
                    AppLog.error("WhatsNewFragment","error callback");
                }
            };
            Map<String, String> paramsList = new HashMap<>();
            paramsList.put("userId", DoorUtilities.getInstance().getUserId(getActivity()));
            // The feature name is the current WHATSNEW_CATEGORY.
            paramsList.put("featureName", WHATSNEW_CATEGORY);
            paramsList.put("event", action);
            ApiRequest request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/event", paramsList, Request.Method.POST, responseListener, Response.class);
            request.setShowErrors(false);
            request.execute();
        }
        catch (Exception e){
            AppLog.logException(e);
        }
    }


    /**
     * Filled in onViewCreated. A null value is what makes the explore tap stop.
     */
    private String societyId, apartmentId;
    /**
     * Looks up the session's current apartment in the cached user data. If it is found with state
     * "NO_ACTION", it shows the not-verified dialog and returns false. For example, cached
     * apartments [A1: NO_ACTION] with session apartment A1 gives false. Every other outcome gives
     * true: no match, an empty list, or an exception such as missing cached data. With no session
     * apartment the id is "", which matches only an apartment whose own id is empty.
     */
    public boolean isFlatVerified() {
        try {
            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance().getApplicationContext(), "user_data", UserDataWrapper.class);

            String id= AppSession.instance.getApartment() != null ? AppSession.instance.getApartment().getId() : "";
            if (userDataWrapper.getData().getApartments() != null && userDataWrapper.getData().getApartments().size() > 0) {
                for (ResidentApartment apartmentData : userDataWrapper.getData().getApartments()) {
                    if (apartmentData.getApartment().getId().equalsIgnoreCase(id) && apartmentData.getState().equalsIgnoreCase("NO_ACTION")) {
                        DoorUtilities.getInstance().showFlatNotVerifiedDialog((BaseScreenshotActivity) getActivity());
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
        return true;
    }

    /**
     * Sends one action to three sinks in a fixed order: the analytics logger with an empty extras
     * map, the API, then Firebase.
     */
    private void sendEventWithCategory(String action){
        HashMap<String,Object> map=new HashMap<>();
        DoorUtilities.getInstance().logEventWithExtras(WHATSNEW_CATEGORY,action,map);
        sendEventToApi(action);
        sendDataToFirebaseDatabase(action);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.requestConstraintLayout) {
                // Compares plain text, because toString on a Spanned drops the markup. Once the
                // thank-you text is shown, later taps do nothing, so each dialog sends at most one
                // request event.
                if(!requestDescriptionTextView.getText().toString().equalsIgnoreCase(getThankyouText().toString())){
                    sendEventWithCategory("wn_requested");
                    requestConstraintLayout.setVisibility(View.GONE);
                    requestConstraintLayout.setVisibility(View.VISIBLE);
                    requestDescriptionTextView.setText(getThankyouText());
                    PrefsManager.getInstance().putValue(getContext(),whatsNewData.getId(),true);
                    nextImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_done_black_24dp));
                }
        } else if (id == R.id.imageCross) {
                sendEventWithCategory("wn_closed");
                dismiss();
        } else if (id == R.id.textExploreNow) {
                // The dialog is dismissed before the checks below. The verification alert
                // therefore uses the tapped view's context.
                sendEventWithCategory("wn_explore");
                dismiss();
                // Three gates must all pass before anything opens: the user-verified preference,
                // the flat state checked in isFlatVerified, and both ids read in onViewCreated.
                if(!PrefsManager.getInstance().getBoolean(v.getContext(),"userVerifiedPref",false)){
                    DoorUtilities.getInstance().showVerificationAlert(v.getContext());
                    return;
                }

                if(!isFlatVerified())
                    return;

                try {
                        if(societyId==null||apartmentId==null)
                            return;
                    // The hybrid URL takes priority over the activity name. The encoded user
                    // header is added in one of three ways: it replaces an "@hash" placeholder, or
                    // it is appended with "&" when a query string already exists, or with "?" when
                    // none does. For example, "page?a=1" becomes "page?a=1&hash=H".
                    if(!TextUtils.isEmpty(whatsNewData.getHybridUrl())){
                        String hash=DoorUtilities.getEncodedUserHeader(getActivity());
                        String url="";
                        if(whatsNewData.getHybridUrl().contains("@hash")){
                            url=whatsNewData.getHybridUrl().replace("@hash",hash);
                        }
                        else if(whatsNewData.getHybridUrl().contains("?")){
                            url=whatsNewData.getHybridUrl()+"&hash="+hash;
                        }
                        else{
                            url=whatsNewData.getHybridUrl()+"?hash="+hash;
                        }
                         // Only URLs containing "openInHybrid=true" open in the in-app hybrid
                         // screen. All others open in a Chrome custom tab with request code 1436.
                         if(url.contains("openInHybrid=true"))
                             HybridGenericActivity.openFromActivity(getActivity(),url);
                         else
                             DoorUtilities.getInstance().openUrlInChromeTab(getActivity(),1436,url);
                    }
                    else if(TextUtils.isEmpty(whatsNewData.getHybridUrl()) && !TextUtils.isEmpty(whatsNewData.getActivityName())){
                        // Used only when there is no hybrid URL. Optional fragment name, screen
                        // count and feature name are passed as "" when empty, so the deeplink
                        // launcher never receives null for them.
                        DoorUtilities.getInstance().launchDeeplinkActivity(getContext(),whatsNewData.getActivityName(),whatsNewData.getBundle(),
                                TextUtils.isEmpty(whatsNewData.getFragmentName())?"":whatsNewData.getFragmentName(),
                                TextUtils.isEmpty(whatsNewData.getScreenCount())?"":whatsNewData.getScreenCount(),
                                TextUtils.isEmpty(whatsNewData.getFeatureName())?"":whatsNewData.getFeatureName());
                    }
                }
                catch (Exception e){
                    AppLog.logException(e);
                }
        }
    }
}
