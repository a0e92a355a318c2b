/*
 * Shows a list of directory entries read from preferences, drops the disabled ones and any whose
 * feature is switched off in the cached society feature list, and routes taps to other screens
 * after a verification check. Alongside, it listens on a Firebase query of chat threads in which
 * the current user's status sorts between "member" and "owner". Each child snapshot is turned into
 * a ThreadDetails and kept in the in-memory threads list, which is resorted newest first after
 * each update. The listener is stored both in ChatListFragment's static field and in
 * childListener, attached at once or after 3500 ms, and removed in onDestroy. On pause, a copy of
 * threads is written to the SugarRecord table on a background thread, replacing the stored rows.
 */
package com.app.nobrokerhood.activities

import app.adapters2.DirectoryAdapter
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.adapters.StaffDirectoryActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.ChatListFragment
import com.app.nobrokerhood.models.DirectoryItem
import com.app.nobrokerhood.models.SocietyFeatureWrapper
import com.app.nobrokerhood.models.ThreadDetails
import com.app.nobrokerhood.models.UserContact
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.orm.SugarRecord
import app.core.AppSession
import prefs.PrefsManager
import app.util.AppLog
import app.util.DoorUtilities
import app.util.LocalDataCache
import java.util.Collections

/**
 * The adapter calls back into openAction and openHybrid through DirectoryActionListener when an
 * entry is tapped.
 */
class ActivityDynamicDirectory : PromotionCardActivity(), DirectoryAdapter.DirectoryActionListener {

    lateinit var societyId: String
    lateinit var authuserId: String
    lateinit var newDirectoryItems: ArrayList<DirectoryItem>
    lateinit var query: Query
    /**
     * Reset to false whenever a listener is created and set true by its first onChildAdded; it
     * limits the clearing of threads to that first snapshot and lets the pause save clear the
     * table even when threads ends up empty.
     */
    var hasChildAdded = false
    private var title: String = "Society Directory"
    /**
     * Filled only by the child listener callbacks; positions in this list are what applySnapshot
     * receives as its string index, so lookup and update must work on the same list.
     */
    val threads = ArrayList<ThreadDetails>()
    lateinit var directoryItems: ArrayList<DirectoryItem>
    lateinit var directoryAdapter: DirectoryAdapter
    /**
     * When false, onPause writes nothing to the database.
     */
    private var saveOnPause: Boolean = true
    /**
     * Holds the same object as ChatListFragment.childEventListener, so onDestroy can remove this
     * activity's listener even if the static field is reassigned later.
     */
    private var childListener: ChildEventListener? = null

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Unverified users only get the verification alert; verified users get a logged event and a
     * toast, and no screen is opened.
     */
    private fun onCallLogClick(view: View) {
        if (!PrefsManager.getInstance().getBoolean(this, "userVerifiedPref", false)) {
            DoorUtilities.getInstance().showVerificationAlert(this)
        } else {


            DoorUtilities.getInstance().logEventWithExtras("PageOpen", "CallLog", HashMap())

            DoorUtilities.getInstance().showToast("Coming soon...", this)

        }


    }


    override fun getActivityName(): String {
        return "ActivityDynamicDirectory"
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_directory_recylerview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both ids must be set before initFirebaseQuery, because the query path and the order key
        // are built from them.
        authuserId = DoorUtilities.getInstance().getAuthUserId(this)
        societyId = DoorUtilities.getInstance().getSocietyId(this)
        initFirebaseQuery()
        initViews()
    }



