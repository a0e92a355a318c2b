/*
 * Backs a RecyclerView that lists chat contacts together with action rows for creating a group,
 * starting a forum discussion and joining public groups. Taps on action rows are routed by
 * matching the row's label text. Taps on contact rows either toggle selection or are passed to the
 * ContactActionListener set through setListener. Selection is kept both on each UserContact and in
 * selectedContacts. Users the current user has blocked are read once from preferences into
 * blockedUsers. Their rows show an unblock control that clears the block in the Firebase Realtime
 * Database and then updates the cached string and the stored preference.
 */
package app.adapters2;

import com.google.android.gms.tasks.Task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ChatField;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.CreateGroupActivity;
import com.app.nobrokerhood.activities.JoinPublicGroupActivity;
import com.app.nobrokerhood.activities.SelectContactActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.UserContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import prefs.PrefsManager;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder>{

    private List<UserContact> contacts;
    private BaseActivity5 activity;
    /**
     * When true, every contact row shows its checkbox and a row tap toggles selection instead of
     * opening the contact.
     */
    private boolean selectionMode;
    /**
     * Contacts gathered both from taps and from binding rows whose model is already selected;
     * addSelected keeps it free of duplicates.
     */
    private List<UserContact> selectedContacts;
    private ContactActionListener listener;
    /**
     * Preference value with the ids of users blocked by the current user. A row counts as blocked
     * when its Firebase id occurs anywhere in this string, and a successful unblock rewrites it.
     */
    private String blockedUsers = "";
    public ContactListAdapter(BaseActivity5 activity, List<UserContact> contacts, boolean selectionMode)
    {
        selectedContacts = new ArrayList<>();
        this.contacts = contacts;
        this.activity = activity;
        this.selectionMode = selectionMode;
        blockedUsers = PrefsManager.getInstance().getString(activity, "blockedUsersByMe", "");
    }
    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        int size = 0;
        if(contacts != null)
        {
            size = contacts.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // There are only two view types, so anything other than ADD_MORE is bound with the contact
        // layout.
        if(contacts.get(position).getLayoutType() == UserContact.CONTACT_LAYOUT.ADD_MORE)
        {
            return UserContact.CONTACT_LAYOUT.ADD_MORE.ordinal();
        }
        else {
            return UserContact.CONTACT_LAYOUT.CONTACT.ordinal();
        }
    }

    public void addSelected(UserContact contact)
    {
        // contains() compares with UserContact.equals, so adding the same contact twice, for
        // example once on bind and once on tap, leaves a single entry.
        if(!selectedContacts.contains(contact)) {
            selectedContacts.add(contact);
        }
    }

    public List<UserContact> getSelected()
    {
        // Returns the field itself, so the caller's list reflects later taps and binds.
        return selectedContacts;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any failure while binding is logged and swallowed, so one bad contact leaves its row
        // partly bound instead of stopping the list.
        try {
            final UserContact contact = contacts.get(position);
            // checkBox is null when the inflated layout has no view with that id, so rows without
            // a checkbox skip this block.
            if (holder.checkBox != null) {
                if (selectionMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                // A contact already marked selected in the model is collected into
                // selectedContacts here. Preset selections are therefore only gathered for rows
                // that have been bound.
                if (contact.isSelected()) {
                    holder.checkBox.setChecked(true);
                    contact.setSelected(true);
                    addSelected(contact);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            // The listener is set again on every bind. This also replaces the no-op listener a
            // recycled holder may still carry from a blocked contact.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action rows are told apart by their visible label, compared
                    // case-insensitively with the three string resources set at the end of this
                    // method. When labelView is null or matches none of them, the tap is handled
                    // as a contact tap.
                    if (holder.labelView != null && activity.getResources().getString(R.string.create_a_group).equalsIgnoreCase(holder.labelView.getText().toString())) {
                        activity.startActivity(new Intent(activity, CreateGroupActivity.class));
                    } else if (holder.labelView != null && activity.getResources().getString(R.string.start_discussion_in_forum).equalsIgnoreCase(holder.labelView.getText().toString())) {
                        if (listener != null) {
                            listener.onStartForumDiscussion();
                        }
                    } else if (holder.labelView != null && activity.getResources().getString(R.string.join_public_groups).equalsIgnoreCase(holder.labelView.getText().toString())) {
                        // Joining public groups closes the current screen before opening the join
                        // screen, and does nothing while no listener is set.
                        if (listener != null) {
                            activity.finish();
                            activity.startActivity(new Intent(activity, JoinPublicGroupActivity.class));
                        }
                    } else {
                        if (selectionMode) {
                            // Deselecting clears the state before notifying the listener.
                            // Selecting notifies the listener before the contact is marked, so
                            // listeners see the model in different states in the two cases.
                            if (contact.isSelected()) {
                                selectedContacts.remove(contact);
                                contact.setSelected(false);
                                if (listener != null) {
                                    listener.onContactDeselected(contact);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onContactSelected(contact);
                                }
                                contact.setSelected(true);
                                addSelected(contact);
                            }
                            // Rebinds every row so the checkboxes match the model; that bind pass
                            // also re-adds any selected contacts.
                            notifyDataSetChanged();
                        } else {
                            // A contact whose blockedBy value contains the signed-in user's id
                            // cannot be opened. The check runs only on rows that have the unblock
                            // view and only when both values are present.
                            if (holder.unblockButton != null && DoorUtilities.getInstance().getAuthUserId(activity) != null && contact.getBlockedBy() != null) {
                                if (contact.getBlockedBy().contains(DoorUtilities.getInstance().getAuthUserId(activity))) {
                                    DoorUtilities.getInstance().showToast("Cannot chat with Blocked users", activity);
                                    return;
                                }
                            }

                            if (listener != null) {
                                listener.onContactClicked(contact);
                            }
                        }
                    }
                }
            });
            // Contact rows fill in name and flats; action rows take their label and icon from
            // their fixed position in the branches below.
            if (contact.getLayoutType() == UserContact.CONTACT_LAYOUT.CONTACT) {
                holder.nameView.setText(contact.getName());
                holder.subtitleView.setText(contact.getFlats());

                // In a commercial society, a non-empty designation replaces the flats text as the
                // subtitle.
                if(DoorUtilities.isCommercialSociety() && !TextUtils.isEmpty(contact.getDesignation())){
                    holder.subtitleView.setText(contact.getDesignation());
                }

                // With a picture URL, Glide loads the avatar cropped to a circle and shows the
                // placeholder while loading and on error. Tapping the avatar opens a zoomed view.
                if (contact.getPictureURL() != null) {
                    com.bumptech.glide.Glide.with(activity)
                            .load(contact.getPictureURL())
                            .apply(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder).circleCrop())
                            .into(holder.profileImage);

                    holder.profileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DoorUtilities.getInstance().showProfileImageZoom(activity, contact.getPictureURL());
                        }
                    });
                } else {
                    // The zoom listener is cleared because the holder may be recycled from a row
                    // that had a picture.
                    holder.profileImage.setOnClickListener(null);
                    com.bumptech.glide.Glide.with(activity)
                            .load(R.drawable.ic_services_profile_placeholder)
                            .apply(new RequestOptions().circleCrop())
                            .into(holder.profileImage);
                }

                // The else branches below hide the control so a recycled row does not keep the
                // unblock button of a blocked contact bound earlier.
                if (holder.unblockButton != null && DoorUtilities.getInstance().getAuthUserId(activity) != null) {

                    if(blockedUsers.contains(contact.getFirebaseId())){

                        holder.unblockButton.setVisibility(View.VISIBLE);
                        holder.unblockButton.setText("UnBlock");
                        holder.unblockButton.setTextColor(activity.getResources().getColor(com.app.nobrokerhood.R.color.white));
                        // setPadding takes pixels, so the 15 on each side is not scaled by screen
                        // density.
                        holder.unblockButton.setPadding(15,15,15,15);
                        holder.unblockButton.setBackground(activity.getDrawable(com.app.nobrokerhood.R.drawable.green_button));

                        // Blocked contacts are not opened on a row tap
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        holder.unblockButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                                        .setMessage("Are you sure you want to unblock?")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                String userId = DoorUtilities.getInstance().getAuthUserId(activity);
                                                String blockedId = contact.getFirebaseId();

                                                String societyId = DoorUtilities.getInstance().getSocietyId(activity);
                                                // All block records live under the users node of the
                                                // current society in the chat tree, so both paths
                                                // below are relative to it.
                                                com.google.firebase.database.DatabaseReference databaseReference = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child(ChatField.CHAT.value + "/" + societyId + "/" + ChatField.USERS.value);
                                                HashMap<String, Object> childUpdates = new HashMap<>();

                                                // Writing null through updateChildren deletes that
                                                // child. Both paths go in one multi-path update, so
                                                // the contact's blockedBy entry and the current
                                                // user's blockedId entry are removed together or not
                                                // at all.
                                                childUpdates.put(blockedId + "/blockedBy/" + userId, null);
                                                childUpdates.put(userId + "/blockedId/" + blockedId, null);

                                                System.out.println(Arrays.asList(childUpdates));

                                                // The progress dialog stays up until the write
                                                // completes, whether it succeeds or fails.
                                                ProgressDialog progressDialog = new ProgressDialog(activity);
                                                progressDialog.setMessage("Loading...");
                                                progressDialog.show();

                                                databaseReference.updateChildren(childUpdates)
                                                        .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(Task<Void> task) {
                                                                try {
                                                                    progressDialog.dismiss();
                                                                    if (task.isSuccessful()) {
                                                                        DoorUtilities.getInstance().showGreenToast(contact.getName() + " has been unblocked", activity);
                                                                        contact.setBlockedId("");

                                                                        // Removes the id from the cached string and stores
                                                                        // the result, so later binds and newly built
                                                                        // adapters no longer treat the contact as blocked.
                                                                        // For example, a cached value of abcxyz with id xyz
                                                                        // becomes abc.
                                                                        blockedUsers = blockedUsers.replaceAll(contact.getFirebaseId(), "");
                                                                        PrefsManager.getInstance().putString(DoorAppController.getInstance(), "blockedUsersByMe", blockedUsers);

                                                                        // The rebind hides the unblock control for this
                                                                        // contact and gives its row the normal tap handler
                                                                        // again.
                                                                        notifyDataSetChanged();

                                                                        // On SelectContactActivity, the search is also
                                                                        // hidden after a successful unblock.
                                                                        if (activity != null && activity instanceof SelectContactActivity) {
                                                                            ((SelectContactActivity) activity).hideSearch();
                                                                        }
                                                                    } else {
                                                                        DoorUtilities.getInstance().showToast(activity.getResources().getString(com.app.nobrokerhood.R.string.something_went_wrong), activity);
                                                                    }
                                                                } catch (Exception e) {
                                                                    AppLog.logException(e);
                                                                }
                                                            }
                                                        });
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, null);

                                builder.show();
                            }
                        });
                    } else {
                        holder.unblockButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.unblockButton.setVisibility(View.GONE);
                }
            } else if (position == 0) {
                holder.labelView.setText(R.string.create_a_group);
                holder.iconView.setImageResource(R.drawable.ic_group_add_black_24dp);
            } else if (position == 1) {
                holder.labelView.setText(R.string.start_discussion_in_forum);
                holder.iconView.setImageResource(R.drawable.ic_forum);
            } else if (position == 2) {
                holder.labelView.setText(R.string.join_public_groups);
                holder.iconView.setImageResource(R.drawable.ic_add_public_group);
            }
        }catch (Exception e)
        {
            AppLog.logException(e);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // The view type is the CONTACT_LAYOUT ordinal returned by getItemViewType: 0 inflates the
        // contact row and 1 the action row layout. The pairing therefore depends on the enum's
        // declaration order.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_sdk_row_contact, parent, false);
                return new ViewHolder(v);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_group_layout, parent, false);
                return new ViewHolder(v);
        }
        return null;
    }

    /**
     * Click handlers read this field at tap time, so it can be set after rows are bound.
     */
    public void setListener(ContactActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Callbacks for list taps: onStartForumDiscussion comes from the forum action row, and the
     * other three come from contact rows.
     */
    public interface ContactActionListener{
        void onStartForumDiscussion();
        void onContactSelected(UserContact contact);
        void onContactClicked(UserContact contact);
        void onContactDeselected(UserContact contact);

    }

    /**
     * Holds every view that either layout may contain. Fields whose id is absent from the inflated
     * layout stay null, which is why binding checks checkBox, labelView and unblockButton before
     * using them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, subtitleView, labelView;
        public ImageView profileImage, iconView;
        public CheckBox checkBox;
        public TextView unblockButton;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.nameTextView);
            subtitleView = (TextView) view.findViewById(R.id.flatTextView);
            profileImage = (ImageView) view.findViewById(R.id.img_profile_picture);
            labelView = (TextView) view.findViewById(R.id.item_group_labelView);
            iconView = (ImageView) view.findViewById(R.id.iconImageView);
            checkBox = (CheckBox) view.findViewById(com.hbb20.R.id.checkbox);
            // The unblock control is the TextView with the dateTimeTextView id.
            unblockButton = view.findViewById(R.id.dateTimeTextView);

        }
    }

}
