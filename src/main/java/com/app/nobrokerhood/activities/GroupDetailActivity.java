/*
 * Shows a chat group's details and member list and lets an admin change the group. onCreate reads
 * the signed-in user's id and the ThreadDetails passed under "bundle_key", looks up the matching
 * local UserContact, then initViews fills members as a header row, one row per member and a footer
 * row, which MembersAdapter draws as three view types. Make-admin, remove and leave each send one
 * multi-path updateChildren write under chat/<societyId>, which also stores a system message both
 * as the thread's lastMessage and as a newly pushed message; on success they update members,
 * adminIds and dataChanged. Results from the edit screen (request 1017) and the contact picker
 * (request 1018) update threadDetails or rebuild members, and going back returns members and
 * threadDetails to the caller only when dataChanged is set. memberCountView and profileImageView
 * are assigned by the header row's view holder, so they stay null until that row has been created.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ChatField;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One screen per group thread; the state below is shared by the activity and its inner
 * MembersAdapter, which reads and edits the same members list.
 */
public class GroupDetailActivity extends BaseActivity4 implements View.OnClickListener {
    /**
     * Full class name, used as the tag for this screen's log lines.
     */
    private final String logTag = GroupDetailActivity.class.getName();
    //true == admin, false == normal user
    private boolean isCurrentUserAdmin;
    /**
     * Set from the "bundle_key" extra in onCreate; its Firebase key names the thread in every
     * write path, and its details feed the header row and the edit screen.
     */
    private ThreadDetails threadDetails;
    private ImageView backImageView, profileImageView, addImageView;
    /**
     * Once filled, index 0 is the HEADER row and the last index is the FOOTER row, with member
     * rows between; positions handed to makeAdmin and removeMember index straight into this list.
     * It stays empty when the thread has no users.
     */
    private List<UserContact> members = new ArrayList<>();
    private TextView memberCountView, groupNameView;
    private RecyclerView contactRecyclerView;
    private MembersAdapter membersAdapter;
    /**
     * Auth user id from DoorUtilities; compared with each thread user id to decide whether the
     * viewer is an admin, and written as the sender of system messages.
     */
    private String currentUserId;
    /**
     * Local row for currentUserId, looked up in onCreate; stays null when the id is empty, and the
     * write methods read its name and id.
     */
    private UserContact currentUser;
    /**
     * Set after any successful change or returned edit; decides whether back navigation hands
     * members and threadDetails to the caller.
     */
    private boolean dataChanged;
    /**
     * Firebase ids of members whose thread status is "owner"; the add paths check for duplicates,
     * and the list is sent to the contact picker as "admin_keys".
     */
    private ArrayList<String> adminIds;
    /**
     * Replaced on each showProgress call, so dismissProgress can only close the most recently
     * shown dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * System vibrator, used for the short buzz on a member row long press.
     */
    private Vibrator vibrator;

    /**
     * Starts with no admin rights, no changes and an empty admin list; onCreate clears adminIds
     * again before initViews fills it.
     */
    public GroupDetailActivity() {
        super();
        this.dataChanged = false;
        isCurrentUserAdmin = false;
        adminIds = new ArrayList<>();
    }

