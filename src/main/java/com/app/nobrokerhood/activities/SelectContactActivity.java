/*
 * Shows the society's chat users as a list filled from a local UserContact table and refreshed by
 * a Firebase value listener, and lets the user either open a one-to-one chat or pick several
 * members. In the default mode, tapping a row reuses a cached one-to-one thread, or after a
 * confirm dialog writes a new thread in one multi-path update and opens ChatActivity. When opened
 * with the multiple-selection extra, selections and deselections are tracked against the ids
 * passed in. Continue then either returns the chosen contacts to the caller or first writes the
 * membership change to the given thread. Snapshots are parsed and saved on a shared single worker
 * thread, and the list is then reloaded from the table on the UI thread. onCreate must read the
 * extras and build the adapter before fetchContacts, because loading from the table does nothing
 * while the adapter is null.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters2.ContactListAdapter;
import app.core.AppSession;
import prefs.PrefsManager;
import app.util.AppLog;
import app.util.ChatField;
import app.util.DoorUtilities;

import org.greenrobot.eventbus.EventBus;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectContactActivity extends BaseActivity4 implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ContactListAdapter adapter;

    private ProgressDialog progressDialog;
    private EditText searchInput;
    private ImageView searchIcon, clearSearchButton, backButton;
    private TextView titleView, userNotFoundTextView;

    private String currentUserId;
    private String logTag = "SelectContactActivity";

    /**
     * Thread whose members are edited, set only from the thread_info extra; when it is null,
     * Continue outside create-group mode writes nothing to Firebase.
     */
    private ThreadDetails threadInfo;

    /**
     * True unless the bundle_key extra equals multipleItemSelection, ignoring case. It picks the
     * title, the adapter's multi-select flag, the three placeholder rows, and whether the user's
     * own row and admins are listed.
     */
    private boolean newChatMode = true;

    /**
     * Ids passed in through bundleListModel, each prefixed with a space, e.g. " a1 b2"; every
     * membership test on it is a substring search on this joined text.
     */
    private String selectedIds = "";
    /**
     * Flag for startChatWith: when it is still true after the thread scan, the confirm dialog for
     * a new chat is shown.
     */
    private boolean noExistingChat = false;

    private LinearLayout continueLayout;
    /**
     * Ids selected during this visit that were not in initialKeys; an id never sits in both this
     * list and removedIds, since each listener takes it out of the other.
     */
    private ArrayList<String> addedIds = new ArrayList<>();
    /**
     * Ids deselected during this visit; it can hold ids that were never initial members, which the
     * write path then ignores.
     */
    private ArrayList<String> removedIds = new ArrayList<>();

    /**
     * From the add_removed_member extra; it sends Continue through updateGroupMembers and makes
     * finishWithResult return the list it is given.
     */
    private boolean addRemovedMember = false;
    /**
     * From the from_create_group extra; Continue then returns the chosen list without writing to
     * Firebase.
     */
    private boolean fromCreateGroup = false;

    /**
     * Ids from the admin_keys extra; in multiple-selection mode these rows are left out of the
     * list.
     */
    private ArrayList<String> adminKeys = new ArrayList<>();
    /**
     * The same ids as selectedIds, kept as a list for exact contains checks; it is cleared in
     * onCreate and after a result is sent.
     */
    private ArrayList<String> initialKeys = new ArrayList<>();
    /**
     * Threads cached in AppSession, searched by startChatWith for an existing one-to-one chat;
     * null when nothing is cached.
     */
    private ArrayList<ThreadDetails> threads;

    private boolean selectionChanged = false;

    /**
     * The full list built by loadContactsFromDb; search builds separate filtered lists, so this
     * one stays unfiltered and is the list updateGroupMembers walks.
     */
    List<UserContact> contacts = new ArrayList<>();

    /**
     * Kept so onDestroy can detach the listener; a Firebase listener stays attached until it is
     * removed.
     */
    private Query contactsQuery;
    private ValueEventListener contactsListener;
    // One for the process, so every copy of this screen writes the contacts table in turn.
    private static final ExecutorService contactsWorker = Executors.newSingleThreadExecutor();

    @Override
    public String getActivityName() {
        return "SelectContactActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_contact;
    }

    /**
     * Back closes an open search field before it closes the screen; Continue is the only action
     * that sends a result or writes members.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                AppLog.verbose("search_user", "clickk");
                showSearch();

                break;
            case R.id.ivBackBtn:
                if (searchInput.getVisibility() == View.VISIBLE)
                    hideSearch();
                else
                    finish();
                break;

            case R.id.clearSearchBtn:
                searchInput.setText("");
                break;

            case R.id.continueLinearLayout:
                DoorUtilities.hideKeyboard(SelectContactActivity.this);
                // Checked before either group path, so no membership write or result is sent while
                // offline; the toast is the only feedback.
                if (!DoorUtilities.getInstance().hasNetworkConnection(SelectContactActivity.this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), SelectContactActivity.this);
                    return;
                }
                // Both group branches need at least one of initialKeys, removedIds or addedIds to
                // be non-empty; e.g. opened with no members and nothing touched, the toast shows
                // and the screen stays open.
                if (addRemovedMember) {
                    DoorUtilities.hideKeyboard(SelectContactActivity.this);
                    AppLog.verbose("search_contact_issue", "on continue Total:: :::" + initialKeys.size() + ",Original:" + contacts.size());
                    if (initialKeys != null && initialKeys.size() > 0)
                        updateGroupMembers();
                    else if (removedIds != null && removedIds.size() > 0)
                        updateGroupMembers();
                    else if (addedIds != null && addedIds.size() > 0)
                        updateGroupMembers();
                    else {
                        DoorUtilities.getInstance().showToast("No member selected", SelectContactActivity.this);
                    }
                } else if (fromCreateGroup) {
                    if (initialKeys != null && initialKeys.size() > 0)
                        updateGroupMembers();
                    else if (removedIds != null && removedIds.size() > 0)
                        updateGroupMembers();
                    else if (addedIds != null && addedIds.size() > 0)
                        updateGroupMembers();
                    else
                        DoorUtilities.getInstance().showToast("No member selected", SelectContactActivity.this);

                } else {
                    // Plain multiple selection returns the adapter's current selection, so the
                    // null argument is never read.
                    finishWithResult(null);
                }

                AppLog.verbose("on_select_contact", "removedContact:" + String.valueOf(removedIds.size()) + " ,add contact:" + addedIds.size());

                break;
        }

    }

    /**
     * Puts the result list under bundleListModel, clears the three id lists, and finishes with
     * RESULT_OK. In either group mode the given list is sent and must not be null; otherwise the
     * argument is ignored and the adapter's selection is sent. The casts rely on the lists being
     * ArrayLists of parcelable contacts, as the ones built in updateGroupMembers are.
     */
    private void finishWithResult(List<UserContact> contacts) {
        Intent result = new Intent();
        if (addRemovedMember) {
            AppLog.verbose("search_contact_issue", "final size:" + contacts.size());
            result.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) contacts);
        } else if (fromCreateGroup) {
            AppLog.verbose("search_contact_issue", "final size:" + contacts.size());
            result.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>) contacts);
        } else {
            result.putParcelableArrayListExtra("bundleListModel", (ArrayList<? extends Parcelable>)  adapter.getSelected());
        }
        initialKeys.clear();
        addedIds.clear();
        removedIds.clear();
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Nulls the field after dismissing, so a second call, as in createChat's callback after
     * openChat, does nothing; exceptions are logged rather than thrown.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Takes the thread list cached in AppSession and leaves threads null when nothing is cached;
     * onDestroy clears that cache.
     */
    private void loadCachedThreads() {
        Intent intent = getIntent();
        if (AppSession.INSTANCE.getThreads() != null)
            threads = AppSession.INSTANCE.getThreads();
    }

    /**
     * Drops the AppSession thread cache and detaches the contacts listener, so no further
     * snapshots are handed to the worker for this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSession.INSTANCE.setThreads(null);
        if (contactsQuery != null && contactsListener != null)
            contactsQuery.removeEventListener(contactsListener);
    }

    /**
     * Replaces the adapter with a new one over the given list on every call, which happens on each
     * table reload and each search keystroke, and re-attaches the selection listener each time. It
     * returns without an adapter when the view is missing, which also leaves loadContactsFromDb
     * with nothing to fill.
     */
    private void setupRecyclerView(List<UserContact> contacts) {
        if (recyclerView == null) return;

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The third argument is true only when the screen was opened for multiple selection.
        adapter = new ContactListAdapter(this, contacts, !newChatMode);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new ContactListAdapter.ContactActionListener() {

            @Override
            public void onStartForumDiscussion() {

                openNewForum();
            }

            @Override
            public void onContactSelected(UserContact contact) {
                // This only logs when the id was among those passed in; the selection still goes
                // ahead.
                if (selectedIds.contains(contact.getFirebaseId())) {
                    AppLog.error("on_select_contact", " Already added Key:" + contact.getFirebaseId());
                }
                AppLog.verbose("on_select_contact", "addContact:" + contact.getName() + " ,Key:" + contact.getFirebaseId());
                if (removedIds.contains(contact.getFirebaseId()))
                    removedIds.remove(contact.getFirebaseId());
                selectionChanged = true;
                // Re-selecting an initial member only cancels its removal: with initialKeys [A],
                // deselecting A and then selecting A leaves both removedIds and addedIds empty.
                if (!addedIds.contains(contact.getFirebaseId()) && !initialKeys.contains(contact.getFirebaseId()))
                    addedIds.add(contact.getFirebaseId());

            }

            @Override
            public void onContactClicked(UserContact userContact) {
                AppLog.verbose("on_select_contact", "userContact:" + userContact.getName() + " ,Key:" + userContact.getFirebaseId());
                startChatWith(userContact);
            }

            @Override
            public void onContactDeselected(UserContact removedContact) {
                AppLog.verbose("on_select_contact", "removedContact:" + removedContact.getName() + " ,Key:" + removedContact.getFirebaseId());
                // Every deselected id goes to removedIds, whether it was an initial member or not.
                // An id added earlier in this visit is dropped from addedIds, e.g. select C then
                // deselect C leaves addedIds [] and removedIds [C].
                if (!removedIds.contains(removedContact.getFirebaseId()))
                    removedIds.add(removedContact.getFirebaseId());
                if (addedIds.contains(removedContact.getFirebaseId()))
                    addedIds.remove(removedContact.getFirebaseId());

                selectionChanged = true;

            }
        });
    }

    /**
     * Filters on every text change and shows the matches by rebuilding the adapter; the full
     * contacts list itself is never changed here.
     */
    private void setupSearchFilter() {

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {

                final ArrayList<UserContact> filterdNames = new ArrayList<>();

                filterdNames.clear();
                // A match is a case-insensitive substring hit on either the name or the flats
                // text; e.g. typing "b2" keeps a contact whose flats text is "A-B201". Rows with
                // neither field set never match.
                final int textLength = text.length();
                AppLog.verbose("filter_issue", "Typed::" + text);
                if (textLength > 0) {
                    for (int i = 0; i < contacts.size(); i++) {
                        final UserContact c = contacts.get(i);
                        if ((c.getName() != null && c.getName().toLowerCase().contains(text.toString().toLowerCase())) || (c.getFlats() != null && c.getFlats().toLowerCase().contains(text.toString().toLowerCase()))) {
                            AppLog.verbose("filter_issue", "Match::" + text);
                            filterdNames.add(contacts.get(i));
                        }
                    }

                    // onTextChanged already runs on the UI thread, so this runnable runs at once;
                    // it sets or hides the no-results message and swaps in the filtered list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (filterdNames.size() == 0) {
                                userNotFoundTextView.setText("no results found for '" + text.toString() + " '");
                                userNotFoundTextView.setVisibility(View.VISIBLE);
                                AppLog.verbose("filter_issue", "notify filter visible::");
                            } else {
                                userNotFoundTextView.setText("");
                                userNotFoundTextView.setVisibility(View.GONE);
                                AppLog.verbose("filter_issue", "notify filter visible::");
                            }
                            setupRecyclerView(filterdNames);
                        }
                    });
                } else {
                    // An emptied field, including one cleared by the clear button or by
                    // hideSearch, restores the whole list and hides the message.
                    recyclerView.setVisibility(View.VISIBLE);
                    userNotFoundTextView.setVisibility(View.GONE);
                    setupRecyclerView(contacts);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Rebuilds contacts from the local table, but only once an adapter exists; it also clears the
     * adapter's selection and adds the passed-in ids back to it. iAmBlockedBy is the JSON text
     * written by saveContactsFromSnapshot, and a row is hidden when its id appears anywhere in
     * that text. A failed read leaves it empty, so nobody is hidden.
     */
    private void loadContactsFromDb() {
        String iAmBlockedBy = "";
        try {
            iAmBlockedBy = PrefsManager.getInstance().getString(this, "iAmBlockedBy", "");
        } catch (Exception e) {
        }

        try {
            PrefsManager.getInstance().getString(this, "blockedUsersByMe", "");
        } catch (Exception e) {
        }

        String myId = DoorUtilities.getInstance().getAuthUserId(SelectContactActivity.this);
        if (TextUtils.isEmpty(myId))
            return;
        if (this.adapter != null) {

            contacts.clear();
            Iterator<UserContact> it = SugarRecord.findAll(UserContact.class);
            AppLog.verbose("contact_not_saved", "afterMapingData Count:" + SugarRecord.count(UserContact.class));
            adapter.getSelected().clear();
            while (it.hasNext()) {
                UserContact u = it.next();
                if (u.getBlockedBy() != null)
                    AppLog.error(logTag + "===Alex getBlockedBy", "\n" + u.getName() + " :: " + u.getBlockedBy());
                if (u.getBlockedId() != null)
                    AppLog.error(logTag + "===Alex getBlockedId", "\n" + u.getName() + " :: " + u.getBlockedId());
                u.setLayoutType(UserContact.CONTACT_LAYOUT.CONTACT);
                // Selection is restored before the skip checks, so a passed-in admin or the user's
                // own row can be marked selected in the adapter while still being left out of the
                // shown list.
                if (this.selectedIds.contains(u.getFirebaseId())) {
                    u.setSelected(true);
                    adapter.addSelected(u);
                }

                // In multiple-selection mode the user's own row and every admin row are dropped
                // here; in chat mode the own row is dropped by the final check instead.
                if (!newChatMode && u.getFirebaseId().equalsIgnoreCase(myId))
                    continue;

                //user is already admin
                if (!newChatMode && !adminKeys.isEmpty() && adminKeys.contains(u.getFirebaseId())) {
                    AppLog.verbose("user_make_admin", "user is already admin==>" + u.getFirebaseId());
                    continue;
                }

                //skip myself and users who blocked me
                if (!u.getFirebaseId().equalsIgnoreCase(myId)
                        && !iAmBlockedBy.contains(u.getFirebaseId())) {
                    // Example: with iAmBlockedBy set to [{"X":true}], a row with id X is skipped,
                    // because the check searches the stored text.
                    contacts.add(u);
                }


            }

            // Chat mode puts three ADD_MORE rows at positions 0, 1 and 2 ahead of the contacts, so
            // real contacts start at index 3.
            if (newChatMode) {
                UserContact contact1 = new UserContact();
                contact1.setLayoutType(UserContact.CONTACT_LAYOUT.ADD_MORE);
                contacts.add(0, contact1);
                UserContact contact2 = new UserContact();
                contact2.setLayoutType(UserContact.CONTACT_LAYOUT.ADD_MORE);
                contacts.add(1, contact2);
                UserContact contact3 = new UserContact();
                contact3.setLayoutType(UserContact.CONTACT_LAYOUT.ADD_MORE);
                contacts.add(2, contact3);
            }

        }
    }

    /**
     * Looks for a cached thread whose type_v4 is 2, the type createChat writes for a one-to-one
     * chat, and whose users include the contact; the first hit opens that chat and returns.
     * Threads lacking a key, details or type_v4 are skipped. Otherwise a confirm dialog leads to
     * createChat.
     */
    private void startChatWith(final UserContact contact) {
        if (!DoorUtilities.getInstance().hasNetworkConnection(SelectContactActivity.this)) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), SelectContactActivity.this);
            return;
        }

        // The progress dialog covers the scan and is dismissed before the confirm dialog; a yes
        // answer shows a new one for the write.
        showProgress();
        noExistingChat = true;
        if (threads != null && threads.size() > 0) {
            for (int i = 0; i < threads.size(); i++) {
                ThreadDetails thread = threads.get(i);
                if (thread.getFirebaseKey() != null && thread.getDetails() != null && thread.getDetails().getType_v4() != null) {
                    for (ThreadDetails.Users user : thread.getUsersList()) {
                        // A thread with another type_v4 that includes the contact does not count,
                        // so a one-to-one chat can be created alongside a group that already has
                        // them.
                        if (user.getUserId().equalsIgnoreCase(contact.getFirebaseId()) && thread.getDetails().getType_v4() == 2) {
                            AppLog.error("on_select_contact", "Chat status: already chat:" + user.getUserId());
                            openChat(thread);
                            return;
                        } else {
                            noExistingChat = true;
                        }
                    }
                }
            }

        } else {
            noExistingChat = true;
        }

        // noExistingChat is set true before the scan and nothing here sets it false, so any call
        // that gets this far shows the dialog.
        if (noExistingChat) {
            dismissProgress();
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to start chat?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showProgress();
                            createChat(contact);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();

        }

    }

    /**
     * Resets the id lists and reads the extras, then sets things up in a fixed order: views and
     * the search watcher, an adapter over the still-empty contacts list, and only then
     * fetchContacts, whose table load needs that adapter. Any exception is logged, and the screen
     * stays as far as setup got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            currentUserId = DoorUtilities.getInstance().getAuthUserId(SelectContactActivity.this);
            addedIds.clear();
            removedIds.clear();
            initialKeys.clear();

            continueLayout = (LinearLayout) findViewById(R.id.continueLinearLayout);
            if (getIntent() != null) {
                // Only a bundle_key equal to multipleItemSelection, ignoring case, turns on
                // multiple selection and shows Continue.
                if (getIntent().hasExtra("bundle_key") && "multipleItemSelection".equalsIgnoreCase(getIntent().getStringExtra("bundle_key"))) {
                    newChatMode = false;
                    continueLayout.setVisibility(View.VISIBLE);
                } else {
                    newChatMode = true;
                    continueLayout.setVisibility(View.GONE);
                }
                // Each passed-in contact adds its id to both selectedIds and initialKeys; e.g.
                // contacts a1 and b2 give selectedIds " a1 b2" and initialKeys [a1, b2].
                if (getIntent().hasExtra("bundleListModel")) {
                    List<UserContact> addedContacts = getIntent().getParcelableArrayListExtra("bundleListModel");
                    for (UserContact ct : addedContacts) {
                        selectedIds += " " + ct.getFirebaseId();
                        initialKeys.add(ct.getFirebaseId());
                    }
                }
                if (getIntent().hasExtra("thread_info")) {
                    threadInfo = getIntent().getParcelableExtra("thread_info");
                }

                if (getIntent().hasExtra("add_removed_member")) {
                    addRemovedMember = getIntent().getBooleanExtra("add_removed_member", false);
                }
                if (getIntent().hasExtra("admin_keys")) {
                    adminKeys.clear();
                    // The list from the extra replaces the field, so the clear above only empties
                    // the previous list.
                    adminKeys = getIntent().getStringArrayListExtra("admin_keys");
                }

                if (getIntent().hasExtra("from_create_group")) {
                    fromCreateGroup = getIntent().getBooleanExtra("from_create_group", false);
                }
            }

            continueLayout.setOnClickListener(this);
            recyclerView = (RecyclerView) findViewById(R.id.contactsRecyclerView);

            loadCachedThreads();
            initViews();
            setupRecyclerView(contacts);
            fetchContacts();

            AppLog.verbose("search_contact_issue", "Initially :::" + initialKeys.size());
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Logs the StartChat event, drops the progress dialog, and starts ChatActivity with the thread
     * under user_details; this screen is not finished here.
     */
    private void openChat(ThreadDetails users) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        DoorUtilities.getInstance().logEventWithExtras("Chat", "StartChat", map);
        dismissProgress();
        Intent intent = new Intent(SelectContactActivity.this, ChatActivity.class);
        intent.putExtra("user_details", users);
        startActivity(intent);
    }

    /**
     * Starts the new-forum screen and closes this one, so going back from the forum does not
     * return here.
     */
    private void openNewForum() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        DoorUtilities.getInstance().logEventWithExtras("chat", "CreateForum", map);
        Intent intent = new Intent(SelectContactActivity.this, StartNewForumActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds every path of the new thread in one map and writes it with a single updateChildren
     * under chat/<society id>, so the thread, its first message and both memberships are stored
     * together or not at all. Keys from push() are made on the device, so threadId and the message
     * key are known before anything is written.
     */
    private void createChat(final UserContact contact) {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        DatabaseReference chatRef = rootRef.child("chat").child(DoorUtilities.getInstance().getSocietyId(SelectContactActivity.this));
        // The same location as chatRef's threads child; the key is only generated here and nothing
        // is written yet.
        final String threadId = rootRef.child("chat").child(DoorUtilities.getInstance().getSocietyId(SelectContactActivity.this)).child("threads").push().getKey();
        Map<String, Object> childUpdates = new HashMap<>();

        // ServerValue.TIMESTAMP is replaced by the server's clock when the write is applied.
        childUpdates.put("threads/" + threadId + "/details/creation-date", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + threadId + "/details/creator-entity-id", currentUserId);
        childUpdates.put("threads/" + threadId + "/details/type", 0);
        childUpdates.put("threads/" + threadId + "/details/type_v4", 2);

        // The same map, a type 5 message with the text "Chat created", is stored both as
        // lastMessage and as the first entry under messages.
        HashMap<String, Object> timestampNow = new HashMap<>();
        timestampNow.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
        String message = "Chat created";
        String json = "{\"text\": \"" + message + "\"}";
        timestampNow.put(ChatField.JSON.value, json);
        timestampNow.put(ChatField.PAYLOAD.value, message);
        timestampNow.put(ChatField.TYPE.value, 5);
        timestampNow.put(ChatField.USER_FIREBASE_ID.value, currentUserId);
        // The creator's name comes from the local table; with no row for the current user, the
        // name field is left out of the message.
        List<UserContact> contactList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId);
        if (contactList != null && contactList.size() > 0)
            timestampNow.put(ChatField.USER_NAME.value, contactList.get(0).getName());

        childUpdates.put("threads/" + threadId + "/updated/details", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + threadId + "/updated/users", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + threadId + "/lastMessage", timestampNow);
        String key = chatRef.child("threads/" + threadId + "/messages").push().getKey();
        childUpdates.put("threads/" + threadId + "/messages/" + key, timestampNow);

        childUpdates.put("threads/" + threadId + "/users/" + contact.getFirebaseId() + "/status", "member");
        // This list mirrors the two statuses written below, the contact as member and the current
        // user as owner, so ChatActivity can start without reading the thread back.
        final ArrayList<ThreadDetails.Users> users = new ArrayList<>();
        ThreadDetails.Users firebaseUser = new ThreadDetails.Users();
        firebaseUser.setUserId(contact.getFirebaseId());
        firebaseUser.setStatus("member");
        firebaseUser.setCount(0l);
        users.add(firebaseUser);

        ThreadDetails.Users owner = new ThreadDetails.Users();
        owner.setUserId(currentUserId);
        owner.setStatus("owner");
        owner.setCount(0l);
        users.add(owner);

        // Only the creator gets a users/<id>/threads entry here; the contact is written only under
        // the thread's users.
        childUpdates.put("users/" + currentUserId + "/threads/" + threadId + "/invitedBy", currentUserId);
        childUpdates.put("threads/" + threadId + "/users/" + currentUserId + "/status", "owner");
        chatRef.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // On success the screen finishes and ChatActivity opens with a thread built from
                // local values; on failure a toast shows and the screen stays. In both cases the
                // progress dialog is dropped.
                if (task.isSuccessful()) {
                    finish();
                    ThreadDetails details = new ThreadDetails();
                    details.setFirebaseKey(threadId);
                    ThreadDetails.Details innerDetails = new ThreadDetails.Details();
                    innerDetails.setType_v4(2l);
                    details.setUserContact(contact);
                    details.setDetails(innerDetails);
                    details.setUsersList(users);
                    openChat(details);

                } else
                    DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), SelectContactActivity.this);
                dismissProgress();

            }
        });
    }

    /**
     * Finds the header and search views, routes the three buttons to onClick, sets the title by
     * mode and installs the search watcher; it has to run after the extras are read, since
     * newChatMode picks the title.
     */
    private void initViews() {
        userNotFoundTextView = (TextView) findViewById(R.id.userNotFoundTextView);
        userNotFoundTextView.setVisibility(View.GONE);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
        searchIcon.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.ivBackBtn);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.text_color));
        searchIcon.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.searchInput);
        clearSearchButton = (ImageView) findViewById(R.id.clearSearchBtn);
        clearSearchButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.titleTextView);
        if (newChatMode)
            titleView.setText("New Chat");
        else
            titleView.setText("Select Members");
        setupSearchFilter();
    }


    /**
     * Creates and shows a new dialog on every call, replacing the field; a failure to show it is
     * logged.
     */
    private void showProgress() {
        try {
            progressDialog = new ProgressDialog(SelectContactActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Swaps the title and search icon for the search field and clear button and focuses the field;
     * the filtering itself is done by the watcher from setupSearchFilter.
     */
    private void showSearch() {
        searchIcon.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        Animation in = AnimationUtils.loadAnimation(SelectContactActivity.this, R.anim.slide_in_right);
        searchInput.setAnimation(in);
        clearSearchButton.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        //key board
        DoorUtilities.getInstance().hideKeyboard2(SelectContactActivity.this);
    }

    /**
     * Turns the tracked changes into the member list. In create-group mode nothing is written: the
     * list is built locally and returned at once. Otherwise, when threadInfo is set, the changes
     * go to that thread in one updateChildren and the list is returned only on success. Both paths
     * walk the full contacts list, so ids left out while loading, such as the user's own id and
     * admins, never appear in the returned list.
     */
    private void updateGroupMembers() {
        showProgress();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = database.getReference();
        final DatabaseReference chatRef = rootRef.child("chat").child(DoorUtilities.getInstance().getSocietyId(SelectContactActivity.this));

        if (fromCreateGroup) {
            List<UserContact> selectedUsers = new ArrayList<>();
            for (UserContact contact : contacts) {

                if (contact != null && fromCreateGroup) {
                    // Example: initialKeys [A, B], addedIds [C] and removedIds [B] give A and C;
                    // with no changes at all, exactly the initial members come back.
                    if (removedIds.size() > 0 || addedIds.size() > 0) {
                        if (removedIds.contains(contact.getFirebaseId()))
                            continue;
                        if (addedIds.contains(contact.getFirebaseId())) {
                            selectedUsers.add(contact);
                            AppLog.error("add_removed_contact", "Adding :" + contact.getFirebaseId());
                        } else if (initialKeys.contains(contact.getFirebaseId())) {
                            selectedUsers.add(contact);
                            AppLog.error("add_removed_contact", "Selected adding :" + contact.getFirebaseId());
                        }
                    } else {
                        if (initialKeys.contains(contact.getFirebaseId())) {
                            selectedUsers.add(contact);
                        }
                    }
                }

            }

            dismissProgress();
            finishWithResult(selectedUsers);
            AppLog.verbose("add_removed_contact", "selected size:::" + selectedUsers.size());
        } else {
            if (threadInfo != null) {

                String threadKey = threadInfo.getFirebaseKey();
                Map<String, Object> childUpdates = new HashMap<>();
                final List<UserContact> selectedUsers = new ArrayList<>();
                // These counters count only real changes against the passed-in ids: a removed id
                // that was passed in, or an added id that was not.
                int removedCount = 0;
                int added = 0;
                for (UserContact contact : contacts) {
                    if (contact != null) {
                        if (removedIds.size() > 0 || addedIds.size() > 0) {
                            if (selectedIds.contains(contact.getFirebaseId()) && removedIds.contains(contact.getFirebaseId())) {
                                AppLog.verbose("user_removed_original", "removed:" + contact.getName());
                                removedCount++;
                            }
                            if (!selectedIds.contains(contact.getFirebaseId()) && addedIds.contains(contact.getFirebaseId())) {
                                AppLog.verbose("user_removed_original", "added:" + contact.getName());
                                added++;
                            }

                            // Removing deletes the member's users/<id>/threads/<key> entry, since
                            // a null value removes a path in an update, and stamps deleted under
                            // the thread's users rather than dropping the member there.
                            if (removedIds.contains(contact.getFirebaseId()) && initialKeys.contains(contact.getFirebaseId())) {
                                AppLog.error("add_removed_contact", "Removed :" + contact.getFirebaseId());
                                childUpdates.put("users/" + contact.getFirebaseId() + "/threads/" + threadKey, null);
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/deleted", ServerValue.TIMESTAMP);
                            } else if (addedIds.contains(contact.getFirebaseId())) {
                                // Added and kept members get the same three writes, which clear
                                // any earlier deleted stamp; a kept member's invitedBy is
                                // rewritten to the current user as well.
                                childUpdates.put("users/" + contact.getFirebaseId() + "/threads/" + threadKey + "/invitedBy", currentUserId);
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/status", "member");
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/deleted", null);
                                selectedUsers.add(contact);
                            } else if (initialKeys.contains(contact.getFirebaseId())) {
                                childUpdates.put("users/" + contact.getFirebaseId() + "/threads/" + threadKey + "/invitedBy", currentUserId);
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/status", "member");
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/deleted", null);
                                selectedUsers.add(contact);
                            }
                        } else {
                            if (initialKeys.contains(contact.getFirebaseId())) {
                                childUpdates.put("users/" + contact.getFirebaseId() + "/threads/" + threadKey + "/invitedBy", currentUserId);
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/status", "member");
                                childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/deleted", null);
                                selectedUsers.add(contact);
                            }
                        }

                    }

                }

                AppLog.verbose("user_removed_original", "removedCount:" + removedCount + ", added:" + added);
                // Example: opened with A and B, the user selects C and then deselects it.
                // removedIds [C] is not empty, but neither counter moves, so the screen just
                // finishes with no write and no result.
                if (removedCount <= 0 && added <= 0) {
                    dismissProgress();
                    finish();
                    return;
                }

                // The update also adds a type 5 message, stored as lastMessage and pushed under
                // messages, and rewrites the current user as owner.
                HashMap<String, Object> timestampNow = new HashMap<>();
                timestampNow.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
                // This uses the current user's row in the local UserContact table. Without it,
                // the default text is used and no user name is set.
                List<UserContact> selfRows = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId);
                // A stored name N gives the text "N has updated group members"; the same text goes
                // into the json field and the payload.
                String payLoad = (selfRows != null && selfRows.size() > 0) ? selfRows.get(0).getName() : null;
                if (!TextUtils.isEmpty(payLoad))
                    payLoad += " has updated group members";
                else
                    payLoad = "Group member updated";
                String json = "{\"text\": \"" + payLoad + "\"}";
                timestampNow.put(ChatField.JSON.value, json);
                timestampNow.put(ChatField.PAYLOAD.value, payLoad);
                timestampNow.put(ChatField.TYPE.value, 5);
                timestampNow.put(ChatField.USER_FIREBASE_ID.value, currentUserId);
                if (selfRows != null && selfRows.size() > 0)
                    timestampNow.put(ChatField.USER_NAME.value, selfRows.get(0).getName());


                childUpdates.put("threads/" + threadKey + "/lastMessage", timestampNow);
                String key = chatRef.child("threads/" + threadKey + "/messages").push().getKey();
                childUpdates.put("threads/" + threadKey + "/messages/" + key, timestampNow);
                AppLog.error("add_removed_contact", "After filter Origina List Size::" + selectedUsers.size());
                childUpdates.put("threads/" + threadKey + "/users/" + currentUserId + "/status", "owner");
                // On success the added and kept members go back to the caller. On failure a toast
                // shows, the screen stays, and the tracked ids are kept, so Continue can be
                // pressed again.
                chatRef.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        dismissProgress();
                        if (task.isSuccessful()) {
                            AppLog.verbose("add_removed_contact", "add contact:: sucess");
                            finishWithResult(selectedUsers);
                        } else {
                            AppLog.verbose("add_removed_contact", " not add contact");
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), SelectContactActivity.this);
                        }
                    }
                });

            }

        }
    }


    //firebase related methods
    public void fetchContacts() {
        // Shows the table's rows at once when there are any, then listens on chat/<society
        // id>/users ordered by meta/name; each snapshot rewrites the table and the list is
        // reloaded from it. Nothing is shown or fetched without a signed-in user id.
        AppLog.error(logTag, "fetchContact()");
        String authUserId = DoorUtilities.getInstance().getAuthUserId(SelectContactActivity.this);

        if (TextUtils.isEmpty(authUserId)) {
            AppLog.verbose("contact_not_saved", "Select contact return from userID empty");
            return;
        }
        if ((int) SugarRecord.count(UserContact.class) > 0) {
            contacts.clear();
            loadContactsFromDb();

        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = database.getReference();
        Query chatRef = rootRef.child("chat/" + DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()) + "/users").orderByChild("meta/name");
        AppLog.error(logTag, "fetchContact listener attached");
        // keepSynced keeps this path cached by the Firebase client even while no listener is
        // attached.
        chatRef.keepSynced(true);

        contactsQuery = chatRef;
        // The listener fires once with the current data and again on every change under users,
        // each time carrying the whole users node.
        contactsListener = chatRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // Parsing and database writes run off the main thread, one snapshot at a time in
                // the order they came, into a list of their own. The shown list, the adapter and
                // its selection are only touched back on the UI thread.
                contactsWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.error(logTag, "alex_chat fetch contact onDataChange");
                        AppLog.verbose("contact_not_saved", "From Firebase COunt:" + dataSnapshot.getChildrenCount());
                        // A fresh list for each snapshot, so one still being parsed never shares a
                        // list with the next snapshot or with the shown contacts.
                        final List<UserContact> fetched = new ArrayList<>();
                        saveContactsFromSnapshot(dataSnapshot, fetched);
                        AppLog.error("contact_not_saved", "after data snap shot : " + fetched.size());

                        // Queued after the table is rewritten, so the reload reads the new rows.
                        // It rebuilds contacts and the adapter, and any active search is replaced
                        // by the full list until the next keystroke.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadContactsFromDb();
                                setupRecyclerView(contacts);
                            }
                        });

                        // Posted from the worker after each snapshot, whatever its size.
                        Response contactsRefresh = new Response();
                        contactsRefresh.setSts(2456);
                        EventBus.getDefault().post(contactsRefresh);
                        // Zero also covers a snapshot with no data, since nothing is added then.
                        if (fetched.size() == 0) {
                            DoorUtilities.getInstance().logEventWithExtras("ERROR", "FIREBASE_CONTACT_FAILED_0", new HashMap<>());
                        }
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener only logs; the table and the list keep their last content.
                AppLog.error(logTag, "onCancelled");
                DoorUtilities.getInstance().logEventWithExtras("ERROR", "FIREBASE_CONTACT_FAILED", new HashMap<>());
            }
        });
    }

    /**
     * Runs on the contacts worker of fetchContacts. It fills the given list with the snapshot's
     * users: each child key is the Firebase id, and each meta field is copied only when present.
     */
    private void saveContactsFromSnapshot(DataSnapshot dataSnapshot, List<UserContact> contacts) {
        // The parameter shadows the contacts field, so only the worker's list is filled here; the
        // shown list changes only when the UI thread reloads the table.
        contacts.clear();

        if (dataSnapshot.exists()) {
            for (DataSnapshot dataSnapshotChild : dataSnapshot.getChildren()) {
                UserContact newContact = new UserContact();
                newContact.setLayoutType(UserContact.CONTACT_LAYOUT.CONTACT);
                // Each child key under users is taken as that user's Firebase id.
                newContact.setFirebaseId(dataSnapshotChild.getKey());
                DataSnapshot meta = dataSnapshotChild.child("meta");
                if (meta.hasChild("availability"))
                    newContact.setAvailability(meta.child("availability").getValue().toString());
                if (meta.hasChild("email"))
                    newContact.setEmail(meta.child("email").getValue().toString());
                if (meta.hasChild("flats"))
                    newContact.setFlats(meta.child("flats").getValue().toString());
                if (meta.hasChild("name"))
                    newContact.setName(meta.child("name").getValue().toString());

                if (meta.hasChild("pictureURL"))
                    newContact.setPictureURL(meta.child("pictureURL").getValue().toString());

                if (meta.hasChild("pushToken"))
                    newContact.setPushToken(meta.child("pushToken").getValue().toString());

                if (meta.hasChild("pushToken"))
                    newContact.setPushToken(meta.child("pushToken").getValue().toString());
                if (meta.hasChild("pushToken"))
                    newContact.setPushToken(meta.child("pushToken").getValue().toString());

                if (meta.hasChild("department"))
                    newContact.setDepartment(meta.child("department").getValue().toString());

                if (meta.hasChild("designation"))
                    newContact.setDesignation(meta.child("designation").getValue().toString());

                DataSnapshot metaDataSnapshot = dataSnapshotChild.child("updated");
                if (metaDataSnapshot != null && metaDataSnapshot.hasChild("meta"))
                    newContact.setUpdatedMeta((Long) metaDataSnapshot.child("meta").getValue());

                if (metaDataSnapshot != null && metaDataSnapshot.hasChild("threads"))
                    newContact.setUpdatedThreads((Long) metaDataSnapshot.child("threads").getValue());
                // Only the current user's own record has its block lists read. blockedBy children
                // become a JSON array of one-key objects, e.g. a child X with value true gives
                // [{"X":true}], stored as iAmBlockedBy for loadContactsFromDb; when the node is
                // missing, an empty string is stored.
                try {
                    //users who blocked me
                    if (newContact.getFirebaseId() != null && newContact.getFirebaseId().equalsIgnoreCase(DoorUtilities.getInstance().getAuthUserId(this))) {
                        if (dataSnapshotChild.hasChild("blockedBy")) {
                            JSONArray blockedListArray = new JSONArray();

                            for (DataSnapshot user : dataSnapshotChild.child("blockedBy").getChildren()) {
                                JSONObject blockedUserJson = new JSONObject();
                                blockedUserJson.put(user.getKey(), user.getValue());
                                blockedListArray.put(blockedUserJson);
                            }
                            PrefsManager.getInstance().putString(DoorAppController.getInstance(), "iAmBlockedBy", blockedListArray.toString());
                            newContact.setBlockedBy(blockedListArray.toString());
                            AppLog.error(logTag, "blockedBy found :: " + blockedListArray.toString());
                        } else {
                            PrefsManager.getInstance().putString(DoorAppController.getInstance(), "iAmBlockedBy", "");
                            AppLog.error(logTag, "blockedBy cleared :: ");
                        }
                    }

                    //users I have blocked
                    if (newContact.getFirebaseId() != null && newContact.getFirebaseId().equalsIgnoreCase(DoorUtilities.getInstance().getAuthUserId(this))) {
                        // blockedId is stored in the same form as blockedUsersByMe, or as an empty
                        // string when the node is missing.
                        if (dataSnapshotChild.hasChild("blockedId")) {
                            JSONArray blockedListArray = new JSONArray();

                            for (DataSnapshot user : dataSnapshotChild.child("blockedId").getChildren()) {
                                JSONObject blockedUserJson = new JSONObject();
                                blockedUserJson.put(user.getKey(), user.getValue());
                                blockedListArray.put(blockedUserJson);
                            }
                            PrefsManager.getInstance().putString(DoorAppController.getInstance(), "blockedUsersByMe", blockedListArray.toString());
                            newContact.setBlockedId(blockedListArray.toString());
                            AppLog.error(logTag, "blockedId found :: " + blockedListArray.toString());
                        } else {
                            PrefsManager.getInstance().putString(DoorAppController.getInstance(), "blockedUsersByMe", "");
                        }
                    }
                } catch (Exception e) {
                    // A failure here is logged and the contact is still kept.
                    AppLog.logException(e);
                }


                // Only users with a non-empty name are kept, so nameless records never reach the
                // table or the list.
                if (!TextUtils.isEmpty(newContact.getName()))
                    contacts.add(newContact);
            }

            AppLog.verbose("contact_not_saved", "deleting contacts");
            // The table is wiped and refilled from this snapshot only when the snapshot has data;
            // an absent users node leaves the old rows in place.
            SugarRecord.deleteAll(UserContact.class);
            AppLog.verbose("contact_not_saved", "delete contacts success");
            SugarRecord.saveInTx(contacts);
            AppLog.verbose("contact_not_saved", "Select contact TotalSaved::" + contacts.size());
            AppLog.error("success", "contacts saved to local db");
            AppLog.error(logTag, "" + SugarRecord.count(UserContact.class));
        }
    }

    /**
     * Hides the field and clear button and shows the title and icon again; setting empty text
     * fires the watcher, which restores the full list.
     */
    public void hideSearch() {
        DoorUtilities util = DoorUtilities.getInstance();
        util.hideKeyboard(searchInput);
        searchInput.setVisibility(View.GONE);
        clearSearchButton.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchInput.clearFocus();
    }


}
