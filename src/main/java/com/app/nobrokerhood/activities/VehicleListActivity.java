/*
 * Shows the current apartment's vehicles in a RecyclerView, reloads them from the server on every
 * resume and deletes one by posting a status change. The shared vehicleList mixes VehicleModel
 * rows with String entries that render as an "add vehicle" row, and the adapter reads that
 * activity field directly. After each change to the list, updateEmptyState runs
 * updateAddPlaceholder to move or add the placeholder, then switches between the list and the
 * empty view. Two society feature flags read in onCreate decide whether the add actions, RFID text
 * and log links appear.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.VehicleModel;
import com.app.nobrokerhood.models.VehicleResponse;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

import app.core.AppSession;

// Vehicle list of the current apartment
public class VehicleListActivity extends BaseActivity4 implements View.OnClickListener {
    private final String className = VehicleListActivity.class.getName();
    private VehicleAdapter adapter;

    /**
     * Raw list holding VehicleModel rows and String placeholders. Any entry that is not a
     * VehicleModel is drawn as the add row.
     */
    private List vehicleList = new ArrayList();
    /**
     * View type ids returned by getItemViewType and used in onCreateViewHolder to pick the row
     * layout.
     */
    private int TYPE_VEHICLE = 1;
    private int TYPE_ADD = 2;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private RelativeLayout emptyRelativeLayout;
    /**
     * Both flags are read once in onCreate and are not refreshed in onResume, so a change to the
     * society settings shows only when the activity is recreated.
     */
    private boolean vehicleRecordsEnabled = false;
    private boolean parkingManagementEnabled = false;

    @Override
    public String getActivityName() {
        return "VehicleListActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_vehicle_list;
    }

    @Override
    public void onClick(View v) {
        // Both add controls open AddVehicleActivity. Coming back from it triggers onResume, which
        // refetches the list, so a new vehicle appears without extra code here.
        switch (v.getId()) {
            case R.id.add_image_view:
            case R.id.addTextView:
                startActivity(new Intent(VehicleListActivity.this, AddVehicleActivity.class));
                break;
            case R.id.cross_image_view:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyImage = findViewById(R.id.emptyStateImageView);
        emptyRelativeLayout = (RelativeLayout) findViewById(R.id.addVehicleRelativeLayout);
        View toolbar = findViewById(R.id.toolbar);
        // The flags are set before the first bind and before onResume's fetch, so every row is
        // bound with them already known.
        vehicleRecordsEnabled = DoorUtilities.isVehicleRecordsEnabled();
        parkingManagementEnabled = DoorUtilities.isSocietyFeatureEnabled(SocietyFeatureEnum.VEHICLE_PARKING_MANAGEMENT.name(), false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.my_vehicle));
        findViewById(R.id.addTextView).setOnClickListener(this);
        toolbar.findViewById(R.id.cross_image_view).setOnClickListener(this);
        ImageView addText = (ImageView) toolbar.findViewById(R.id.add_image_view);
        addText.setOnClickListener(this);
        addText.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_black_24dp));
        addText.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.vehicleRecyclerView);
        setupRecyclerView();

        // With parking management on, both add controls are hidden and the empty state tells the
        // user to contact the admin. updateAddPlaceholder also adds no placeholder then, so no add
        // row appears in the list either.
        if (parkingManagementEnabled) {
            emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_vehicle_rfid));
            findViewById(R.id.addTextView).setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.placeHolderTextView)).setText("No Vehicle Found");
            ((TextView) findViewById(R.id.emptyDescTextView)).setText("Please contact your society admin for vehicle addition");
        } else {
            emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_vehicles));
        }
    }

    /**
     * The adapter starts over an empty list, and rows arrive only when fetchVehicles succeeds from
     * onResume.
     */
    private void setupRecyclerView() {
        adapter = new VehicleAdapter(vehicleList);
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    // Keeps the "add vehicle" placeholder item at the end of the list, unless parking management is on
    private void updateAddPlaceholder() {
        // The scan keeps the index of the last String, or -1 if there is none.
        int index = -1;
        for (int i = 0; i < vehicleList.size(); i++) {
            if (vehicleList.get(i) instanceof String)
                index = i;
        }

        if (!parkingManagementEnabled) {
            // Placeholder after some vehicles but not at the end is moved there, e.g. [car, "",
            // bike] has index 1 and size 3, so it becomes [car, bike, ""].
            if (index > 0) {
                if (index != vehicleList.size() - 1) {
                    vehicleList.remove(index);
                    vehicleList.add("");
                }
            } else if (index == 0) {
                vehicleList.clear();
            } else if (vehicleList.size() > 0)
                vehicleList.add("");
        }

    }

    /**
     * Fixing the placeholder first matters: a list holding only the placeholder is cleared here,
     * so the size check below shows the empty state instead of a lone add row.
     */
    private void updateEmptyState() {
        updateAddPlaceholder();
        if (vehicleList != null && vehicleList.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyRelativeLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletion is a POST to the vehicle status URL with status "false". The local list changes
     * only after the server answers with sts 1.
     */
    private void deleteVehicle(final VehicleModel vehicle) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if(response.getSts()==1){
                    // Removal goes through the list's equals check and drops the first matching
                    // entry.
                    vehicleList.remove(vehicle);
                    // The placeholder and empty state are fixed before the adapter is told to
                    // redraw, so the redraw already sees the final list.
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                    // A non-empty server message is preferred, otherwise a fixed success text is
                    // shown.
                    if(response.getMsg()!=null && response.getMsg().length()>0)
                        DoorUtilities.getInstance().showSuccessMessage(response.getMsg(), VehicleListActivity.this);
                    else
                        DoorUtilities.getInstance().showSuccessMessage("Vehicle has been deleted successfully", VehicleListActivity.this);
                }else {
                    if(response.getMsg()!=null && response.getMsg().length()>0)
                        DoorUtilities.getInstance().showErrorMessage(response.getMsg(), VehicleListActivity.this);
                    else DoorUtilities.getInstance().showErrorMessage(getResources().getString(R.string.something_went_wrong),VehicleListActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network failure the list is left unchanged and only an error is shown.
                DoorUtilities.getInstance().showErrorMessage(getResources().getString(R.string.something_went_wrong), VehicleListActivity.this);
            }
        };

        Map params = new HashMap();
        // apartmentId is left out of the parameters when the session has no apartment.
        if(AppSession.INSTANCE.getApartment()!=null)
            params.put("apartmentId", AppSession.INSTANCE.getApartment().getId());
        params.put("no", vehicle.getNumber());
        params.put("status", "false");
        params.put("id", vehicle.getId());
        ApiRequest<Response> apiRequest = new ApiRequest<Response>(ApiUrls.vehicleStatusUrl, params, Request.Method.POST, responseListener, Response.class);
        // The request runs behind a "Please wait..." dialog, so the user cannot tap another delete
        // while it is pending.
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the list current after returning from the add or log
        // screens.
        fetchVehicles();
    }

    class VehicleAdapter extends RecyclerView.Adapter<VehicleListActivity.VehicleViewHolder> {

        /**
         * The argument is not kept, and every adapter method reads the activity's vehicleList
         * field.
         */
        public VehicleAdapter(List vehicleList) {
        }

        @Override
        public int getItemViewType(int position) {
            // Strings and any other non-VehicleModel entries map to TYPE_ADD.
            if(vehicleList.get(position) instanceof VehicleModel)
                return TYPE_VEHICLE;
            else return TYPE_ADD;
        }

        @Override
        public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both layouts share VehicleViewHolder. Fields whose ids are not in the inflated
            // layout stay null, so each bind path touches only its own layout's views.
            if(viewType==TYPE_VEHICLE)
                return new VehicleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_vehicle_list_item, parent, false));
            else return new VehicleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_item, parent, false));

        }

        @Override
        public void onBindViewHolder(VehicleViewHolder holder, final int position) {
            if(vehicleList.get(position) instanceof VehicleModel) {
                final VehicleModel vehicle = (VehicleModel) vehicleList.get(position);
                if (vehicle != null) {
                    if (vehicle.getNumber() != null)
                        holder.vehicleNumberText.setText(vehicle.getNumber());
                    // The type is compared ignoring case, so only "FOUR_WHEELER" shows as a car.
                    // Any other value, null included, is shown as a bike.
                    if (vehicle.getType() != null && vehicle.getType().equalsIgnoreCase("FOUR_WHEELER")) {
                        holder.vehicleTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_car_icon));
                        holder.typeText.setText("CAR");
                    } else {
                        holder.vehicleTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike_icon));
                        holder.typeText.setText("BIKE");
                    }
                    // The listener captures this row's vehicle, so the delete request targets it
                    // even if positions shift later. No confirmation is asked.
                    holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteVehicle(vehicle);
                        }
                    });

                    // RFID text needs the flag plus every link of the chain to be non-null.
                    // Otherwise it is hidden, so a recycled row does not keep the RFID of an
                    // earlier vehicle.
                    if (vehicleRecordsEnabled && vehicle.getVehicleRFIDMap() != null && vehicle.getVehicleRFIDMap().getTagData() != null && vehicle.getVehicleRFIDMap().getTagData().getRfidHumanReadbleNumber() != null) {
                        holder.rfidText.setVisibility(View.VISIBLE);
                        holder.rfidText.setText("RFID: " + vehicle.getVehicleRFIDMap().getTagData().getRfidHumanReadbleNumber());
                    } else {
                        holder.rfidText.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // Log access follows the vehicle records flag, and it is hidden otherwise for the
                // same reason of recycled rows.
                if (vehicleRecordsEnabled) {
                    holder.logLayout.setVisibility(View.VISIBLE);
                    holder.logLayout.setOnClickListener(view -> openLogs(vehicle, view));
                } else {
                    holder.logLayout.setVisibility(View.GONE);
                }
            } else {
                // The add row opens the same screen as the toolbar add icon.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(VehicleListActivity.this, AddVehicleActivity.class));
                    }
                });
                holder.addText.setText(getResources().getString(R.string.add_vehicle));

            }
        }

        private void openLogs(VehicleModel vehicle, View view) {
            // The flag is checked again here even though the log layout is hidden when it is off.
            if (vehicleRecordsEnabled) {
                VehicleLogsActivity.Companion.launch(VehicleListActivity.this, vehicle.getId(), vehicle.getNumber());
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder, so with n vehicles and the add row it returns n
            // + 1.
            return vehicleList.size();
        }
    }

    class VehicleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields belong to either layout: the vehicle row uses the number, type, RFID, delete and
         * log views, and the add row uses addText.
         */
        public TextView vehicleNumberText, rfidText, typeText;
        public ImageView vehicleTypeImage;
        public ImageView deleteImage;
        public TextView addText;
        public RelativeLayout logLayout;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            vehicleNumberText = (TextView) itemView.findViewById(R.id.vehicleNumberTextView);
            vehicleTypeImage = (ImageView) itemView.findViewById(R.id.vehicleTypeImageView);
            deleteImage = (ImageView) itemView.findViewById(R.id.crossImageview);
            addText = (TextView) itemView.findViewById(R.id.add_text_view);
            logLayout = (RelativeLayout) itemView.findViewById(R.id.rl_vehicle_log);
            rfidText = itemView.findViewById(R.id.vehicleRfidTextView);
            typeText = itemView.findViewById(R.id.vehicleTypeTextView);
        }
    }


    /**
     * Called from onResume. On success the list is replaced with the server's data, and on failure
     * the current list is kept.
     */
    public void fetchVehicles() {
        ResponseListener<VehicleResponse> responseListener = new ResponseListener<VehicleResponse>() {
            @Override
            public void onSuccess(VehicleResponse response) {
                if(response.getSts()==1){
                    // Clearing also drops the placeholder. The list is replaced on every
                    // successful response, so an empty answer empties it.
                    vehicleList.clear();
                    if(response.getData()!=null)
                        vehicleList.addAll(response.getData());
                    // The placeholder may be appended by updateEmptyState after this notify call.
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                }else {
                    // Server-side failures show the server message when present. The list is left
                    // as it was.
                    if(response.getMsg()!=null && response.getMsg().length()>0)
                        DoorUtilities.getInstance().showErrorMessage(response.getMsg(), VehicleListActivity.this);
                    else DoorUtilities.getInstance().showErrorMessage(getResources().getString(R.string.something_went_wrong),VehicleListActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // After a network error the current rows are kept, and the placeholder and empty
                // state are checked again before the redraw.
                updateEmptyState();
                adapter.notifyDataSetChanged();
                DoorUtilities.getInstance().showErrorMessage(getResources().getString(R.string.something_went_wrong), VehicleListActivity.this);
            }
        };
        // The apartment id is appended to the list URL as a query value and is empty when the
        // session has no apartment. The GET request is given an empty parameter map.
        ApiRequest<VehicleResponse> apiRequest = new ApiRequest<VehicleResponse>(ApiUrls.vehicleListUrl + "apartmentId=" + (AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : ""), new HashMap(), Request.Method.GET, responseListener, VehicleResponse.class);
        // Load silently when vehicles are already shown, otherwise with a progress dialog
        if (vehicleList != null && vehicleList.size() > 0)
            apiRequest.execute();
        else
            apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());

    }
}