    /**
     * The list and the flag are copied on the main thread, so the background save does not read a
     * list that the listener keeps changing.
     */
    override fun onPause() {
        super.onPause()
        if (saveOnPause) {
            val snapshot = ArrayList(threads)
            val added = hasChildAdded
            AsyncTask.execute { saveThreadsSnapshot(snapshot, added) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        childListener?.let { query.removeEventListener(it) }
    }


    /**
     * Ordering by users/<authuserId>/status with startAt("member").endAt("owner") keeps only
     * threads whose status string for this user falls in that inclusive range; "member" and
     * "owner" pass, while "deleted" sorts before "member" and is left out.
     */
    fun initFirebaseQuery() {
        query = FirebaseDatabase.getInstance().reference
            .child("chat/$societyId/threads")
            .orderByChild("users/$authuserId/status").startAt("member").endAt("owner")

        // Creating the listener resets hasChildAdded; it is published through the static field
        // because attachChildListener reads it from there.
        ChatListFragment.childEventListener = createChildEventListener()
        childListener = ChatListFragment.childEventListener
        val appSession = AppSession
        // If any of token, authKey or userPhone in AppSession is non-empty, attaching waits 3500
        // ms on the main looper; otherwise it happens right away.
        if (!TextUtils.isEmpty(appSession.token) || !TextUtils.isEmpty(appSession.authKey) || !TextUtils.isEmpty(
                appSession.userPhone
            )
        ) {
            AppLog.error(getTAG(), "came from push notification so don't attach listener")
            Handler(Looper.getMainLooper()).postDelayed(Runnable { attachChildListenerDelayed() }, 3500)

        } else {
            attachChildListener()
        }
    }

    /**
     * Skips the attach when the activity is already destroyed, so no listener is added after
     * onDestroy has done its removal.
     */
    private fun attachChildListenerDelayed() {
        if (!isDestroyed) attachChildListener()
    }


    private fun attachChildListener() {

        // Attaches whatever listener ChatListFragment.childEventListener holds at this moment,
        // which is the one set in initFirebaseQuery unless the field has been reassigned since.
        if (query != null && ChatListFragment.childEventListener != null) {
            query.addChildEventListener(ChatListFragment.childEventListener)
        }
    }



    /**
     * Each callback looks up the thread by firebaseKey, ignoring case, and passes its position to
     * applySnapshot as a string, or an empty string when the key is unknown so that the thread is
     * appended.
     */
    fun createChildEventListener(): ChildEventListener {
        hasChildAdded = false
        return object : ChildEventListener {

            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                // True only on the first onChildAdded after this listener was created.
                val firstSnapshot = !hasChildAdded
                hasChildAdded = true
                // Firebase gives a null previous name to the first child in query order; on the
                // first snapshot the list is rebuilt from scratch.
                if (previousChildName == null && firstSnapshot) {
                    AppLog.error(getTAG(), "kiran_chat previousChildName is null")
                    threads.clear()
                }
                // Linear search with a case-insensitive key match; for example, key "abc" matching
                // threads[2] leads to applySnapshot(snapshot, "2"), and no match leaves index at
                // -1.
                var index = -1
                for (i in threads.indices) {
                    if (threads[i].firebaseKey.equals(dataSnapshot.key, true)) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    applySnapshot(dataSnapshot, "" + index)
                } else {
                    applySnapshot(dataSnapshot, "")
                }
            }

            /**
             * A change for a key not in the list is treated like an add and appended, so a thread
             * missed earlier still appears.
             */
            override fun onChildChanged(dataSnapshot: DataSnapshot, prevChild: String?) {
                var i = 0
                var added = false
                while (i < threads.size) {
                    if (threads[i].firebaseKey.equals(dataSnapshot.key, true)) {
                        applySnapshot(dataSnapshot, "" + i)
                        added = true
                        break
                    }
                    i++
                }
                if (!added) {
                    applySnapshot(dataSnapshot, "")
                }
            }

            /**
             * The loop leaves threadDetails pointing at the last element it checked, which is why
             * it is reset to null when the loop ran to the end without a match.
             */
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                var threadDetails: ThreadDetails? = null
                var i = 0
                val siz = threads.size
                while (i < siz) {
                    threadDetails = threads[i]
                    if (threadDetails!!.firebaseKey.equals(dataSnapshot.key, true)) {
                        break
                    }
                    i++
                }
                // No thread matched the removed key
                if (i >= siz) {
                    threadDetails = null
                }
                // Removing a known thread also finishes the activity held in
                // ChatActivity.currentActivity.
                if (threadDetails != null && threads.contains(threadDetails)) {
                    threads.remove(threadDetails)
                    ChatActivity.currentActivity.finish()
                }
            }

            /**
             * Moves are ignored; order in threads comes from sorting in sortAndSaveThreads
             * instead.
             */
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        }
    }

