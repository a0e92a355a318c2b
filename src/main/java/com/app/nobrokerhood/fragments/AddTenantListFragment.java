/*
 * Confirms a set of tenants picked from the contacts held in AppSession.INSTANCE and posts them
 * for the host activity's apartment. The list holds those contacts plus a trailing "" placeholder,
 * which is drawn as an "add more" row that goes back. On confirm, if the activity's apartment is
 * already LETOUT the tenants are posted at once. Otherwise the occupancy is first posted as
 * LETOUT, and the tenants follow after a successful save. A successful assignment saves user data,
 * sets result 100, unwinds the back stack and refreshes the activity's apartment from the cached
 * "user_data". The host must be an AddNewFlatActivity, since several steps cast getActivity() to
 * it.
 */
package com.app.nobrokerhood.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;

import app.core.AppSession;
import network.ResponseListener;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTenantListFragment extends SuperFragment {

    private View view;
    private RecyclerView recyclerView;
    private ListAdapter adapter;
    /**
     * A raw list that mixes Contact entries with one String placeholder at the end, so every
     * reader checks instanceof Contact.
     */
    private List list;


    private TextView confirmTextView;


    @Override
    public String getFragmentName() {
        return "AddTenantListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_tenant_list2, container, false);
        View currentActionBarView = view.findViewById(R.id.action_bar_view);
        TextView textView = currentActionBarView.findViewById(R.id.screen_name_text_view);
        textView.setText(getResources().getString(R.string.confirm_tenant));
        View backImageView = currentActionBarView.findViewById(R.id.back_image_view);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        confirmTextView = view.findViewById(R.id.confirmTextView);
        confirmTextView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Because the placeholder keeps the size at 1 or more, the empty-list toast
                // appears only when list was never built. The occupancy comparison ignores case.
                if(list!=null&&list.size()>0&&((AddNewFlatActivity) getActivity()).apartment.getOccupancyStatus().equalsIgnoreCase("LETOUT")){
                    assignTenant();
                }
                else if(list!=null&&list.size()>0){
                    updateApartmentStatus("LETOUT");
                }
                else {
                    DoorUtilities.getInstance().showToast("Tenant list is empty",getContext());
                }

            }
        });



        // The list and its adapter are built only when the session has contacts; otherwise list
        // stays null and the recycler gets no adapter.
        if(AppSession.INSTANCE.getAllContacts()!=null&&AppSession.INSTANCE.getAllContacts().size()>0){
            list=new ArrayList();
            list.addAll(AppSession.INSTANCE.getAllContacts());
            // This placeholder becomes the final MORE row in the adapter.
            list.add("");
            initRecyclerView();
        }


        return view;
    }





    /**
     * Posts the new occupancy for the apartment id stored in the activity's areaName. On sts 1 the
     * user data is saved, then tenants are assigned. On sts 0 the server message is shown, and on
     * an error a toast asks to try again.
     */
    public void updateApartmentStatus(String status) {

        ResponseListener<Response> listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response data) {
                Log.e("Alex", "onSuccess: " + data.toString());
                if (data.getSts() == 1) {
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            assignTenant();
                        }
                    };
                    DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);
                } else if (data.getSts() == 0) {
                    DoorUtilities.getInstance().showToast(data.getMsg(), getContext());
                }

            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Could not reach the server. Please try again.", getContext());
            }
        };


        Map<String, String> params = new HashMap<>();
        // The apartment id comes from the host activity's areaName field.
        params.put("apartmentId", ((AddNewFlatActivity) getActivity()).areaName);
        params.put("occupancy", status);

        // 1 = POST
        ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/owner/update", params, Request.Method.POST, listener, Response.class);
        apiRequest.executeWithDialog("Loading", getFragmentManager());


    }

    private void assignTenant() {
        ResponseListener<UserDataWrapper> listener2 = new ResponseListener<UserDataWrapper>() {
            @Override
            public void onSuccess(UserDataWrapper data) {
                Log.e("Alex", "onSuccess: " + data.toString());


                // Only this exact server message gets the "already a resident" toast; any other
                // sts value besides 1 shows nothing.
                if (data.getSts() == 0 && data.getMsg().equals("Already exists!")) {
                    DoorUtilities.getInstance().showToast(getString(R.string.tenant_is_already_a_resident_of_another_flat), getActivity());
                } else if (data.getSts() == 1) {
                    SaveUserDataHelper saveUserDataHelper = new SaveUserDataHelper() {
                        @Override
                        public void codeToExecute() {
                            DoorUtilities.getInstance().showGreenToast(getString(R.string.tenant_added_successfully), getActivity());
                            // After setResult(100), the fragment's FragmentManager gets three popBackStack()
                            // calls and the activity's fragmentItems are cleared.
                            getActivity().setResult(100);

                            getFragmentManager().popBackStack();
                            getFragmentManager().popBackStack();
                            getFragmentManager().popBackStack();
                            ((AddNewFlatActivity) getActivity()).fragmentItems.clear();

                            try {
                                // Finds the apartment whose id equals areaName, ignoring case, in
                                // the just-saved cache and sets it on the activity. Any exception
                                // here is only logged.
                                for (ResidentApartment app : LocalDataCache.INSTANCE.load(getContext(), "user_data", UserDataWrapper.class).getData().getApartments()) {
                                    if (app.getApartment().getId().equalsIgnoreCase(((AddNewFlatActivity) getActivity()).areaName)) {
                                        ((AddNewFlatActivity) getActivity()).apartment = app.getApartment();
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }

                        }
                    };
                    DoorUtilities.getInstance().saveUserData(getContext(), saveUserDataHelper);

                }

            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Could not add tenants, please try again", getContext());
            }
        };

        List<String> numbers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        // Only contacts with at least one phone are sent, using the first phone formatted with its
        // country code. The three lists stay parallel because each gets exactly one entry per kept
        // contact.
        for (Object contact : list) {
            if (contact instanceof Contact) {
                if (contact instanceof Contact) {
                    Contact c = ((Contact) contact);
                    if(c.getPhoneList()!=null&&c.getPhoneList().size()>0){
                        numbers.add(DoorUtilities.getInstance().formatPhoneNumber(c.getPhoneList().get(0),c.getCountryCode()));
                        // Commas in names become spaces so they cannot split the joined field. For
                        // example, contacts "X, Y" and "Z" produce name "X  Y,Z" and email ",".
                        names.add(c.getName() == null ? null : c.getName().replace(",", " "));
                        emails.add("");
                    }

                }
            }

        }


        Map<String, String> params2 = new HashMap<>();
        params2.put("phone", TextUtils.join(",", numbers));
        params2.put("email", TextUtils.join(",", emails));
        params2.put("name", TextUtils.join(",", names));
        params2.put("apartmentId", ((AddNewFlatActivity) getActivity()).areaName);
        // 1 = POST
        ApiRequest<UserDataWrapper> apiRequest2 = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/owner/tenant/add", params2, Request.Method.POST, listener2, UserDataWrapper.class);
        apiRequest2.executeWithDialog("Loading", getFragmentManager());

    }

    private void initRecyclerView() {
        recyclerView = view.findViewById(R.id.tenantRecyclerView);
        adapter = new ListAdapter();
        LinearLayoutManager verticalLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(verticalLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }




    class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
        /**
         * TENANT rows show a contact; MORE is the placeholder row that leads back to pick more
         * contacts.
         */
        final int TENANT = 0, MORE = 1;



        @Override
        public int getItemViewType(int position) {
            // Any non-Contact entry, here only the "" placeholder, is treated as MORE.
            if (list.get(position) instanceof Contact) {
                return TENANT;
            } else {
                return MORE;
            }
        }

        /**
         * A single holder type serves both layouts. Ids missing from a layout leave their field
         * null, which is why binding checks for null.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView nameTextView, numberTextView, addTextView;
            public RelativeLayout buttonsRelativeLayout;
            public ImageView deleteImageView;

            public MyViewHolder(View view) {
                super(view);


                nameTextView = view.findViewById(R.id.nameTextView);
                numberTextView = view.findViewById(R.id.numberTextView);
                buttonsRelativeLayout = view.findViewById(R.id.buttonsRelativeLayout);
                deleteImageView = view.findViewById(R.id.imageViewRemove);
                addTextView = view.findViewById(R.id.add_text_view);


            }

        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            if (list.get(position) instanceof Contact) {
                final Contact contact = ((Contact) list.get(position));
                if(contact.getName()!=null){
                    holder.nameTextView.setText(contact.getName());
                }
                if(contact.getPhoneList()!=null&&contact.getPhoneList().size()>0){
                    holder.numberTextView.setText(DoorUtilities.getInstance().formatPhoneWithCode(contact.getPhoneList().get(0),contact.getCountryCode()));
                }
                if(holder.buttonsRelativeLayout!=null){
                    // The per-row buttons are always hidden in this list.
                    holder.buttonsRelativeLayout.setVisibility(View.GONE);
                }
                if(holder.deleteImageView!=null){
                    holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("tag","size before remove : "+list.size());
                            // The contact is removed from both this list and the session list, so
                            // the two stay in step. When the session list empties, the screen goes
                            // back.
                            list.remove(contact);
                            Log.e("tag","size after remove : "+list.size());

                            Log.e("tag","size before remove app : "+AppSession.INSTANCE.getAllContacts().size());
                            AppSession.INSTANCE.getAllContacts().remove(contact);
                            Log.e("tag","size after remove app : "+AppSession.INSTANCE.getAllContacts().size());

                            notifyDataSetChanged();
                            if(AppSession.INSTANCE.getAllContacts().size()==0){
                               getActivity().onBackPressed();
                            }
                        }
                    });
                }
                holder.itemView.setOnClickListener(null);

            }
            else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the placeholder row returns to the previous screen to add
                            // more tenants.
                            getActivity().onBackPressed();
                        }
                    });


                }

            }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View itemView = null;
            MyViewHolder viewHolder = null;
            // Only 0 and 1 ever come from getItemViewType, so both cases are always covered.
            switch (viewType) {
                case TENANT: {
                    itemView = inflater.inflate(R.layout.tenant_list_item_layout, parent, false);
                    viewHolder = new MyViewHolder(itemView);
                    break;
                }
                case MORE: {
                    itemView = inflater.inflate(R.layout.add_more_tenant_layout, parent, false);
                    viewHolder = new MyViewHolder(itemView);
                    break;
                }
            }
            return viewHolder;
        }


        @Override
        public int getItemCount() {
            // The count includes the trailing placeholder, so two contacts show three rows.
            return list.size();
        }
    }
}