    /**
     * Leaves only when more than one admin id is recorded, or when members holds exactly one
     * member row besides the header and footer. An empty adminIds always blocks the exit.
     */
    private void handleAdminExit() {
        // here we will check if current user is the only admin or not, if yes, so admin need to make a admin to leave group

        if (!adminIds.isEmpty() && (adminIds.size() > 1 || members.size() - 2 == 1)) {
            //case -> admin size is greater than 1, so proceed with exit
            //case ->admin size is 1 and there are no other members then also allow to exit
            AppLog.verbose("checkAdminExitsOrNot", "admin exits::" + adminIds.size());
            // Worked case: adminIds holds only the current admin and members is [HEADER, admin,
            // FOOTER], so size 3 minus 2 is 1 and the lone admin may leave; with one more member
            // row the size is 4 and the alert below shows instead.
            leaveGroup();
        } else {
            // stop user form exiting as there are no other admins or other members
            AppLog.verbose("checkAdminExitsOrNot", "at least 1 admin req ::" + adminIds.size());
            // The alert only informs; its OK handler does nothing beyond the dialog closing
            // itself.
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Alert!");
            alertDialogBuilder.setMessage("At least 1 admin required to exit.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Removes contact from the group in one atomic multi-path write: deletes the thread from the
     * contact's thread index, stamps the contact's thread entry as deleted, and posts a system
     * message. The local list, adminIds and count change only after the server reports success;
     * position is the adapter position captured when the row was bound.
     */
    private void removeMember(final UserContact contact, final int position) {
        showProgress("Removing user...");
        DatabaseReference baseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("chat");
        final DatabaseReference chatDatabaseReference = baseDatabaseReference.child(DoorUtilities.getInstance().getSocietyId(GroupDetailActivity.this));
        Map updateMap = new HashMap();
        // A null value in an updateChildren map deletes the node at that path.
        updateMap.put("users/" + contact.getFirebaseId() + "/threads/" + threadDetails.getFirebaseKey(), null);
        // ServerValue.TIMESTAMP is replaced by the server's clock when the write is applied, so
        // the deletion time does not depend on the device clock.
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/users/" + contact.getFirebaseId() + "/deleted", ServerValue.TIMESTAMP);
        HashMap lastMessage = new HashMap();
        lastMessage.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
        String text = this.currentUser.getName() + " has removed \"" + contact.getName() + "\" from the group";
        // json wraps the same text as a "text" field, and payload carries it plain, so readers of
        // either field see the same notice.
        String json = "{\"text\": \"" + text + "\"}";
        lastMessage.put(ChatField.JSON.value, json);
        lastMessage.put(ChatField.PAYLOAD.value, text);
        lastMessage.put(ChatField.TYPE.value, 5);
        lastMessage.put(ChatField.USER_FIREBASE_ID.value, this.currentUserId);
        // The sender name comes from the local store; get(0) throws when there is no row for
        // currentUserId, and then none of the writes below happen.
        String userName = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId).get(0).getName();
        lastMessage.put(ChatField.USER_NAME.value, userName);

        // The same map object is stored as lastMessage and as the new message, so both carry
        // identical fields and the same server timestamp.
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/lastMessage", lastMessage);
        // push() only generates a unique, time-ordered key on the client; nothing is written until
        // updateChildren, so the message lands in the same atomic update as the removal.
        String pushKey = chatDatabaseReference.child("threads/" + threadDetails.getFirebaseKey() + "/messages").push().getKey();
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/messages/" + pushKey, lastMessage);

        // All paths in updateMap succeed or fail together; the completion listener runs on the
        // main thread, so it may touch views directly.
        chatDatabaseReference.updateChildren(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    DoorUtilities.getInstance().logEventWithExtras("Chat", "RemoveMember", new HashMap<>());
                    // The removed contact loses any admin entry too, so handleAdminExit counts
                    // admins correctly afterwards.
                    if (adminIds.contains(contact.getFirebaseId()))
                        adminIds.remove(contact.getFirebaseId());
                    dataChanged = true;
                    // Removes by index, using the position captured when the row was bound, then
                    // refreshes the adapter and the "N Members" text.
                    members.remove(position);
                    membersAdapter.notifyDataSetChanged();
                    updateMemberCount();
                    dismissProgress();
                    DoorUtilities.getInstance().showGreenToast("User deleted successfully",GroupDetailActivity.this);
                    AppLog.verbose("user_make_admin", "successfullyyyy make admin");
                } else {
                    AppLog.verbose("user_make_admin", "not  make admin");
                    DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time),GroupDetailActivity.this);
                }
            }
        });
    }

    /**
     * Closes the latest progress dialog when it is showing; any exception from dismiss is logged
     * rather than thrown, so callers in completion listeners keep running.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Takes the current user out of the group with the same write shape as removeMember: drops the
     * thread from the user's thread index, marks their thread entry deleted, and posts a "has left
     * group" system message. Needs currentUser and threadDetails to be set.
     */
    private void leaveGroup() {
        showProgress("Exiting group...");
        DatabaseReference baseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("chat");
        final DatabaseReference chatDatabaseReference = baseDatabaseReference.child(DoorUtilities.getInstance().getSocietyId(GroupDetailActivity.this));
        Map updateMap = new HashMap();

        // These two paths target the viewer's own node, so after success the thread no longer
        // appears in their thread index.
        updateMap.put("users/" + currentUser.getFirebaseId() + "/threads/" + threadDetails.getFirebaseKey(), null);
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/users/" + currentUser.getFirebaseId() + "/deleted", ServerValue.TIMESTAMP);
        HashMap lastMessage = new HashMap();
        lastMessage.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
        String text = this.currentUser.getName() + " has left group";
        String json = "{\"text\": \"" + text + "\"}";
        lastMessage.put(ChatField.JSON.value, json);
        lastMessage.put(ChatField.PAYLOAD.value, text);
        lastMessage.put(ChatField.TYPE.value, 5);
        lastMessage.put(ChatField.USER_FIREBASE_ID.value, this.currentUserId);
        String userName = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId).get(0).getName();
        lastMessage.put(ChatField.USER_NAME.value, userName);

        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/lastMessage", lastMessage);
        String pushKey = chatDatabaseReference.child("threads/" + threadDetails.getFirebaseKey() + "/messages").push().getKey();
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/messages/" + pushKey, lastMessage);


        // On success the screen closes with RESULT_OK and a "left_group" flag so the caller can
        // react; members is not returned on this path.
        chatDatabaseReference.updateChildren(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    dismissProgress();
                    DoorUtilities.getInstance().logEventWithExtras("Chat", "LeaveGroup", new HashMap<>());
                    Intent intent = new Intent();
                    intent.putExtra("left_group", true);
                    GroupDetailActivity.this.setResult(RESULT_OK, intent);
                    GroupDetailActivity.this.finish();
                    AppLog.verbose("user_make_admin", "successfullyyyy make admin");
                    DoorUtilities.getInstance().showGreenToast("Exit from group successfully", GroupDetailActivity.this);
                } else {
                    AppLog.verbose("user_make_admin", "not  make admin");
                    DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time),GroupDetailActivity.this);
                }
            }
        });

    }

    /**
     * Builds wrap-content params that pin the add icon to its parent's right edge, vertically
     * centred, with dp margins turned into pixels. Example: on a display with density 2.0 the
     * margins become left 0, top 6, right 12 and bottom 6 pixels; the int cast truncates
     * fractions.
     */
    private RelativeLayout.LayoutParams createAddImageLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }

    /**
     * Promotes contact to admin by setting their thread status to "owner" in the same write that
     * posts the system message. On success the id joins adminIds and the row is flagged as admin
     * so its admin label shows.
     */
    private void makeAdmin(final UserContact contact, final int position) {
        showProgress("Making admin...");
        DatabaseReference chatDatabaseReference = null;
        DatabaseReference baseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("chat");
        chatDatabaseReference = baseDatabaseReference.child(DoorUtilities.getInstance().getSocietyId(GroupDetailActivity.this));
        Map updateMap = new HashMap();

        HashMap lastMessage = new HashMap();
        lastMessage.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
        String text = this.currentUser.getName() + " make" + "  \"" + contact.getName() + "\" as admin of group";
        String json = "{\"text\": \"" + text + "\"}";
        lastMessage.put(ChatField.JSON.value, json);
        lastMessage.put(ChatField.PAYLOAD.value, text);
        lastMessage.put(ChatField.TYPE.value, 5);
        lastMessage.put(ChatField.USER_FIREBASE_ID.value, this.currentUserId);
        String userName = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId).get(0).getName();
        lastMessage.put(ChatField.USER_NAME.value, userName);

        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/lastMessage", lastMessage);
        String pushKey = chatDatabaseReference.child("threads/" + threadDetails.getFirebaseKey() + "/messages").push().getKey();
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/messages/" + pushKey, lastMessage);

        // "owner" is the status initViews treats as admin when it builds the list, so a reload
        // shows the promotion too.
        updateMap.put("threads/" + threadDetails.getFirebaseKey() + "/users/" + contact.getFirebaseId() + "/status", "owner");
        chatDatabaseReference.updateChildren(updateMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    DoorUtilities.getInstance().logEventWithExtras("Chat", "MakeAdmin", new HashMap<>());
                    // The contains check keeps adminIds free of duplicates, which matters because
                    // handleAdminExit counts its entries.
                    if (!adminIds.contains(contact.getFirebaseId()))
                        adminIds.add(contact.getFirebaseId());

                    dataChanged = true;
                    // Flags the entry at the bound position, then the refresh shows its admin
                    // label.
                    members.get(position).setIsAdmin(1);
                    membersAdapter.notifyDataSetChanged();
                    dismissProgress();
                    AppLog.verbose("user_make_admin", "successfullyyyy make admin");
                } else {
                    AppLog.verbose("user_make_admin", "not  make admin");
                    DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time),GroupDetailActivity.this);
                }
            }
        });
    }

    /**
     * Offers two actions for one member row in a list dialog; the chosen item is told apart by its
     * text, not by its index.
     */
    private void showMemberOptions(final UserContact contact, final int position) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(GroupDetailActivity.this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(GroupDetailActivity.this, R.layout.remove_user_layout);
        adapter.add("Make Group Admin");
        adapter.add("Remove " + contact.getName());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = adapter.getItem(which);
                // Admin rights are checked again when an item is picked, so a non-admin viewer
                // gets a toast and nothing is written.
                if (!isCurrentUserAdmin) {
                    DoorUtilities.getInstance().showToast("You are not admin!", GroupDetailActivity.this);
                    return;
                }
                if (result.contains("Make Group Admin")) {
                    AppLog.verbose("user_make_admin", "click on make admin");
                    // Promotion is sent only when the row is not already flagged as admin.
                    if (contact.getIsAdmin() != 1)
                        makeAdmin(contact, position);
                    else
                        DoorUtilities.getInstance().showToast("User is already Admin!", GroupDetailActivity.this);
                } else if (result.contains("Remove")) {
                    // Admin rows cannot be removed; only plain members reach removeMember.
                    if(contact.getIsAdmin()==1) {
                        DoorUtilities.getInstance().showToast("User is admin,you can't remove",GroupDetailActivity.this);
                    }else {
                        removeMember(contact, position);

                    }AppLog.verbose("user_make_admin", "click on remove admin");
                }
                // The dialog is closed by hand after every choice, including the refused ones.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Loads the group picture into the header's circular image, with a small progress drawable
     * while loading and a placeholder drawable on error. An empty or null URL, or no header view
     * yet, makes the call do nothing, so loadGroupPicture("") never clears a picture.
     */
    private void loadGroupPicture(String pictureURL) {
        if (!TextUtils.isEmpty(pictureURL) && profileImageView != null) {
            com.bumptech.glide.Glide.with(this).load(pictureURL).apply(new RequestOptions().placeholder(R.drawable.progress_bar_small).error(R.drawable.ic_services_profile_placeholder).circleCrop()).into(profileImageView);
            AppLog.error(logTag, "initializing adding image");
        }
    }

    /**
     * Shows a new progress dialog; a null or empty msg falls back to "Please wait...". Any
     * exception while showing is logged and the action carries on without a dialog.
     */
    private void showProgress(String msg) {
        try {
            progressDialog = new ProgressDialog(this);
            if (TextUtils.isEmpty(msg)) {
                progressDialog.setMessage("Please wait...");
            } else {
                progressDialog.setMessage(msg);
            }
            progressDialog.show();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

    }

    /**
     * Opens the edit screen without the photo flag.
     */
    private void openEditGroup() {
        openEditGroup(false);
    }

    /**
     * Only admins reach the edit screen; others get a toast. The "editPhoto" extra is added only
     * when true, and request code 1017 is matched in onActivityResult.
     */
    private void openEditGroup(boolean isPhotoChange) {
        if (isCurrentUserAdmin) {
            Intent intent = new Intent(this, EditGroupActivity.class);
            intent.putExtra("bundle_key", threadDetails);
            if (isPhotoChange)
                intent.putExtra("editPhoto", isPhotoChange);
            startActivityForResult(intent, 1017);
        } else
            DoorUtilities.getInstance().showToast("Only admin can update the group.", this);
    }

    /**
     * Does nothing until the header row's holder has set memberCountView. Example: members
     * [HEADER, A, B, FOOTER] has size 4, so the text reads "2 Members".
     */
    private void updateMemberCount() {
        // the list also holds the header and footer rows
        if (memberCountView != null)
            memberCountView.setText(members.size() - 2 + " Members");
    }

    /**
     * Builds members as HEADER, one row per non-deleted user found locally, then FOOTER, and sorts
     * the member rows by name.
     */
    private void initViews() {
        // The add icon is tinted, placed by createAddImageLayoutParams, and later opens the edit
        // screen through onClick.
        addImageView = findViewById(R.id.add_image_view);

        addImageView.setImageResource(R.drawable.ic_action_name);
        addImageView.setVisibility(View.VISIBLE);
        addImageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_color), android.graphics.PorterDuff.Mode.SRC_IN);
        addImageView.setLayoutParams(createAddImageLayoutParams());

        // The group name view is looked up inside this container rather than on the whole screen.
        View archivedContactsRelativeLayout = findViewById(R.id.archivedContactsRelativeLayout);
        backImageView = findViewById(R.id.back_image);
        backImageView.setColorFilter(ContextCompat.getColor(this, R.color.text_color), android.graphics.PorterDuff.Mode.SRC_IN);
        backImageView.setOnClickListener(this);

        groupNameView = (TextView) archivedContactsRelativeLayout.findViewById(R.id.textView2);
        // threadDetails and its details must be non-null here; otherwise this throws, onCreate
        // logs it, and the rest of the setup is skipped.
        groupNameView.setText(threadDetails.getDetails().getName());
        contactRecyclerView = (RecyclerView) findViewById(R.id.contactListRecyclerView);
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached while members is still empty; the refresh after the loop and the
        // sort makes the rows appear.
        membersAdapter = new MembersAdapter();
        contactRecyclerView.setAdapter(membersAdapter);
        registerForContextMenu(contactRecyclerView);

        // With no users in the thread, members stays empty, with no header or footer row, and the
        // count is not set.
        if (threadDetails != null && threadDetails.getUsersList() != null && threadDetails.getUsersList().size() > 0) {
            members.add(new UserContact(UserContact.CONTACT_LAYOUT.HEADER));
            for (ThreadDetails.Users thread : threadDetails.getUsersList()) {
                try {
                    // A user without a local row makes get(0) throw; the catch below logs it and
                    // that user is left out. The lookup runs before the deleted check, so deleted
                    // users also need a local row to avoid a logged exception.
                    UserContact user = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", thread.getUserId()).get(0);
                    // Users marked deleted stay in the thread data but get no row here.
                    if (thread.getStatus().equalsIgnoreCase("deleted")) continue;
                    // Only an "owner" entry that belongs to the viewer grants admin rights for
                    // this screen; the footer and the long-press options depend on it.
                    if (thread.getStatus().equalsIgnoreCase("owner") && thread.getUserId().equalsIgnoreCase(this.currentUserId)) {
                        isCurrentUserAdmin = true;
                        user.setIsAdmin(1);
                        adminIds.add(user.getFirebaseId());
                    } else if (thread.getStatus().equalsIgnoreCase("owner")) {
                        user.setIsAdmin(1);
                        if (!adminIds.contains(user.getFirebaseId()))
                            adminIds.add(user.getFirebaseId());
                    } else
                        user.setIsAdmin(0);

                    // Each kept user is added once per thread entry, between the header and the
                    // footer added later.
                    members.add(user);
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }

            }
            members.add(new UserContact(UserContact.CONTACT_LAYOUT.FOOTER));
            updateMemberCount();
        }

        try {
            // A failing comparison, such as one against a null name, is logged instead of ending
            // setup. Only the member rows are sorted; the header stays first and the footer last.
            Collections.sort(members.isEmpty() ? members : members.subList(1, members.size() - 1), new Comparator<UserContact>() {
                @Override
                public int compare(UserContact user1, UserContact user2) {
                    // String.compareTo is case-sensitive, so "Zed" sorts before "amy" because
                    // uppercase letters have lower character codes.
                    return user1.getName().compareTo(user2.getName());
                }
            });
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        membersAdapter.notifyDataSetChanged();
        // Every branch ends in loadGroupPicture, and the "" calls do nothing there. Called from
        // onCreate, no row has been laid out yet, so profileImageView is still null and the header
        // bind loads the picture later.
        if (threadDetails.getDetails() != null && threadDetails.getDetails().pictureURL != null) {
            String pictureURL = threadDetails.getDetails().getPictureURL();
            if (!TextUtils.isEmpty(pictureURL)) {
                loadGroupPicture(pictureURL);
            } else
                loadGroupPicture("");
        } else
            loadGroupPicture("");
        // The listener is set last, after the list and the picture request are in place.
        addImageView.setOnClickListener(this);
    }

    /**
     * Asks for confirmation; on OK admins go through handleAdminExit, which may refuse, while
     * other members leave straight away. Cancel only closes the dialog.
     */
    public void confirmExitGroup() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Are you sure you want to exit from the group?");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCurrentUserAdmin)
                    handleAdminExit();
                else
                    leaveGroup();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Name this screen reports to the base activity.
     */
    @Override
    public String getActivityName() {
        return "GroupDetailActivity";
    }

    /**
     * Layout the base activity inflates for this screen.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_group_detail;
    }

    /**
     * Handles results from the edit screen (1017) and the contact picker (1018). For 1017 any
     * non-null data counts as a change whatever the resultCode, while 1018 is applied only with
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.verbose("onback_press_", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == 1017) {
            if (data != null) {
                this.dataChanged = true;
                if (data.hasExtra("groupName")) {
                    String name = data.getStringExtra("groupName");
                    // The new name goes into threadDetails, which the header row binds from, and
                    // into the title view at the top.
                    this.threadDetails.getDetails().setName(name);
                    membersAdapter.notifyDataSetChanged();
                    this.groupNameView.setText(name);
                    this.threadDetails.getDetails().setName(name);
                }
                if (data.hasExtra("groupDescription")) {
                    String description = data.getStringExtra("groupDescription");
                    this.threadDetails.getDetails().setGroupDescription(description);
                    membersAdapter.notifyDataSetChanged();
                    this.threadDetails.getDetails().setGroupDescription(description);
                }
                if (data.hasExtra("pictureURL")) {
                    String pictureURL = data.getStringExtra("pictureURL");
                    // An empty returned URL is ignored, so the old picture and threadDetails value
                    // stay.
                    if (!TextUtils.isEmpty(pictureURL)) {
                        this.loadGroupPicture(pictureURL);
                        this.threadDetails.getDetails().setPictureURL(pictureURL);
                        membersAdapter.notifyDataSetChanged();
                    }
                }
                if (data.hasExtra("groupType")) {
                    // Defaults to 1 when the value is missing; the header shows "Private" for 1
                    // and "Public" for 3.
                    int type = data.getIntExtra("groupType", 1);
                    this.threadDetails.getDetails().setType_v4((long) type);
                    membersAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1018) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    AppLog.verbose("onback_press_", "indiseeeeeeeeee");
                    if (data.hasExtra("bundleListModel")) {
                        this.dataChanged = true;
                        // The picker returns the chosen non-admin contacts; admins were not sent
                        // to it, so they are added back below.
                        ArrayList<UserContact> userContacts = data.getParcelableArrayListExtra("bundleListModel");
                        AppLog.verbose("search_contact_issue", "final on Detail size:" + userContacts.size());
                        // Each admin row from the current list is put at the front; their order
                        // does not matter since the member rows are sorted next.
                        for (UserContact user : members) {
                            if (user.getIsAdmin() == 1) {
                                userContacts.add(0, user);
                            }
                        }
                        AppLog.verbose("search_contact_issue", "After adming add on Detail size:" + userContacts.size());
                        // Old header and footer rows are dropped here and fresh ones added around
                        // the returned contacts, which alone are sorted.
                        members.clear();
                        members.add(new UserContact(UserContact.CONTACT_LAYOUT.HEADER));
                        members.addAll(userContacts);
                        members.add(new UserContact(UserContact.CONTACT_LAYOUT.FOOTER));
                        try {
                            // Example: if the picker returns an empty list and there are no
                            // admins, members becomes [HEADER, FOOTER], subList(1, 1) is empty,
                            // and the count reads "0 Members".
                            Collections.sort(members.subList(1, members.size() - 1), new Comparator<UserContact>() {
                                @Override
                                public int compare(UserContact user1, UserContact user2) {
                                    return user1.getName().compareTo(user2.getName());
                                }
                            });
                        } catch (Exception ex) {
                            AppLog.logException(ex);
                        }
                        membersAdapter.notifyDataSetChanged();
                        updateMemberCount();
                        AppLog.error(logTag, logTag);
                    }

                }
            }
        }
    }

    /**
     * When isPipVisible reports true, the press only runs closeCardView and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (isPipVisible()) {
            closeCardView();
        } else {
            if (this.dataChanged) {
                AppLog.verbose("checkingd_data", "size::" + members.size());
                Intent intent = new Intent();
                // The whole members list, header and footer rows included, goes back as
                // "bundleListModel"; the cast holds because members is created as an ArrayList.
                intent.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) members);
                intent.putExtra("thread_info", threadDetails);
                setResult(RESULT_OK, intent);
            }
            GroupDetailActivity.this.finish();
        }
    }

    /**
     * In the shown code only the back and add icons use this listener; the header and footer rows
     * use the adapter's copy of these cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                // Same result handling as onBackPressed, but without the picture-in-picture check.
                if (this.dataChanged) {
                    AppLog.verbose("checkingd_data", "size::" + members.size());
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) members);
                    intent.putExtra("thread_info", threadDetails);
                    setResult(RESULT_OK, intent);
                }
                this.finish();
                break;
            case R.id.changeProfileImageRelativeLayout:
                this.openEditGroup(true);
                break;
            case R.id.groupDescriptionLinearLayout:
            case R.id.descriptionTextView:
            case R.id.add_image_view:
                this.openEditGroup();
                break;
            case R.id.addMembersRelativeLayout:

                // Without a network connection the picker is not opened.
                if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                    break;
                }
                Intent intent1 = new Intent(this, SelectContactActivity.class);
                ArrayList<UserContact> parcelableList = new ArrayList<>();
                // Only rows flagged isAdmin 0 go to the picker; admin ids travel separately as
                // "admin_keys", and the result comes back under request code 1018.
                for (UserContact userContact : members) {
                    if (userContact.getIsAdmin() == 0)
                        parcelableList.add(userContact);
                }
                AppLog.verbose("search_contact_issue", "Sending size:" + parcelableList.size());

                intent1.putParcelableArrayListExtra("bundleListModel", parcelableList);
                intent1.putExtra("bundle_key", "multipleItemSelection");
                intent1.putExtra("thread_info", threadDetails);
                intent1.putStringArrayListExtra("admin_keys", adminIds);
                intent1.putExtra("add_removed_member", true);
                GroupDetailActivity.this.startActivityForResult(intent1, 1018);
                break;
            case R.id.exitAndDeleteGroupTextView:
                confirmExitGroup();
                break;
        }
    }

    /**
     * Order matters: currentUserId and threadDetails must be set before initViews, which uses both
     * to find admins and build rows. Any exception is logged, leaving the screen as far as it got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            DoorUtilities.getInstance().logEventWithExtras("Chat", "ViewGroup", new HashMap<>());
            vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
            adminIds.clear();
            currentUserId = DoorUtilities.getInstance().getAuthUserId(this);
            if (getIntent() != null && getIntent().hasExtra("bundle_key")) {
                threadDetails = getIntent().getParcelableExtra("bundle_key");
                AppLog.error(logTag, logTag);
            }

            // currentUser stays null when there is no auth id; the write methods read its name
            // later.
            if (!TextUtils.isEmpty(currentUserId))
                currentUser = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId).get(0);

            initViews();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Draws members as header, member and footer rows, and also serves as the click listener for
     * the header and footer views it binds.
     */
    public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder> implements View.OnClickListener {

        public MembersAdapter() {
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * Maps HEADER to 1, FOOTER to 2 and everything else, including rows with no layout type,
         * to 0; onCreateViewHolder uses the same numbers.
         */
        @Override
        public int getItemViewType(int position) {
            if (members.get(position).getLayoutType() != null) {
                if (members.get(position).getLayoutType() == UserContact.CONTACT_LAYOUT.HEADER) {
                    return 1;
                } else if (members.get(position).getLayoutType() == UserContact.CONTACT_LAYOUT.FOOTER) {
                    return 2;
                }
            }
            return 0;
        }

        /**
         * Header binding shows group name, type, description and picture and refreshes the count;
         * footer binding shows "add members" only to admins; member rows get name, flat, picture,
         * admin label and a long-press menu. Any exception is logged and the row is left partly
         * bound.
         */
        @Override
        public void onBindViewHolder(final MemberViewHolder holder, final int position) {
            try {
                if (members.get(position).getLayoutType() != null && members.get(position).getLayoutType() == UserContact.CONTACT_LAYOUT.HEADER) {
                    holder.changeProfileImageLayout.setOnClickListener(this);
                    holder.groupDescriptionLayout.setOnClickListener(this);
                    holder.descriptionTextView.setOnClickListener(this);
                    if (threadDetails.getDetails() != null && threadDetails.getDetails().getName() != null)
                        holder.groupNameTextView.setText(threadDetails.getDetails().getName());

                    // Type 1 shows "Private", type 3 shows "Public"; any other value leaves the
                    // previous text and icon.
                    if (threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() == 1) {
                        holder.groupTypeTextView.setText("Private");
                        com.bumptech.glide.Glide.with(GroupDetailActivity.this).load(R.drawable.private_chat_orange_icon).into(holder.groupTypeImageView);
                    } else if (threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() == 3) {
                        holder.groupTypeTextView.setText("Public");
                        com.bumptech.glide.Glide.with(GroupDetailActivity.this).load(R.drawable.public_group_icon).into(holder.groupTypeImageView);
                    }
                    if (threadDetails.getDetails() != null && threadDetails.getDetails().getGroupDescription() != null)
                        holder.descriptionTextView.setText(threadDetails.getDetails().getGroupDescription());

                    if (threadDetails.getDetails() != null && threadDetails.getDetails().getPictureURL() != null) {
                        String pictureURL = threadDetails.getDetails().getPictureURL();
                        if (!TextUtils.isEmpty(pictureURL)) {
                            loadGroupPicture(threadDetails.getDetails().getPictureURL());
                        } else
                            loadGroupPicture("");
                    }
                    // The header holder may have just set memberCountView, so the count is
                    // refreshed here as well.
                    updateMemberCount();

                } else if (members.get(position).getLayoutType() != null && members.get(position).getLayoutType() == UserContact.CONTACT_LAYOUT.FOOTER) {
                    holder.exitAndDeleteGroupTextView.setOnClickListener(this);
                    holder.addMembersLayout.setOnClickListener(this);
                    if (isCurrentUserAdmin)
                        holder.addMembersLayout.setVisibility(View.VISIBLE);
                    else
                        holder.addMembersLayout.setVisibility(View.GONE);
                } else {
                    final UserContact user = members.get(position);

                    // Removes the row locally only: no database write is made and dataChanged is
                    // not set.
                    holder.clearImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            members.remove(user);
                            notifyDataSetChanged();
                            updateMemberCount();
                        }
                    });

                    if (user.getIsAdmin() == 1)
                        holder.adminTextView.setVisibility(View.VISIBLE);
                    else
                        holder.adminTextView.setVisibility(View.GONE);

                    // The clear icon is hidden on this screen, so its handler above has no visible
                    // trigger.
                    holder.clearImageView.setVisibility(View.GONE);
                    holder.nameTextView.setText(user.getName());

                    holder.flatTextView.setText(user.getFlats());

                    // Users without a picture get the placeholder, also circle-cropped.
                    if (user.getPictureURL() != null) {
                        com.bumptech.glide.Glide.with(GroupDetailActivity.this).load(user.getPictureURL()).apply(new RequestOptions().placeholder(R.drawable.progress_bar_small).error(R.drawable.ic_services_profile_placeholder).circleCrop()).into(holder.pictureImageView);
                    } else {
                        com.bumptech.glide.Glide.with(GroupDetailActivity.this).load(R.drawable.ic_services_profile_placeholder).apply(new RequestOptions().circleCrop()).into(holder.pictureImageView);
                    }

                    // Every long press buzzes for 50 ms; options open only when an admin views a
                    // non-admin row. Returning false leaves the event unconsumed, so other
                    // long-press handling can still run.
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            vibrator.vibrate(50L);
                            if (isCurrentUserAdmin && user.getIsAdmin() != 1)
                                showMemberOptions(user, position);
                            else {
                                AppLog.verbose("user_make_admin", "not an admin");
                            }
                            return false;
                        }
                    });
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        /**
         * Inflates the layout for the type from getItemViewType; any other type would leave the
         * holder null.
         */
        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MemberViewHolder memberViewHolder = null;
            View view = null;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_sdk_row_contact, parent, false);
                memberViewHolder = new MemberViewHolder(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_detail_profile_header, parent, false);
                memberViewHolder = new MemberViewHolder(view);
            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_detail_profile_footer, parent, false);
                memberViewHolder = new MemberViewHolder(view);
            }
            return memberViewHolder;
        }

        /**
         * Same cases as the activity's onClick, but toasts and the picker intent use the
         * application context; the picker is still started from the activity, so its result
         * reaches onActivityResult.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    if (GroupDetailActivity.this.dataChanged) {
                        AppLog.verbose("checkingd_data", "size::" + members.size());
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) members);
                        intent.putExtra("thread_info", threadDetails);
                        setResult(RESULT_OK, intent);
                    }
                    GroupDetailActivity.this.finish();
                    break;
                case R.id.changeProfileImageRelativeLayout:
                    openEditGroup(true);
                    break;
                case R.id.groupDescriptionLinearLayout:
                case R.id.descriptionTextView:
                case R.id.add_image_view:
                    openEditGroup();
                    break;
                case R.id.addMembersRelativeLayout:
                    if (!DoorUtilities.getInstance().hasNetworkConnection(getApplicationContext())) {
                        DoorUtilities.getInstance().showToast(GroupDetailActivity.this.getString(R.string.internet_not_available), GroupDetailActivity.this.getApplicationContext());
                        break;
                    }
                    Intent intent1 = new Intent(getApplicationContext(), SelectContactActivity.class);

                    ArrayList<UserContact> parcelableList = new ArrayList<>();
                    for (UserContact userContact : members) {
                        if (userContact.getIsAdmin() == 0)
                            parcelableList.add(userContact);
                    }
                    AppLog.verbose("search_contact_issue", "Sending size:" + parcelableList.size());

                    intent1.putParcelableArrayListExtra("bundleListModel", parcelableList);
                    intent1.putExtra("bundle_key", "multipleItemSelection");
                    intent1.putExtra("thread_info", threadDetails);
                    intent1.putStringArrayListExtra("admin_keys", adminIds);
                    intent1.putExtra("add_removed_member", true);
                    GroupDetailActivity.this.startActivityForResult(intent1, 1018);
                    break;
                case R.id.exitAndDeleteGroupTextView:
                    confirmExitGroup();
                    break;
            }
        }

        /**
         * One holder class serves all three layouts; findViewById returns null for ids missing
         * from the inflated layout, so which fields are set depends on the row type.
         */
        class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameTextView, subtitleTextView, adminTextView, flatTextView;
            ImageView pictureImageView, overlayImageView, clearImageView, groupTypeImageView, addImageView;
            TextView exitAndDeleteGroupTextView, groupTypeTextView, groupNameTextView, descriptionTextView;
            RelativeLayout changeProfileImageLayout, addMembersLayout;
            LinearLayout groupDescriptionLayout;

            public MemberViewHolder(View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.contactNameTextView);
                flatTextView = itemView.findViewById(R.id.flatTextView);
                pictureImageView = itemView.findViewById(R.id.img_profile_picture);
                subtitleTextView = itemView.findViewById(R.id.textView6);
                overlayImageView = itemView.findViewById(R.id.green_tick);
                clearImageView = itemView.findViewById(R.id.clearImageView);
                adminTextView = itemView.findViewById(R.id.adminTextView);
                changeProfileImageLayout = itemView.findViewById(R.id.changeProfileImageRelativeLayout);
                exitAndDeleteGroupTextView = itemView.findViewById(R.id.exitAndDeleteGroupTextView);
                groupDescriptionLayout = itemView.findViewById(R.id.groupDescriptionLinearLayout);
                addImageView = itemView.findViewById(R.id.add_image_view);
                groupTypeTextView = itemView.findViewById(R.id.groupTypeTextView);
                groupTypeImageView = itemView.findViewById(R.id.groupTypeImageView);
                groupNameTextView = itemView.findViewById(R.id.groupNameTextView);
                descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
                // A header holder publishes its count view to the activity field; the most
                // recently created header wins.
                if (itemView.findViewById(R.id.textView3) != null) {
                    AppLog.error(logTag, "initializing count");
                    memberCountView = (TextView) itemView.findViewById(R.id.textView3);
                }

                addMembersLayout = itemView.findViewById(R.id.addMembersRelativeLayout);
                // Same for the group picture view, which loadGroupPicture needs before it loads
                // anything.
                if (itemView.findViewById(R.id.groupProfileImageView) != null) {
                    AppLog.error(logTag, "initializing profileImageView");
                    profileImageView = itemView.findViewById(R.id.groupProfileImageView);
                }
            }

            /**
             * Clicks are handled by the adapter's listener; this one does nothing.
             */
            @Override
            public void onClick(View v) {

            }
        }
    }
}
