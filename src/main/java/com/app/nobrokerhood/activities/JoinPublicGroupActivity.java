/*
 * Lists the society's public group chat threads from Firebase Realtime Database and lets the user
 * join one. onCreate reads the user and society ids, collects the keys of threads already stored
 * locally through Sugar ORM, and sets up the list. It then calls loadPublicGroups on a background
 * task, but only when the user has an id and is signed in to Firebase. loadPublicGroups reads the
 * matching threads once. parseThread turns each snapshot into a ThreadDetails in the shared
 * threadList and re-sorts it newest first, and ThreadAdapter renders that list. Joining writes the
 * membership, a join message and the thread's last message in one update, then closes the screen
 * on success.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.app.nobrokerhood.R;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ChatField;
import app.util.FirebaseChatManager;
import com.bumptech.glide.request.RequestOptions;

public class JoinPublicGroupActivity extends BaseActivity4 implements View.OnClickListener {
    private final String logTag = JoinPublicGroupActivity.class.getName();
    /**
     * Shared between parseThread, which appends and sorts, and ThreadAdapter, which reads it
     * directly with no copy. It holds only threads that have a lastMessage node.
     */
    List<ThreadDetails> threadList = new ArrayList<>();
    private ThreadAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Query threadsQuery;
    private LinearLayoutManager layoutManager;
    private String societyId, userFirebaseId;
    /**
     * The keys of locally stored threads, each preceded by ", ". For example, two stored threads
     * give ", k1, k2". The adapter hides a row's join button when the row's key occurs anywhere in
     * this string.
     */
    private String joinedThreadKeys = "";

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles one thread snapshot at a time. A thread is appended only if it has both a users node
     * and a lastMessage node. The whole list is re-sorted and the adapter notified after every
     * call, so reading N threads sorts N times.
     */
    private void parseThread(DataSnapshot threadSnapshot) {

        try {
            if (threadSnapshot.hasChild("users")) {
                //Adding New thread
                HashMap users = (HashMap) threadSnapshot.child("users").getValue();
                ThreadDetails thread = new ThreadDetails();
                thread.setFirebaseKey(threadSnapshot.getKey());

                if(thread.firebaseKey.contains("-Lb2-BK-diCZDFbbL4KO")) {
                    AppLog.error(logTag, logTag);
                }
                //Now process each user
                Iterator keys = users.keySet().iterator();
                ArrayList<ThreadDetails.Users> userList = new ArrayList<>();
                while (keys.hasNext()) {
                    String userId = keys.next().toString();
                    HashMap userElements = (HashMap) users.get(userId);

                    ThreadDetails.Users user = new ThreadDetails.Users();
                    user.setUserId(userId);

                    // A deleted key takes precedence over status. The positive value stored here
                    // is what makes the adapter leave this user out of the member count.
                    if (userElements.containsKey("deleted")){
                        user.deleted= (long) 123456;
                        AppLog.verbose("delete_issue","Deleted:::"+threadSnapshot.getKey()+", UserId:"+userId);
                    } else {
                        if (userElements.containsKey("status")) {
                            user.setStatus((String) userElements.get("status"));
                            if (!userFirebaseId.equalsIgnoreCase(userId) && threadSnapshot.hasChild("details") && threadSnapshot.child("details").hasChild("type_v4")) {
                                Long type_v4 = threadSnapshot.child("details").child("type_v4").getValue(Long.class);
                                thread.getUserContact();
                            }
                        }
                    }
                    userList.add(user);
                }
                thread.setUsersList(userList);
                //Users list has been added. Now add thread details
                if (threadSnapshot.hasChild("details")) {
                    DataSnapshot detailsObject = threadSnapshot.child("details");
                    ThreadDetails.Details details = new ThreadDetails.Details();

                    if (detailsObject.hasChild("pictureURL")) {
                        details.setPictureURL(detailsObject.child("pictureURL").getValue(String.class));
                    }
                    if (detailsObject.hasChild("creation-date")) {
                        details.setCreation_date(detailsObject.child("creation-date").getValue(Long.class));
                    }
                    if (detailsObject.hasChild("groupDescription")) {
                        details.setGroupDescription(detailsObject.child("groupDescription").getValue(String.class));
                    }
                    if (detailsObject.hasChild("type")) {
                        details.setType(detailsObject.child("type").getValue(Long.class));
                    }
                    if (detailsObject.hasChild("type_v4")) {
                        details.setType_v4(detailsObject.child("type_v4").getValue(Long.class));
                    }

                    if (detailsObject.hasChild("name")) {
                        details.setName(detailsObject.child("name").getValue(String.class));
                    }
                    thread.setDetails(details);
                }
                if (threadSnapshot.hasChild("lastMessage")) {
                    DataSnapshot lastMessageObject = threadSnapshot.child("lastMessage");
                    ThreadDetails.LastMessage lastMessage = new ThreadDetails.LastMessage();

                    if (lastMessageObject.hasChild("date")) {
                        lastMessage.setDate(lastMessageObject.child("date").getValue(Long.class));
                    }
                    if (lastMessageObject.hasChild("JSON")) {
                        lastMessage.setJSON(lastMessageObject.child("JSON").getValue(String.class));
                    }
                    if (lastMessageObject.hasChild("payload")) {
                        lastMessage.setPayload(lastMessageObject.child("payload").getValue(String.class));
                    }
                    if (lastMessageObject.hasChild("type")) {
                        lastMessage.setType(lastMessageObject.child("type").getValue(Long.class));
                    }
                    if (lastMessageObject.hasChild("user-firebase-id")) {
                        lastMessage.setUser_firebase_id(lastMessageObject.child("user-firebase-id").getValue(String.class));
                    }
                    thread.setLastMessage(lastMessage);
                }
                if (threadSnapshot.hasChild("updated")) {
                    // Reading these as Long can fail on unexpected data. This inner catch logs the
                    // failure and still keeps the thread, while the outer catch would drop it.
                    try {
                        ThreadDetails.Updated updated = new ThreadDetails.Updated();
                        if (threadSnapshot.child("updated").hasChild("details")) {
                            updated.setDetails(threadSnapshot.child("updated").child("details").getValue(Long.class));
                        }
                        if (threadSnapshot.child("updated").hasChild("users")) {
                            updated.setUsers(threadSnapshot.child("updated").child("users").getValue(Long.class));
                        }
                        thread.setUpdated(updated);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                // Threads without a last message are dropped, so every entry in the list has a
                // date to sort on.
                if (thread.getLastMessage() != null)
                    threadList.add(thread);
            }
            //Now sort the thread according the last message time
            if (threadList.size() > 0) {
                //Sort the threads by their message time
                Collections.sort(threadList, new Comparator<ThreadDetails>() {
                    public int compare(ThreadDetails thread1, ThreadDetails thread2) {
                        // When a thread has no last message, its updated/details time is stored as
                        // the last message date so the comparison has a value to use.
                        if (thread1.getLastMessage() == null) {
                            //Set last message as update details.
                            ThreadDetails.LastMessage last = new ThreadDetails.LastMessage();
                            last.setDate(thread1.getUpdated().getDetails());
                            thread1.setLastMessage(last);
                        }

                        if (thread2.getLastMessage() == null) {
                            ThreadDetails.LastMessage last = new ThreadDetails.LastMessage();
                            last.setDate(thread2.getUpdated().getDetails());
                            thread2.setLastMessage(last);
                        }
                        return thread2.getLastMessage().getDate().compareTo(thread1.getLastMessage().getDate());
                    }
                });
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public String getActivityName() {
        return "JoinPublicGroupActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_join_public_group;
    }


    /**
     * Selects the society's threads whose details/type_v4 equals 3 and reads them once. keepSynced
     * keeps this query's data synced in the local cache.
     */
    public void loadPublicGroups() {
        threadsQuery = FirebaseDatabase.getInstance().getReference()
                .child("chat/" + societyId + "/threads")
                .orderByChild("details/type_v4")
                .equalTo(3.0);
        threadsQuery.keepSynced(true);
        threadsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                showProgress(false);
                // An empty or missing result shows a toast and closes the screen. It does the same
                // when no snapshot survives parseThread's filters.
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    Iterator<DataSnapshot> myThreads = dataSnapshot.getChildren().iterator();
                    while (myThreads.hasNext()) {
                        parseThread(myThreads.next());
                    }
                    if (threadList == null || threadList.size() == 0) {
                        DoorUtilities.getInstance().showToast("No public group found, Please create a new one.", JoinPublicGroupActivity.this);
                        finish();
                    }
                } else {
                    DoorUtilities.getInstance().showToast("No public group found, Please create a new one.", JoinPublicGroupActivity.this);
                    finish();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, such as one denied by the database, also closes the screen.
                AppLog.error(logTag, "onCancelled");
                databaseError.toException().printStackTrace();
                finish();
                showProgress(false);
            }

        });
        AppLog.error(logTag, "addChildEventListener" + threadsQuery.getRef().toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids must be read before loadPublicGroups builds its path and parseThread compares
        // user ids.
        userFirebaseId = DoorUtilities.getInstance().getAuthUserId(JoinPublicGroupActivity.this);
        societyId = DoorUtilities.getInstance().getSocietyId(JoinPublicGroupActivity.this);
        progressBar = findViewById(R.id.chat_sdk_progressbar);
        showProgress(true);
        // Builds joinedThreadKeys from every locally saved thread, so threads the user already has
        // are shown without a join button.
        Iterator joinedThreads = SugarRecord.findAll(ThreadDetails.class);
        while (joinedThreads.hasNext()) {
            ThreadDetails threadDetails = (ThreadDetails) joinedThreads.next();
            threadDetails.mapJsonStringToModel();
            joinedThreadKeys = joinedThreadKeys + ", " + threadDetails.getFirebaseKey();
        }

        TextView titleText = findViewById(R.id.titleText);
        titleText.setText("Public Groups");
        //Adding onClick
        findViewById(R.id.ivBack).setOnClickListener(this);

        adapter = new ThreadAdapter();
        recyclerView = findViewById(R.id.publicGroupRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Runs the sign-in check and query setup off the main thread. With no user id or no
        // Firebase sign-in, nothing is loaded and the progress bar stays visible over an empty
        // list.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(userFirebaseId) && FirebaseChatManager.getInstance(JoinPublicGroupActivity.this).isFirebaseSignedIn()) {
                    AppLog.verbose("createUserId", "chat list frag==if getChatList call");
                    loadPublicGroups();
                } else {
                    AppLog.verbose("createUserId", "chat list frag==else");
                }
            }
        });
    }

    /**
     * Renders threadList as it stands after the most recent parseThread call and
     * notifyDataSetChanged.
     */
    class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ThreadViewHolder> {
        @Override
        public int getItemCount() {
            return threadList.size();
        }

        @Override
        public void onBindViewHolder(ThreadAdapter.ThreadViewHolder holder, int position) {
            ThreadDetails thread = threadList.get(position);
            if(thread.firebaseKey.contains("-Lb2-BK-diCZDFbbL4KO")) {
                AppLog.error(logTag, logTag);
            }

            // A missing details node or name falls back to an empty label. The description is
            // handled the same way.
            holder.nameText.setText(thread.getDetails() != null && thread.getDetails().getName() != null ? thread.getDetails().getName() : "");
            holder.descriptionText.setText(thread.getDetails() != null && thread.getDetails().getGroupDescription() != null ? thread.getDetails().getGroupDescription() : "");
            // Counts users without a positive deleted marker. For example, three users with one
            // deleted show "2 Members", and a null or empty user list shows "0 Member".
            if (thread.getUsersList() != null && thread.getUsersList().size() > 0) {
                int count = 0;
                List<ThreadDetails.Users> userList = thread.getUsersList();
                // Users marked as deleted are not counted as members
                for (ThreadDetails.Users user : userList) {
                    if (user != null && user.deleted != null && user.deleted > 0) {

                    } else {
                        count++;
                    }
                }
                holder.memberCountText.setText(count + " Members");
            } else {
                holder.memberCountText.setText("0 Member");
            }

            // A group with a picture URL gets it circle-cropped. Otherwise the bundled
            // private-group drawable is shown.
            if (thread.getDetails().getPictureURL() != null) {
                com.bumptech.glide.Glide.with(JoinPublicGroupActivity.this).applyDefaultRequestOptions(new RequestOptions().transform(new CircleCrop())).load(thread.getDetails().getPictureURL()).into(holder.iconImage);
            } else {
                com.bumptech.glide.Glide.with(JoinPublicGroupActivity.this).load(R.drawable.private_group).into(holder.iconImage);
            }

            // The join button is hidden for threads already stored locally and shown for all the
            // others.
            if (joinedThreadKeys.contains(thread.firebaseKey)) {
                holder.joinButton.setVisibility(View.GONE);
            } else {
                holder.joinButton.setVisibility(View.VISIBLE);
            }

            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Putting deleted as null makes the update remove any earlier deleted flag,
                    // because Firebase deletes a child written with null.
                    HashMap statusHash = new HashMap();
                    statusHash.put("status", "member");
                    statusHash.put("deleted", null);
                    showProgress(true);

                    final String threadId = thread.firebaseKey;
                    AppLog.error(logTag, "Thread is " + threadId);
                    //Now upload messages
                    userFirebaseId = DoorUtilities.getInstance().getAuthUserId(JoinPublicGroupActivity.this);
                    DatabaseReference dref = FirebaseDatabase.getInstance().getReference().child("chat").child(DoorUtilities.getInstance().getSocietyId(JoinPublicGroupActivity.this)).child("threads").child(threadId);
                    String path;
                    //Add message too
                    Map value;
                    value = new HashMap();
                    // The server fills in the date through ServerValue.TIMESTAMP. The JSON field
                    // wraps the same join text that payload carries, and the sender's name comes
                    // from the first local UserContact with this Firebase id.
                    value.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
                    String message = DoorUtilities.getInstance().getUserName(JoinPublicGroupActivity.this) + " has joined the group";
                    String messageStr = "{\"text\": \"" + message + "\"}";
                    value.put(ChatField.JSON.value, messageStr);
                    value.put(ChatField.PAYLOAD.value, message);
                    value.put(ChatField.TYPE.value, 5);
                    value.put(ChatField.USER_FIREBASE_ID.value, userFirebaseId);
                    List<UserContact> contacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", userFirebaseId);
                    value.put(ChatField.USER_NAME.value, contacts.get(0).getName());

                    Map messageValues = new HashMap();

                    // push() only generates a new unique child key on the client. The message is
                    // written later by updateChildren.
                    path = dref
                            .child("messages")
                            .push()
                            .getKey();

                    // The same message map goes to lastMessage and to its new messages entry, and
                    // the membership goes under users/<id>. updateChildren applies all three paths
                    // as one multi-path update relative to this thread.
                    messageValues.put("lastMessage", value);
                    messageValues.put("messages/" + path, value);
                    messageValues.put("users/" + userFirebaseId, statusHash);

                    //Now upload the message together with the membership
                    Task<Void> task = dref.updateChildren(messageValues);
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            showProgress(false);
                            if (task.isSuccessful()) {
                                DoorUtilities.getInstance().showGreenToast("Group joined successfully", JoinPublicGroupActivity.this);

                                AppLog.error(logTag, "success");
                                finish();
                            } else {
                                DoorUtilities.getInstance().showGreenToast("Failed to join", JoinPublicGroupActivity.this);

                                AppLog.error(logTag, "failed");
                            }
                        }
                    });
                }
            });
        }

        @Override
        public JoinPublicGroupActivity.ThreadAdapter.ThreadViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Inflates with the parent so the row gets its layout params, but leaves attaching to
            // RecyclerView.
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_group_item, parent, false);
            final JoinPublicGroupActivity.ThreadAdapter.ThreadViewHolder holder = new JoinPublicGroupActivity.ThreadAdapter.ThreadViewHolder(row);
            return holder;
        }

        /**
         * Caches the row's views once per holder, so binding does not search the view tree again.
         */
        class ThreadViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText, descriptionText, memberCountText;
            public ImageView iconImage;
            public TextView joinButton;

            public ThreadViewHolder(View itemView) {

                super(itemView);
                nameText = itemView.findViewById(R.id.groupNameTextView);
                descriptionText = itemView.findViewById(R.id.groupDescriptionTextView);
                memberCountText = itemView.findViewById(R.id.userCountTextView);
                iconImage = itemView.findViewById(R.id.groupIconImageView);
                joinButton = itemView.findViewById(R.id.joinTextView);
            }

        }
    }
}