    /**
     * Builds a fresh ThreadDetails from the users, details, lastMessage and updated children, then
     * replaces the entry at index, removes it, or appends it. It returns without adding anything
     * when users or lastMessage is missing or when the contact's blocked lists contain the current
     * user. Each path calls sortAndSaveThreads, and any exception is logged, leaving threads as it
     * was at that point.
     */
    private fun applySnapshot(dataSnapshot: DataSnapshot, index: String) {
        var i: Iterator<*>
        var map: HashMap<*, *>?
        val threadDetails = ThreadDetails()
        val users: ArrayList<ThreadDetails.Users> = ArrayList<ThreadDetails.Users>()
        try {
            // Both flags are set together, and only when the current user's own entry carries a
            // "deleted" key.
            var delete = false
            var spotless = false
            if (dataSnapshot.hasChild("users")) {
                var user: ThreadDetails.Users? = null
                // The users child is read as a map from user id to that user's own field map.
                map = dataSnapshot.child("users").value as java.util.HashMap<*, *>?
                threadDetails.firebaseKey = dataSnapshot.key

                i = map!!.keys.iterator()
                while (i.hasNext()) {
                    var authUserDetails: UserContact?
                    val userId = i.next().toString()
                    val userDetails: HashMap<String, Any>? = map[userId] as HashMap<String, Any>?
                    user = ThreadDetails.Users()
                    user.userId = userId
                    try {
                        // A missing count becomes 0; a value that is not a Long fails the cast,
                        // which is caught and also gives 0, while a stored 3 stays 3.
                        if (userDetails!!.containsKey("count")) {
                            user.count = userDetails["count"] as Long?
                        } else {
                            user.count = 0L
                        }
                    } catch (e: Exception) {
                        AppLog.logException(e)
                        user.count = 0L
                    }


                    // A "deleted" key takes precedence over "status", so a user with both gets
                    // status "deleted"; for the current user it marks the whole thread for
                    // removal.
                    if (userDetails!!.containsKey("deleted")) {
                        user.status = "deleted"
                        if (authuserId.equals(userId, true)
                        ) {
                            delete = true
                            spotless = true
                        }
                    } else if (userDetails.containsKey("status")) {
                        user.status = userDetails["status"] as String?

                        if (!authuserId.equals(userId, true)) {
                            if (dataSnapshot.hasChild("details")) {
                                if (dataSnapshot.child("details").hasChild("type_v4")) {
                                    val type =
                                        dataSnapshot.child("details").child("type_v4").getValue(Long::class.java)
                                    if (type != null && type == 2L) {
                                        if (threadDetails.getUserContact() == null) {
                                            try {
                                                val authResults =
                                                    SugarRecord.find(
                                                        UserContact::class.java,
                                                        "FIREBASE_ID = ?",
                                                        user.userId
                                                    )
                                                if (authResults != null && authResults.size > 0) {
                                                    authUserDetails = authResults[0]
                                                    threadDetails.setUserContact(authUserDetails)
                                                }
                                            } catch (e: Exception) {
                                                AppLog.logException(e)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    users.add(user)
                }

                threadDetails.usersList = users
            } else {
                // Snapshots without users are not added to the list
                sortAndSaveThreads()
                return
            }
            // Each details field is copied only when present; absent ones keep the defaults of
            // ThreadDetails.Details.
            if (dataSnapshot.hasChild("details")) {

                val details: DataSnapshot = dataSnapshot.child("details")

                val detailsBean = ThreadDetails.Details()
                if (details.hasChild("pictureURL")) {
                    detailsBean.pictureURL = details.child("pictureURL").getValue(String::class.java)
                }


                if (details.hasChild("creation-date")) {

                    detailsBean.creation_date = details.child("creation-date").getValue(Long::class.java)
                }
                if (details.hasChild("groupDescription")) {
                    detailsBean.groupDescription = details.child("groupDescription").getValue(String::class.java)
                }
                if (details.hasChild("type")) {
                    detailsBean.type = details.child("type").getValue(Long::class.java)
                }

                if (details.hasChild("type_v4")) {
                    detailsBean.type_v4 = details.child("type_v4").getValue(Long::class.java)
                }

                if (details.hasChild("name")) {
                    detailsBean.name = details.child("name").getValue(String::class.java)
                }



                threadDetails.details = detailsBean
            }
            if (dataSnapshot.hasChild("lastMessage")) {

                val lastMessage: DataSnapshot = dataSnapshot.child("lastMessage")
                val lastMessageBean = ThreadDetails.LastMessage()

                if (lastMessage.hasChild("date")) {
                    lastMessageBean.date = lastMessage.child("date").getValue(Long::class.java)
                }
                if (lastMessage.hasChild("JSON")) {
                    lastMessageBean.JSON = lastMessage.child("JSON").getValue(String::class.java)
                }
                if (lastMessage.hasChild("payload")) {
                    lastMessageBean.payload = lastMessage.child("payload").getValue(String::class.java)
                }

                if (lastMessage.hasChild("type")) {
                    lastMessageBean.type = lastMessage.child("type").getValue(Long::class.java)
                }

                if (lastMessage.hasChild("user-firebase-id")) {
                    lastMessageBean.user_firebase_id =
                        lastMessage.child("user-firebase-id").getValue(String::class.java)
                }

                threadDetails.lastMessage = lastMessageBean

            }

            // An error while reading the updated timestamps is logged and the thread is still
            // processed without them.
            if (dataSnapshot.hasChild("updated")) {
                try {
                    val updatedThread = ThreadDetails.Updated()
                    if (dataSnapshot.child("updated").hasChild("details")) {
                        val detailsUpdated =
                            dataSnapshot.child("updated").child("details").getValue(Long::class.java)
                        updatedThread.details = detailsUpdated
                    }

                    if (dataSnapshot.child("updated").hasChild("users")) {
                        val detailsUpdated =
                            dataSnapshot.child("updated").child("users").getValue(Long::class.java)
                        updatedThread.users = detailsUpdated
                    }
                    threadDetails.updated = updatedThread
                } catch (ex: Exception) {
                    AppLog.logException(ex)
                }

            }


            // A thread with no lastMessage is never inserted, even when it has an updated
            // timestamp.
            if (threadDetails.lastMessage == null) {
                sortAndSaveThreads()
                return
            }

            // If the contact's blockedId or blockedBy contains the current user id, the snapshot
            // is dropped; an entry already at index stays as it was.
            if (threadDetails.userContact != null) {
                if (threadDetails.userContact.blockedId != null &&
                    threadDetails.userContact.blockedId.contains(
                        DoorUtilities.getInstance().getAuthUserId(this)
                    )
                ) {
                    AppLog.error("Milan blocked", "account removed from lsit")

                    sortAndSaveThreads()

                    return

                } else if (threadDetails.userContact.blockedBy != null &&
                    threadDetails.userContact.blockedBy.contains(
                        DoorUtilities.getInstance().getAuthUserId(this)
                    )
                ) {

                    AppLog.error("Milan blocked", "account removed from lsit")
                    sortAndSaveThreads()
                    return
                }
            }


            // With an index, the entry is replaced, or removed when the current user deleted the
            // thread; without one, it is appended unless deleted.
            if (!TextUtils.isEmpty(index)) {
                if (!spotless && !delete) {
                    threads[index.toInt()] = threadDetails
                    sortAndSaveThreads()
                } else {
                    val index = threads.indexOf(threads[index.toInt()])
                    threads.removeAt(index)
                    sortAndSaveThreads()
                }
            } else {
                if (!spotless && !delete) {
                    threads.add(threadDetails)
                } else AppLog.error("delete_issue", "=============User deleted not insert")
                sortAndSaveThreads()
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }


    /**
     * Sorts threads newest first; the comparator can attach a LastMessage built from
     * updated.details to threads that lack one. Rows are saved only when the ThreadDetails table
     * is empty, so later changes reach the database through the pause save. An empty list is left
     * untouched.
     */
    private fun sortAndSaveThreads() {

        try {
            if (threads.size > 0) {
                Collections.sort(threads, ThreadDetailsDateComparator())
                if (SugarRecord.count<ThreadDetails>(ThreadDetails::class.java) == 0L) {
                    SugarRecord.saveInTx(threads)
                }
            }
        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }


    /**
     * Runs the same save on the calling thread, using a copy of threads.
     */
    private fun saveThreadsToDb() {
        saveThreadsSnapshot(ArrayList(threads), hasChildAdded)
    }

    /**
     * Deletes every stored ThreadDetails row, then saves the snapshot after calling
     * createJsonString on each item. An empty snapshot with added true just clears the table, for
     * example when all threads were removed; an empty snapshot with added false leaves the table
     * unchanged.
     */
    private fun saveThreadsSnapshot(snapshot: ArrayList<ThreadDetails>, added: Boolean) {
        if (snapshot.size > 0 || added) {
            SugarRecord.deleteAll(ThreadDetails::class.java)
            if (snapshot.size > 0) {
                for (item in snapshot) {
                    item.createJsonString()
                }
                SugarRecord.saveInTx(snapshot)
            }
        }

    }


    /**
     * The adapter starts with an empty list; loadDirectoryItems then fills it through updateItems.
     */
    fun initViews() {

        findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).setOnClickListener { onBackClick(it) }
        // Without a "title" extra, the default "Society Directory" is shown.
        if (intent != null && intent.hasExtra("title")) {
            title = intent.getStringExtra("title").toString()

        }
        findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.title_text_view).text = title




        findViewById<LinearLayout>(R.id.callLogLinearLayout).setOnClickListener { onCallLogClick(it) }


        newDirectoryItems = ArrayList()
        directoryAdapter = DirectoryAdapter(this, newDirectoryItems, this)

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_directory).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_directory).adapter = directoryAdapter


        loadDirectoryItems()
    }



    /**
     * Handles five actions; each is gated on userVerifiedPref, logs a PageOpen event named after
     * the action, and opens the matching screen with the item title as "screen_title". Any other
     * action does nothing.
     */
    override fun openAction(directoryItem: DirectoryItem) {
        val action = directoryItem.action

        if (action == DirectoryItem.Action.RESIDENT_DIRECTORY.name) {

            if (!PrefsManager.getInstance()
                    .getBoolean(this, "userVerifiedPref", false)
            ) {
                DoorUtilities.getInstance().showVerificationAlert(this)
            } else {

                val hashMap = HashMap<String, Any>()

                DoorUtilities.getInstance().logEventWithExtras(
                    "PageOpen",
                    directoryItem.action, hashMap
                )
                val intent = Intent(
                    this,
                    ResidentDirectoryActivity::class.java
                )
                intent.putExtra("screen_title", directoryItem.title)
                startActivity(intent)


            }

        } else if (action == DirectoryItem.Action.SOCIETY_COMMITTEE.name) {

            if (!PrefsManager.getInstance()
                    .getBoolean(this, "userVerifiedPref", false)
            ) {
                DoorUtilities.getInstance().showVerificationAlert(this)
            } else {

                val hashMap = HashMap<String, Any>()

                DoorUtilities.getInstance().logEventWithExtras(
                    "PageOpen",
                    directoryItem.action, hashMap
                )


                val intent = Intent(
                    this,
                    SocietyCommiteeActivity::class.java
                )
                intent.putExtra("screen_title", directoryItem.title)
                startActivity(intent)
            }

        } else if (action == DirectoryItem.Action.SERVICE_DIRECTORY.name) {

            if (!PrefsManager.getInstance()
                    .getBoolean(this, "userVerifiedPref", false)
            ) {
                DoorUtilities.getInstance().showVerificationAlert(this)
            } else {


                val hashMap = HashMap<String, Any>()

                DoorUtilities.getInstance().logEventWithExtras(
                    "PageOpen",
                    directoryItem.action, hashMap
                )
                val intent = Intent(
                    this,
                    StaffDirectoryActivity::class.java
                )
                intent.putExtra("screen_title", directoryItem.title)
                startActivity(intent)
            }
        } else if (action == DirectoryItem.Action.EMERGENCY_DIRECTORY.name) {

            if (!PrefsManager.getInstance()
                    .getBoolean(this, "userVerifiedPref", false)
            ) {
                DoorUtilities.getInstance().showVerificationAlert(this)
            } else {

                val hashMap = HashMap<String, Any>()

                DoorUtilities.getInstance().logEventWithExtras(
                    "PageOpen",
                    directoryItem.action, hashMap
                )
                val intent = Intent(
                    this,
                    EmergencyDirectoryActivity::class.java
                )
                intent.putExtra("screen_title", directoryItem.title)
                startActivity(intent)
            }
        } else if (action == DirectoryItem.Action.GUARDS_DIRECTORY.name) {
            if (!PrefsManager.getInstance()
                    .getBoolean(this, "userVerifiedPref", false)
            ) {
                DoorUtilities.getInstance().showVerificationAlert(this)
            } else {

                val hashMap = HashMap<String, Any>()

                DoorUtilities.getInstance().logEventWithExtras(
                    "PageOpen",
                    directoryItem.action, hashMap
                )
                val intent = Intent(
                    this,
                    GuardsDirectoryActivity::class.java
                )
                intent.putExtra("screen_title", directoryItem.title)
                startActivity(intent)
            }
        }
    }

    /**
     * The event is logged for every tap; the URL flags then choose between the hybrid screen,
     * DoorUtilities.openUrl and a Chrome custom tab.
     */
    override fun openHybrid(item: DirectoryItem) {
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", item.action, HashMap())
        if (item.url != null
            && (item.url.contains("openInHybrid=true")
                    || item.url.contains("isHybrid=true"))
        ) {
            AppSession.lastSyncTime = System.currentTimeMillis()
            // openInHybrid is checked first, so a URL with both "isHybrid=true" and
            // "openInHybrid=true" opens HybridGenericActivity.
            if (item.url.contains("openInHybrid=true")
            ) {
                HybridGenericActivity.openFromActivity(this, item.url)
            } else {
                DoorUtilities.openUrl(item.url, this)
            }
        } else {
            // A null URL, or one with neither flag, goes to a Chrome custom tab.
            DoorUtilities.getInstance().openUrlInChromeTab(this, 1436, item.url)
        }
    }


    /**
     * Collects the featureType of each disabled feature from the cached wrapper and keeps only
     * items whose action is not among them; for example, a disabled feature with type
     * SERVICE_DIRECTORY hides the entry with that action. Input order is kept.
     */
    private fun filterDisabledFeatures(list: List<DirectoryItem>): List<DirectoryItem> {
        val wrapper =
            LocalDataCache.load<SocietyFeatureWrapper>(
                DoorAppController.getInstance(),
                "society_feature",
                SocietyFeatureWrapper::class.java
            )
        val d = HashMap<Any, Any>()
        val data = wrapper.getData()
        if (data != null) {
            for (item in data) {
                if (!item.isEnable) {
                    d[item.featureType] = item.isEnable
                }
            }
        }

        val newList: MutableList<DirectoryItem> = java.util.ArrayList<DirectoryItem>()
        for (item in list) {

            if (!d.containsKey(item.action)) {
                newList.add(item)
            }
        }
        return newList
    }

    /**
     * Two filters run in turn: the item's own isDisabled flag, then the cached society feature
     * list. Any exception is logged and the adapter keeps the items it already had.
     */
    private fun loadDirectoryItems() {
        try {
            directoryItems = DoorUtilities
                .getPrefList(
                    this,
                    "directory_item",
                    "default_directory",
                    DirectoryItem::class.java
                ) as ArrayList<DirectoryItem>

            newDirectoryItems = ArrayList(directoryItems.filter { x -> !x.isDisabled })

            newDirectoryItems = filterDisabledFeatures(newDirectoryItems) as ArrayList<DirectoryItem>


            directoryAdapter.updateItems(newDirectoryItems)

        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }


}
