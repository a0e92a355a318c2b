/*
 * Binds committee members from a raw list of ResidentModel rows into society_commitee_item cards,
 * each showing a capitalized name, its first letter as an icon, an entity-type badge and a
 * formatted phone number. Tapping a row's call area stores that member's number in the shared
 * selectedPhone field. It then either calls at once or shows a PermissionDialogFragment, depending
 * on the CALL_PHONE grant and a stored preference. callSelectedPhone is the one place that dials,
 * so every path uses the number the last tap stored.
 */
package app.adapters2;

import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.EmergencyDirectoryActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.ResidentModel;

import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

import prefs.PrefsManager;

import listeners.PermissionTask;

public class CommitteeDirectoryAdapter extends RecyclerView.Adapter<CommitteeDirectoryAdapter.CommitteeViewHolder> {
    /**
     * Holds the caller's list object itself; items are cast to ResidentModel when bound, so
     * anything else in it fails that row's bind and is logged.
     */
    private List residents;
    /**
     * Number of the last tapped row, set before any permission check so that a call made later
     * from the dialog's task still knows whom to dial.
     */
    private String selectedPhone;
    public EmergencyDirectoryActivity activity;

    public CommitteeDirectoryAdapter(List residents, EmergencyDirectoryActivity activity) {
        this.residents = residents;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return residents.size();
    }

    /**
     * Appends into the same list object held since construction or setResidents; no notify call is
     * made here, so new rows appear only after the adapter is notified.
     */
    public void addResidents(List residents) {
        this.residents.addAll(residents);
    }

    /**
     * Checks the permission again before dialing: if it is still missing it asks the system with
     * request code 2204 and returns without calling; otherwise it dials selectedPhone and logs any
     * exception instead of letting it escape.
     */
    public void callSelectedPhone() {
        if (DoorUtilities.getInstance().isCallPermissionMissing(activity)) {
            DoorUtilities.getInstance().requestCallPermission(activity, 2204);
            return;
        }
        try {
            DoorUtilities.callPhone(selectedPhone, activity);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onBindViewHolder(CommitteeViewHolder holder, int position) {
        try {
            // Hidden on every bind, so the type row never shows for these items, even in a
            // recycled view.
            holder.typeLayout.setVisibility(View.GONE);
            final ResidentModel resident = (ResidentModel) residents.get(position);
            if (resident != null) {
                if (resident.getName() != null) {
                    // Upper-cases only the first character, e.g. "alpha team" becomes "Alpha team"
                    // and the icon shows "A". An empty name makes substring throw; the catch below
                    // logs it and the rest of the row is not bound.
                    String nameCapitalize = resident.getName().substring(0, 1).toUpperCase() + resident.getName().substring(1);
                    holder.nameText.setText(nameCapitalize);
                    holder.nameIconText.setText(nameCapitalize.substring(0, 1));
                } else {
                    holder.nameText.setText("--");
                    holder.nameIconText.setText("");
                }
                if (holder.typeText != null) {
                    // The badge background must be a GradientDrawable for this cast; its color is
                    // set on each bind so a recycled badge does not keep the previous row's color.
                    GradientDrawable typeTextDrawable = (GradientDrawable) holder.typeText.getBackground();
                    if (resident.getEntityType() != null) {
                        holder.typeText.setText(resident.getEntityType());
                        typeTextDrawable.setColor(activity.getResources().getColor(R.color.cook));
                    } else {
                        holder.typeText.setText("--");
                        // Without an entity type the badge shows "--" in the role color looked up
                        // for "NA".
                        typeTextDrawable.setColor(DoorUtilities.getRoleColor("NA", activity));
                    }
                }
                if (resident.getPhone() != null) {
                    holder.phoneText.setText(DoorUtilities.getInstance().formatPhoneNumber(resident.getPhone()));
                    holder.callLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored before the permission branch so callSelectedPhone, whether
                            // run now or from the dialog's task, dials this row's number.
                            CommitteeDirectoryAdapter.this.selectedPhone = resident.getPhone();
                            DoorUtilities.getInstance().logEventWithExtras("SocietyCommiteeDirectory", "CallSocietyCommitee", new HashMap());
                            // 0 means the call permission is granted
                            boolean isCallingPermissionAvailable = androidx.core.content.ContextCompat.checkSelfPermission(CommitteeDirectoryAdapter.this.activity, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
                            // Three outcomes: granted dials at once; otherwise a true
                            // "permission_call" preference shows the dialog in "denied" mode with
                            // no follow-up task, and a false or absent one shows it in
                            // "permission" mode with a task that dials when it runs.
                            if (isCallingPermissionAvailable) {
                                CommitteeDirectoryAdapter.this.callSelectedPhone();
                            } else if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "permission_call", false)) {
                                PermissionDialogFragment permission = new PermissionDialogFragment();
                                Bundle extrass = new Bundle();
                                extrass.putString("bundle_key", "denied");
                                extrass.putString("bundleTitleKey", "permission_call");
                                permission.setArguments(extrass);
                                permission.show(CommitteeDirectoryAdapter.this.activity.getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                            } else {
                                PermissionDialogFragment permission2 = new PermissionDialogFragment();
                                permission2.setPermissionHelper(new PermissionTask() {
                                    @Override
                                    public void runTask() {
                                        CommitteeDirectoryAdapter.this.callSelectedPhone();
                                    }
                                });
                                Bundle extras = new Bundle();
                                extras.putString("bundle_key", "permission");
                                extras.putString("bundleTitleKey", "permission_call");
                                permission2.setArguments(extras);
                                permission2.show(CommitteeDirectoryAdapter.this.activity.getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                            }
                        }
                    });
                } else {
                    holder.phoneText.setText("NA");
                    // Cleared so a recycled row that earlier held a number cannot dial it.
                    holder.callLayout.setOnClickListener((View.OnClickListener) null);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public CommitteeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.society_commitee_item, parent, false);
        return new CommitteeViewHolder(itemView);
    }

    public class CommitteeViewHolder extends RecyclerView.ViewHolder {
        public TextView apartmentNameText;
        public LinearLayout callLayout;
        public TextView nameIconText;
        public TextView nameText;
        public TextView phoneText;
        public ImageView photoImage;
        public TextView typeText;
        public LinearLayout typeLayout;

        public CommitteeViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.textViewName);
            this.apartmentNameText = (TextView) view.findViewById(R.id.apartmentNameTextView);
            this.typeText = (TextView) view.findViewById(R.id.textViewType);
            this.phoneText = (TextView) view.findViewById(R.id.phoneNumberTextView);
            this.photoImage = (ImageView) view.findViewById(R.id.imageViewPhoto);
            this.callLayout = (LinearLayout) view.findViewById(R.id.callLinearLayout);
            this.typeLayout = (LinearLayout) view.findViewById(R.id.typeLinearLayout);
            this.nameIconText = (TextView) view.findViewById(R.id.textViewNameIcon);
        }
    }

    /**
     * Swaps the reference without notifying; later addResidents calls append to this new list.
     */
    public void setResidents(List residents) {
        this.residents = residents;
    }
}
