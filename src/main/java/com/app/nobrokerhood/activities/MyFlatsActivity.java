/*
 * Shows the user's flats from the locally cached "user_data" record, switching between an
 * empty-state layout and the list, and lets the user add or delete flats. onCreate copies the
 * cached apartments into the apartments list before setupFlatsList binds it to a FlatsAdapter.
 * Adding opens AddNewFlatActivity with request code 100, and onActivityResult reloads the cache
 * when result code 100 comes back. Deleting goes from showDeleteFlatDialog to removeFlat, which
 * reads the flat's cached state through isApartmentAvailable to pick an endpoint; on success it
 * either refreshes user data and the adapter or restarts at onboarding with the task cleared.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import adapters.FlatsAdapter;

public class MyFlatsActivity extends PromotionCardActivity {

    private FlatsAdapter adapter;
    private RecyclerView flatsRecycler;
    /**
     * Starts empty so onCreate can append the cached entries. Refreshes later point this field at
     * the cache's own list, so the adapter must be handed the new list each time.
     */
    private List<ResidentApartment> apartments = new ArrayList<>();
    private RelativeLayout addNewHelpLayout;
    private TextView addTextView;

    /**
     * Must run after addNewHelpLayout is looked up, since it sets that view's visibility. The
     * empty-state/list toggle is decided from the list as it stands at this call, and again in
     * onActivityResult when a flat was added.
     */
    private void setupFlatsList()
    {
        flatsRecycler = findViewById(R.id.flatsRecyclerView);
        adapter = new FlatsAdapter(MyFlatsActivity.this, apartments);
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getApplicationContext());
        flatsRecycler.setLayoutManager(layoutmanager);
        flatsRecycler.setItemAnimator(new DefaultItemAnimator());
        flatsRecycler.setAdapter(adapter);
        // With no cached user data this list stays empty, so the help layout is shown and the
        // RecyclerView is hidden.
        if (apartments == null || apartments.size() == 0) {
            addNewHelpLayout.setVisibility(View.VISIBLE);
            flatsRecycler.setVisibility(View.GONE);
        }else{
            addNewHelpLayout.setVisibility(View.GONE);
            flatsRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set at the start of every removeFlat call and read only when that call picks its endpoint.
     * It is true whenever isApartmentAvailable returns true, which includes a flat that is not
     * found in the cache at all.
     */
    boolean apartmentExists = false;
    /**
     * closeOnSuccess picks what happens after the server accepts the delete: false refreshes user
     * data and the list, true shows the server message and restarts at the onboarding login
     * screen. Passing false to isApartmentAvailable keeps the not-verified dialog from appearing
     * here.
     */
    private void removeFlat(String apartmentId, String userType, boolean closeOnSuccess) {
        if (!isApartmentAvailable(apartmentId, false)){
            apartmentExists = false;
        }else{
            apartmentExists = true;
        }

        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Only sts 1 counts as success; any other value shows the server's msg as an
                // error.
                if (response.getSts()==1){
                    if (!closeOnSuccess){
                        SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                // The cache is read again inside the callback, and view changes
                                // are posted with runOnUiThread so they run on the UI thread
                                // whichever thread calls codeToExecute.
                                UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                                if(userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getApartments() != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppLog.error("Jordan", "run: ");
                                            // clear empties the old list object, the one the
                                            // adapter was built with, before the field is pointed
                                            // at the cached list that updateList then receives.
                                            MyFlatsActivity.this.apartments.clear();
                                            MyFlatsActivity.this.apartments = userDataWrapper.getData().getApartments();
                                            adapter.updateList(apartments);
                                            // Checked after the refresh: for example, with two
                                            // flats, deleting one leaves size 1, and the user is
                                            // sent to the onboarding locality screen.
                                            if (MyFlatsActivity.this.apartments.size()==1){
                                                Intent goToOnboarding = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                                goToOnboarding.putExtra("gotoLocalityScreen", "gotoLocalityScreen");
                                                // NEW_TASK together with CLEAR_TASK drops every
                                                // existing activity, including this one, so Back
                                                // cannot return to this list.
                                                goToOnboarding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(goToOnboarding);
                                            }
                                        }
                                    });
                                }



                            }
                        };

                        DoorUtilities.getInstance().refreshUserData(MyFlatsActivity.this, saveUserDataHelper);
                    }else{
                        // Used when showDeleteFlatDialog already finished this screen; the user
                        // goes straight to the onboarding login screen and the list is not
                        // refreshed.
                        DoorUtilities.getInstance().showSuccessMessage(response.getMsg(), MyFlatsActivity.this);
                        Intent goToOnboarding = new Intent(getApplicationContext(), OnBoardingActivity.class);
                        goToOnboarding.putExtra("gotoLoginScreen", "gotoLoginScreen");
                        goToOnboarding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(goToOnboarding);
                    }

                }else {
                    DoorUtilities.getInstance().showErrorMessage(response.getMsg(), MyFlatsActivity.this);
                }
            }

            @Override
            public void onError(VolleyError errorMsg) {

            }
        };

        // Every endpoint gets the same two parameters; status "false" goes with the apartmentId in
        // each case.
        Map<String, String> params = new HashMap<>();
        params.put("apartmentId", apartmentId);
        params.put("status", "false");

        /**
         * flats still in the NO_ACTION state go through the user update endpoints,
         * the others through the secured resident/owner update endpoints
         *  */

        ApiRequest<Response> request = null;

        // For a NO_ACTION flat, "owner" goes to the user owner endpoint and any other type goes to
        // the user resident endpoint. Otherwise "tenant" goes to resident update and any other
        // type goes to owner update. Matching ignores case, so "Tenant" on a verified flat posts
        // to api/v1/secured/resident/update.
        if (!apartmentExists) {
            if (userType.equalsIgnoreCase("owner")) {
                request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/user/secured/update/owner", params, Request.Method.POST, responseListener, Response.class);
            } else {
                request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/user/secured/update/resident", params, Request.Method.POST, responseListener, Response.class);
            }
        } else {
            if (userType.equalsIgnoreCase("tenant")) {
                request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/resident/update", params, Request.Method.POST, responseListener, Response.class);
            } else {
                request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/owner/update", params, Request.Method.POST, responseListener, Response.class);
            }
        }
        // Every branch above assigns request, so it is non-null here; the "Please wait..." dialog
        // is shown through the support fragment manager.
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    @Override
    public String getActivityName() {
        return "MyFlatsActivity";
    }

    /**
     * onCreate calls findViewById right after super.onCreate, so the layout returned here is
     * already in place by then.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_flats;
    }

    /**
     * Stops at once, after showing the not-verified dialog, when the cached flat is still in
     * NO_ACTION. Either userType value posts to the same owner update endpoint.
     */
    public void revokeOwnership(String apartmentId, String userType){

        if (!isApartmentAvailable(apartmentId, true)){
            return;
        }

        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts()==1){
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
                            if(userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getApartments() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLog.error("Jordan", "run: ");
                                        MyFlatsActivity.this.apartments.clear();
                                        MyFlatsActivity.this.apartments = userDataWrapper.getData().getApartments();
                                        adapter.updateList(apartments);

                                        // After the refresh, exactly one remaining flat sends the
                                        // user to the onboarding login screen with the task
                                        // cleared.
                                        if(MyFlatsActivity.this.apartments.size() == 1) {
                                            Intent goToOnboarding = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                            goToOnboarding.putExtra("gotoLoginScreen", "gotoLoginScreen");
                                            goToOnboarding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(goToOnboarding);
                                        }
                                    }
                                });
                            }


                        }
                    };

                    DoorUtilities.getInstance().refreshUserData(MyFlatsActivity.this, saveUserDataHelper);

                }else {
                    DoorUtilities.getInstance().showErrorMessage(response.getMsg(), MyFlatsActivity.this);
                }
            }

            @Override
            public void onError(VolleyError errorMsg) {

            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("apartmentId", apartmentId);
        params.put("status", "false");

        ApiRequest<Response> request = null;
        if (userType.equalsIgnoreCase("tenant")) {
            request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/owner/update", params, Request.Method.POST, responseListener, Response.class);
        } else {
            request = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/owner/update", params, Request.Method.POST, responseListener, Response.class);
        }
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }


    public void showDeleteFlatDialog(ResidentApartment residentApartment, String userType, boolean closeOnSuccess){
        // The apartment and society names are wrapped in <b> so Html.fromHtml renders them bold;
        // getApartment and getSociety are dereferenced here without checks.
        String descriptionText = "Delete Flat will remove your profile. You will no longer be able to invite people to <b>"+residentApartment.getApartment().getName()+", "+residentApartment.getSociety().getName()+".</b>";

        AlertDialog.Builder builder = new AlertDialog.Builder(MyFlatsActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the builder attaches the view to the dialog.
        View dialogView = inflater.inflate(R.layout.owner_not_residing_layout, null);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        ImageView imageViewCancel = dialogView.findViewById(R.id.imageViewCancel);
        TextView textViewDescription = dialogView.findViewById(R.id.textViewDescription);
        Button buttonDelete = dialogView.findViewById(R.id.buttonDelete);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);

        buttonDelete.setText("DELETE FLAT");
        textViewDescription.setText(Html.fromHtml(descriptionText));

        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is always dismissed first. With closeOnSuccess the activity is
                // already finishing when removeFlat sends its request; that success path does not
                // touch this screen's list.
                dialog.dismiss();
                if (closeOnSuccess)
                    finish();
                removeFlat(residentApartment.getApartment().getId(), userType, closeOnSuccess);
            }
        });


        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 100 triggers a reload; requestCode is not checked, so any launched
        // activity returning 100 reloads the list.
        if (resultCode == 100) {

            UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);

            if(userDataWrapper != null && userDataWrapper.getData() != null
                && userDataWrapper.getData().getApartments() != null
                && userDataWrapper.getData().getApartments() != null) {
                // A new adapter is built over the cache's list rather than calling updateList, and
                // the empty/list visibility is recomputed the same way setupFlatsList does it.
                apartments = userDataWrapper.getData().getApartments();
                AppLog.error("saveUserData", "111 : " + userDataWrapper.getData().getApartments().size());
                adapter  = new FlatsAdapter(MyFlatsActivity.this, apartments);
                flatsRecycler.setAdapter(adapter);
                addNewHelpLayout.setVisibility(apartments.size() == 0 ? View.VISIBLE : View.GONE);
                flatsRecycler.setVisibility(apartments.size() == 0 ? View.GONE : View.VISIBLE);
                flatsRecycler.invalidate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.error("casey", "MyFlatsActivity  onCreate");
         // Views are looked up only after super.onCreate, which has set the layout by then.
         addTextView = findViewById(R.id.add_text_view_bottom);
        addTextView.setText("Add My Flats");
        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);

        if(userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getApartments() != null ) {
            // Entries are copied one by one into the existing list, so at startup apartments is a
            // separate list from the one inside the cached wrapper.
            for (ResidentApartment residentApartment : userDataWrapper.getData().getApartments()) {
                apartments.add(residentApartment);
            }
        }
        addNewHelpLayout = findViewById(R.id.addNewHelpRelativeLayout);
        setupFlatsList();

        TextView view = findViewById(R.id.add_container_layout).findViewById(R.id.textViewTitle);
        view.setText("My Flats");

        // The header add icon is hidden unless made visible here; a tap logs the AddFlat event
        // with empty extras and then opens the add-flat screen.
        findViewById(R.id.add_container_layout).findViewById(R.id.add_image_view).setVisibility(View.VISIBLE);
        findViewById(R.id.add_container_layout).findViewById(R.id.add_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorUtilities.getInstance().logEventWithExtras("MyFlats", "AddFlat-headerBtn",new HashMap<String, String>());
                openAddFlat();
            }
        });

        findViewById(R.id.add_container_layout).findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The cache is loaded fresh on every call. The method returns false only when an entry whose
     * id matches apartmentId, ignoring case, has state "NO_ACTION". An empty list, a null list or
     * no matching id all give true. For example, id "a1" cached with state NO_ACTION gives false,
     * and the dialog appears only when showDialog is true.
     */
    public boolean isApartmentAvailable(String apartmentId, boolean showDialog){
        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(getApplicationContext(), "user_data", UserDataWrapper.class);
        if (userDataWrapper.getData().getApartments()!=null && userDataWrapper.getData().getApartments().size() > 0){
            for (ResidentApartment apartment : userDataWrapper.getData().getApartments()){
                if (apartment!=null && apartment.getApartment()!=null && apartment.getApartment().getId()!=null && apartment.getApartment().getId().equalsIgnoreCase(apartmentId) && apartment.getState().equalsIgnoreCase("NO_ACTION")){
                    if (showDialog){
                        DoorUtilities.getInstance().showFlatNotVerifiedDialog(this);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    public void openAddFlat(){
        Intent intent = new Intent(MyFlatsActivity.this, AddNewFlatActivity.class);
        // Request code 100 has the same value as the resultCode that onActivityResult checks for.
        startActivityForResult(intent, 100);
    }
}
