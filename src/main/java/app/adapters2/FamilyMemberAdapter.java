/*
 * Displays a household's family members in a RecyclerView, followed by an add row, and lets the
 * user rename, remove, re-invite or share an invite with a member. Each CoTenants item's view type
 * picks both the layout in onCreateViewHolder and the branch in onBindViewHolder, and a
 * view-type-2 sentinel is appended by the constructor and setTenants. Removal and adding are
 * handed to the hosting activity, while renaming and re-inviting post to the server through
 * ApiRequest. The rename flow shares state: showEditNameDialog resets nameValid and focusedView
 * and stores the dialog, the show, save and cancel listeners read and dismiss it, and a
 * TextWatcher from addNameValidator updates nameValid as the user types.
 */
package app.adapters2;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.CoTenants;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.google.android.material.textfield.TextInputLayout;

import app.core.AppSession;
import network.ResponseListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.bumptech.glide.request.RequestOptions;

/**
 * Binds one row per CoTenants entry in the list it holds; that list is changed in place, since the
 * constructor and setTenants append a sentinel to the list they are given.
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.FamilyViewHolder> {
    /**
     * The rename dialog most recently opened, package-visible so the save and cancel listeners can
     * dismiss it; each showEditNameDialog call replaces it.
     */
    AlertDialog editNameDialog;
    private List<CoTenants> tenants;
    private MyFamilyMemberActivity activity;
    /**
     * Set to the row's member when that member's photo is tapped.
     */
    public CoTenants selectedTenant;
    private final int viewTypeEdit=2201;
    private final int viewTypeInvite=2202;

    /**
     * Serves both layouts: findViewById returns null for an id the inflated layout lacks, so such
     * fields stay null, and onBindViewHolder null-checks several of them.
     */
    public class FamilyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView relationTextView;
        public TextView contactNumberTextView;
        public ImageView profileImageView;
        public TextView addTextView;
        public TextView charPlaceHolderTextView;
        public ImageView actionImageView;
        public LinearLayout reinviteLayout;
        public TextView passcodeTextView;
        public TextView dummyFamilyTextView;
        public LinearLayout sharePasscodeLayout;
        public RelativeLayout cardLayout;
        public LinearLayout bottomLayout;

        public FamilyViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.add_name_edit_text);
            relationTextView = (TextView) view.findViewById(R.id.relationTextView);
            contactNumberTextView = (TextView) view.findViewById(R.id.contactNumberTextView);
            profileImageView = (ImageView) view.findViewById(R.id.flatTypeImageView);
            addTextView = (TextView) view.findViewById(R.id.add_text_view);
            charPlaceHolderTextView = (TextView) view.findViewById(R.id.charPlaceHolder);
            actionImageView = (ImageView) view.findViewById(R.id.ivAction);
            reinviteLayout = (LinearLayout) view.findViewById(R.id.reinviteLinearLayout);
            dummyFamilyTextView= view.findViewById(R.id.dummyFamilyTextView);
            sharePasscodeLayout= view.findViewById(R.id.sharePasscodeLinearLayout);
            cardLayout= view.findViewById(R.id.relativeLayout);
            passcodeTextView= view.findViewById(R.id.passcodeTextView);
            bottomLayout=view.findViewById(R.id.bottomLinearLayout);
        }
    }

    /**
     * The given list must accept add, since a view-type-2 entry is appended to it here with no
     * exception handling; that entry becomes the trailing Add Family Member row.
     */
    public FamilyMemberAdapter(List<CoTenants> tenants, MyFamilyMemberActivity activity) {
        this.tenants = tenants;
         this.activity=activity;

         CoTenants tenant = new CoTenants();
        tenant.setViewType(2);
        tenants.add(tenant);
    }

    /**
     * Changes the label only when the feature flag is on (default off), the selected apartment's
     * id matches the session apartment's id case-insensitively (a missing session apartment
     * compares against an empty string), occupancy and ownership are both present, and occupancy
     * isn't VACANT. OWNER or CO_OWNER gives Owner's Family and TENANT gives Tenant's Family; any
     * other ownership leaves whatever text the recycled view already showed.
     */
    private void updateRelationLabel(FamilyViewHolder holder){
        if (DoorUtilities.isFeatureEnabled("ENABLE_FAMILY_MEMBER_LABELS", false)){
            ResidentApartment residentApartment=DoorUtilities.getInstance().getSelectedApartment();
            if (residentApartment.getApartment().getId().equalsIgnoreCase(AppSession.INSTANCE.getApartment() !=null ? AppSession.INSTANCE.getApartment().getId():"")&&
                    residentApartment.getApartment().getOccupancyStatus()!=null && residentApartment.getApartment().getOwnershipType()!=null&&
                    !residentApartment.getApartment().getOccupancyStatus().equalsIgnoreCase("VACANT")){
                if (residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("OWNER")||residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("CO_OWNER")){
                    holder.dummyFamilyTextView.setText("Owner's Family");
                }else if (residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("TENANT")){
                    holder.dummyFamilyTextView.setText("Tenant's Family");
                }
            }
        }
    }

    /**
     * Posts the member id to the re-invite endpoint while a Loading... dialog is shown on the
     * activity's fragment manager, and shows a green toast on success.
     */
    private void reinviteMember(MyFamilyMemberActivity activity, String id){
        ResponseListener<Response> responseListener =  new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // If showing the success toast throws, the stack trace is printed and a fallback
                // toast is shown instead.
                try {

                    DoorUtilities.getInstance().showGreenToast("Re-invited successfully", activity);
                }catch (Exception ex){
                    ex.printStackTrace();
                    DoorUtilities.getInstance().showGreenToast("Something went wrong", activity);
                }

            }
            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        ApiRequest<Response> apiRequest = new ApiRequest(ApiUrls.reinviteMemberUrl, params, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Loading...", activity.getSupportFragmentManager());
    }

    /**
     * Shared with EditNameSaveClickListener and the TextWatcher: nameValid becomes true only from
     * the watcher, and focusedView is set to the name field after a failed save check.
     */
    boolean nameValid=false;
     View focusedView= null;
    /**
     * Starts each rename from a clean state by clearing nameValid and focusedView, prefills the
     * field with the row's current text, and registers null button listeners so
     * EditNameShowListener can attach the real ones after the dialog is shown.
     */
    private void showEditNameDialog(final String id, final String name, final TextView nameTextView) {
        nameValid=false;
        focusedView= null;
        View view =  activity.getLayoutInflater().inflate(R.layout.edit_name_layout,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        EditText editText = view.findViewById(R.id.editTextName);
        editText.setText(name);
        TextInputLayout layout = view.findViewById(R.id.nameWrapper);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        // Stored before show so the listeners created in onShow can reach and dismiss this dialog.
        editNameDialog = builder.create();
        editNameDialog.setOnShowListener(new EditNameShowListener(this, editText, layout, id, nameTextView));
        editNameDialog.show();
    }

    /**
     * Sends the new name with the member id. Only a reply with sts 1 updates the row's TextView
     * and refreshes the locally saved user data; sts 0 shows the server's message, and any other
     * sts changes nothing.
     */
    void updateName(String id, String name, TextView nameTextView){
        ResponseListener<Response> responseListener =  new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
               if (response.getSts()==1){
                   DoorUtilities.getInstance().showGreenToast("Profile Updated Successfully.",activity);
                   nameTextView.setText(name);
                   DoorUtilities.getInstance().saveUserData(activity, new SaveUserDataHelper() {
                       @Override
                       public void codeToExecute() {
                           AppLog.error("Alex", "codeToExecute: UPDATED LOCALLY ALSO");
                       }
                   });
               }else if (response.getSts()==0){
                   DoorUtilities.getInstance().showToast(response.getMsg(),activity);
               }
            }
            @Override
            public void onError(VolleyError error) {

            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("name",name);
        params.put("id",id);
        ApiRequest<Response> apiRequest = new ApiRequest(ApiUrls.updateProfileUrl, params, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * Adds a watcher that re-checks the trimmed text after every edit with the same rules as the
     * save button, setting nameValid and the error text. Each failed save adds another watcher to
     * the same field, and every one writes the same result. Example: editing "Ann2" to "Ann"
     * clears the error and sets nameValid true.
     */
    void addNameValidator(EditText editText, TextInputLayout layout){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String alphaChars = "^[a-zA-Z\\s]*$";
                Pattern alphaPattern = Pattern.compile(alphaChars);
                Matcher match = alphaPattern
                        .matcher(editText.getText().toString().trim());
                // Text that is empty after trimming, such as only spaces, counts as invalid.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    nameValid=false;
                    layout.setErrorEnabled(true);
                    layout.setError("Enter Name");
                } else if (!match.matches()) {
                    nameValid=false;
                    layout.setErrorEnabled(true);
                    layout.setError("Please enter alphabets only");
                } else {
                    nameValid=true;
                    // Disabling the error also hides its message in the TextInputLayout.
                    layout.setErrorEnabled(false);
                }

            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return tenants.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the model: 2 marks the add row, and both
        // onCreateViewHolder and onBindViewHolder branch on it.
        return tenants.get(position).getViewType();
    }


    @Override
    public void onBindViewHolder(FamilyViewHolder holder, int position) {

        // Any exception while binding is logged by the catch at the end, leaving the rest of that
        // row unbound.
        try {

            final CoTenants tenant = tenants.get(position);
            // Only view type 0 is bound as a member row; every other type, including the add row's
            // 2, takes the else branch.
            if (tenant.getViewType()==0) {
                // Visibilities are set on both paths because holders are recycled and would
                // otherwise keep another member's state. With a phone number the contact and
                // re-invite views show and the passcode hides; without one the contact, re-invite
                // and whole bottom section hide while the passcode text stays visible.
                holder.passcodeTextView.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.nameTextView.setText(tenant.getName());
                if (tenant.getPhone() != null && tenant.getPhone().length() > 0) {
                    // A null or empty country code falls back to "91" before the number is
                    // formatted.
                    String countryCode = TextUtils.isEmpty(tenant.getCountryCode()) ? "91" : tenant.getCountryCode();
                    String contact = DoorUtilities.getInstance().formatPhoneWithCode(tenant.getPhone(), countryCode);
                    holder.contactNumberTextView.setText(contact);
                    holder.contactNumberTextView.setVisibility(View.VISIBLE);
                    holder.reinviteLayout.setVisibility(View.VISIBLE);
                    holder.passcodeTextView.setVisibility(View.GONE);
                } else {
                    holder.contactNumberTextView.setVisibility(View.GONE);
                    holder.reinviteLayout.setVisibility(View.GONE);
                    holder.bottomLayout.setVisibility(View.GONE);
                }

                // Glide shows a loading placeholder, switches to a profile placeholder if the load
                // fails, and crops the photo to a circle.
                if (tenant.getPhoto() != null && tenant.getPhoto().length() > 0) {
                    final RequestOptions options = new RequestOptions().placeholder(R.drawable.loading_gif).error(R.drawable.ic_services_profile_placeholder);

                    Glide.with(activity)
                            .applyDefaultRequestOptions(options)
                            .load(tenant.getPhoto())
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.profileImageView);
                    holder.charPlaceHolderTextView.setText("");
                } else {
                    // Without a photo, a named member gets an empty image, while an unnamed one
                    // gets the generic user icon and an empty placeholder text.
                    if (tenant.getName() != null && tenant.getName().length() > 0) {
                        holder.profileImageView.setImageDrawable(null);
                    } else {
                        holder.charPlaceHolderTextView.setText("");
                        holder.profileImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user));
                    }
                }

                // A null or empty code shows "Passcode : --"; otherwise a code of 4821, for
                // example, shows "Passcode : 4821".
                if (tenant.getCode() != null && tenant.getCode().length() > 0) {
                    holder.passcodeTextView.setText("Passcode : " + tenant.getCode());
                } else {
                    holder.passcodeTextView.setText("Passcode : --");
                }

                // Tapping the action icon asks for confirmation; only Yes hands the member to the
                // activity for removal, and Cancel just closes the dialog.
                if (holder.actionImageView != null)
                    holder.actionImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .create();

                            dialog.setMessage(String.format("Are you sure you want to remove %s from Family?", tenant.getName()));

                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.removeFamilyMember(tenant);
                                }
                            });

                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // Button colors are set in onShow because the buttons don't exist
                            // until the dialog is shown.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface arg0) {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                            .setTextColor(activity.getResources().getColor(R.color.gradient_start_color));
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                            .setTextColor(activity.getResources().getColor(R.color.grey));
                                }
                            });

                            dialog.show();
                        }
                    });

                if (holder.sharePasscodeLayout != null) {
                    holder.sharePasscodeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Reads the cached user data; when it or its passcode map is
                                // missing or empty, the passcode preference is set to "NA". The
                                // invite is sent in either case, using the member's code or "--"
                                // when it is null, and any exception is logged.
                                UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(holder.sharePasscodeLayout.getContext(), "user_data", UserDataWrapper.class);
                                if (null != userDataWrapper && null != userDataWrapper.getData() &&
                                        null != userDataWrapper.getData().getPassCodes() && !userDataWrapper.getData().getPassCodes().isEmpty()) {
                                    Map<String, String> passCodes = userDataWrapper.getData().getPassCodes();
                                    if (passCodes.containsKey(AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "")) {
                                        String aptPasscode = userDataWrapper.getData().getPassCodes().get(AppSession.INSTANCE.getApartment() != null ? AppSession.INSTANCE.getApartment().getId() : "");

                                    }
                                } else {
                                    PrefsManager.getInstance().put(holder.sharePasscodeLayout.getContext(), "passcode_pref", "NA");
                                }
                                DoorUtilities.getInstance().sendFamilyInvite(tenant.getCode() != null ? tenant.getCode() : "--", "Apartment Name", "dd/mm/yy", activity);
                            }catch (Exception ex){
                                AppLog.logException(ex);
                            }

                        }
                    });
                }
                if (holder.profileImageView != null) {
                    holder.profileImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedTenant = tenant;
                        }
                    });
                }
                if (holder.reinviteLayout != null) {
                    holder.reinviteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reinviteMember(activity, tenant.getId());
                        }
                    });
                }

                if (holder.dummyFamilyTextView != null) {
                    // The cast assumes the label background is a GradientDrawable; any other
                    // drawable throws, and the outer catch stops binding this row.
                    GradientDrawable gradientDrawable1 = (GradientDrawable) holder.dummyFamilyTextView.getBackground();
                    gradientDrawable1.setColor(activity.getResources().getColor(R.color.color_22ABF5));

                }

                // Runs after the background color is set and may overwrite the label text for the
                // current apartment.
                updateRelationLabel(holder);

                if (holder.cardLayout != null) {
                    holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is prefilled from the displayed text rather than the
                            // model, so after a successful rename the next edit starts from the
                            // new name, and updateName can refresh this same TextView.
                            showEditNameDialog(tenant.getId(), holder.nameTextView.getText().toString().trim(), holder.nameTextView);
                        }
                    });
                }

            }else{
                // The add row's click handler is on the whole item view and opens the activity's
                // add-member screen.
                holder.addTextView.setText("Add Family Member");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.error("TAG", "clicked");
                        if (activity != null)
                            activity.openAddFamilyMember();
                    }
                });
            }
        }catch (Exception ex){
            AppLog.logException(ex);
        }

    }

    @Override
    public FamilyMemberAdapter.FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any type other than 2 gets the member layout; 2 gets the add-row layout.
        if (viewType!=2)
            v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_item, parent, false);
        else
            v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_item, parent, false);
        return new FamilyViewHolder(v);
    }

    /**
     * Replaces the list and moves the add row to its end. Example: [A(0), add(2), B(0)] drops
     * index 1 and appends a fresh add row, giving [A, B, add]; an empty list becomes just [add].
     * Exceptions are printed and swallowed, leaving the list as far as the steps got.
     */
    public void setTenants(List<CoTenants> tenants){
        try {
            this.tenants = tenants;
            int addNewButonIndex=-1;
            // Every non-empty list is scanned for an existing add row. If more than
            // one matches, the last match is removed.
            if (tenants.isEmpty()) {

            } else {
                for (int i = 0; i < this.tenants.size(); i++) {
                    if (this.tenants.get(i).getViewType() == 2) {
                        addNewButonIndex = i;
                    }
                }
            }
            // Removing the old entry before appending keeps the new add row last, wherever the old
            // one sat.
            if (addNewButonIndex!=-1){
                this.tenants.remove(addNewButonIndex);
            }
            CoTenants tenant = new CoTenants();
            tenant.setViewType(2);
            this.tenants.add(tenant);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
