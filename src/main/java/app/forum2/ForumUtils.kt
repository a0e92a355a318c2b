/*
 * Helpers for the forum screens: popup menu items, horizontal emoji reaction rows, circular
 * profile pictures, and reaction and like writes to Firebase Realtime Database under
 * chat/<chatId>/forum/<forumId>. Older likes are stored as userId -> 0 under "likes", and newer
 * reactions as userId -> Reaction under "reaction". The merge functions turn the old like keys
 * into LIKE reactions, using locally stored UserContact rows, so that a model holds both kinds in
 * one map. updateForumReaction writes a LIKE to both nodes so that the two stay in step.
 */
@file:JvmName("ForumUtils")

package app.forum2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.EmojiAdapter
import app.adapters2.ForumRecyclerAdapter
import app.adapters2.ForumReplyAdapter
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity
import com.app.nobrokerhood.fragments.ReactionsDialogueFragment
import com.app.nobrokerhood.models.Emoji
import com.app.nobrokerhood.models.ForumQuestionModel
import com.app.nobrokerhood.models.ForumReplyModel
import com.app.nobrokerhood.models.Reaction
import com.app.nobrokerhood.models.UserContact
import com.bumptech.glide.Glide
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.orm.SugarRecord
import java.io.Serializable
import java.util.LinkedList
import com.bumptech.glide.request.RequestOptions

/**
 * Adds item id 1. addMessageMenu uses ids 2 and 3, so a click handler can tell the items apart by
 * id.
 */
fun addDeleteMenu(popupMenu: PopupMenu) {
    popupMenu.menu.add(Menu.NONE, 1, 0, "Delete")
}

/**
 * Orders 1 and 2 place these items after Delete (order 0) when both helpers fill the same menu.
 */
fun addMessageMenu(popupMenu: PopupMenu) {
    Log.e("ForumUtils", "addMessageMenu: ")
    popupMenu.menu.add(Menu.NONE, 2, 1, "Chat Privately")
    popupMenu.menu.add(Menu.NONE, 3, 2, "Report")
}

/**
 * Turns legacy like keys into LIKE reactions keyed by the same id. An id with no stored
 * UserContact is skipped; if the lookup itself throws, null is returned and no likes are merged.
 */
private fun buildLikeReactions(oldLikes: List<String>): HashMap<String, Reaction>? {
    val mapReactions: HashMap<String, Reaction> = HashMap()
    try {
        for (firebaseId in oldLikes) {
            // Only the first matching contact is used. The "" + firebaseId concatenation supplies
            // the String the query argument needs.
            val userContact = SugarRecord.find(UserContact::class.java, "FIREBASE_ID = ?", "" + firebaseId).firstOrNull() ?: continue
            // The map key and the Reaction's last field are the same firebase id, so the entry
            // takes the same slot a new-style reaction from that user would take.
            mapReactions.put(firebaseId, Reaction(userContact.pictureURL ?: "", "LIKE", userContact.name, 0, firebaseId))
        }

    } catch (e: Exception) {
        AppLog.error("ForumUtils", "getOldLikeReactions: ${e.message}")
        return null
    }
    return mapReactions
}

/**
 * Builds a new list on each call, in a fixed order. "LIKE" is the value that makes
 * updateForumReaction also write the old likes node.
 */
fun getReactionTypes(): List<String> {
    val reactions: MutableList<String> = LinkedList<String>()
    reactions.add("LIKE")
    reactions.add("LOVE")
    reactions.add("LOL")
    reactions.add("SAD")
    reactions.add("ANGRY")
    reactions.add("THANKS")
    return reactions
}

fun showReactionsDialog(reactionList: List<Reaction>, activity: ForumDetailOrReplyActivity) {
    val reactionsDialogueFragment = ReactionsDialogueFragment()
    val bundle = Bundle()
    // The runtime list must implement Serializable, such as ArrayList or LinkedList, or this cast
    // throws.
    bundle.putSerializable("forumReactions", reactionList as Serializable)
    reactionsDialogueFragment.arguments = bundle
    reactionsDialogueFragment.show(activity.supportFragmentManager, "ReactionsDialogue")
}

/**
 * With a null URL nothing is loaded and the view keeps what it already shows. Otherwise the
 * placeholder shows while loading and on error, and a preview at 10% size loads first.
 */
fun loadProfilePicture(context: Context, profilePic: String?, imageView: ImageView) {
    if (profilePic != null) {
        Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder))
                .load(profilePic)
                .apply(RequestOptions.circleCropTransform())
                .thumbnail(0.1F)
                .into(imageView)
    }
}

/**
 * Maps each reaction string to an Emoji with its icon, reduces the list with distinctByEmojiType,
 * and binds it to a horizontal row that reports clicks to the activity. In count mode the list is
 * sorted by emojiType and cut to three entries, and a "count" entry is added. If deduplication
 * leaves five entries, three are kept and the count entry makes four.
 */
fun setEmojisForDetail(
    emojis: List<String>,
    likesCount: Int,
    recyclerViewEmojis: RecyclerView,
    size: Int,
    countMode: Boolean,
    isForum: Boolean,
    forumDetailOrReplyActivity: ForumDetailOrReplyActivity
) {

    if (countMode) Log.e("ForumUtils", "setEmojis: isForum:$isForum $emojis")
    // When isForum and countMode are both true, nothing is bound and the RecyclerView keeps its
    // earlier adapter.
    if (!isForum || !countMode) {
        val tList: MutableList<Emoji?> = LinkedList<Emoji?>()
        for (liker in emojis) {
            val emoji = Emoji(liker, DoorUtilities.getReactionIcon(liker))
            tList.add(emoji)
        }

        // Sorting only in count mode means the three kept entries follow emojiType order;
        // otherwise the input order is kept.
        if (countMode && tList.size > 1) {
            tList.sortWith(Comparator { o1, o2 ->
                compareValues(
                    o1!!.emojiType,
                    o2!!.emojiType
                )
            })
        }
        var finalList: MutableList<Emoji?> = EmojiAdapter.distinctByEmojiType(tList.filterNotNull()).toMutableList<Emoji?>()
        if (countMode && finalList.size > 3) finalList = finalList.subList(0, 3)
        // The "count" entry is added only when at least one emoji remains, so an empty list gives
        // an empty row with no count.
        if (countMode && !finalList.isEmpty()) finalList.add(Emoji("count", 0))
        val emojiAdapter = EmojiAdapter(finalList.filterNotNull(), size, countMode)
        // The count shown is likesCount from the caller, not the number of emoji strings.
        emojiAdapter.count = likesCount
        emojiAdapter.selected = true
        val layoutManager = LinearLayoutManager(recyclerViewEmojis.context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recyclerViewEmojis.layoutManager = layoutManager
        emojiAdapter.listener = forumDetailOrReplyActivity
        recyclerViewEmojis.adapter = emojiAdapter
    }
}

/**
 * Same steps as setEmojisForDetail, but clicks go to the list adapter and the log leaves out the
 * emoji list.
 */
fun setEmojisForForum(
    emojis: List<String>,
    likesCount: Int,
    recyclerViewEmojis: RecyclerView,
    size: Int,
    countMode: Boolean,
    isForum: Boolean,
    forumRecyclerAdapter: ForumRecyclerAdapter
) {

    if (countMode) Log.e("ForumUtils", "setEmojis: isForum:$isForum")
    if (!isForum || !countMode) {
        val tList: MutableList<Emoji?> = LinkedList<Emoji?>()
        for (liker in emojis) {
            val emoji = Emoji(liker, DoorUtilities.getReactionIcon(liker))
            tList.add(emoji)
        }

        if (countMode && tList.size > 1) {
            tList.sortWith(Comparator { o1, o2 ->
                compareValues(
                    o1!!.emojiType,
                    o2!!.emojiType
                )
            })
        }
        var finalList: MutableList<Emoji?> = EmojiAdapter.distinctByEmojiType(tList.filterNotNull()).toMutableList<Emoji?>()
        if (countMode && finalList.size > 3) finalList = finalList.subList(0, 3)
        if (countMode && !finalList.isEmpty()) finalList.add(Emoji("count", 0))
        val emojiAdapter = EmojiAdapter(finalList.filterNotNull(), size, countMode)
        emojiAdapter.count = likesCount
        emojiAdapter.selected = true
        val layoutManager = LinearLayoutManager(recyclerViewEmojis.context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recyclerViewEmojis.layoutManager = layoutManager
        emojiAdapter.listener = forumRecyclerAdapter
        recyclerViewEmojis.adapter = emojiAdapter
    }
}

/**
 * Unlike the other two builders, this one always rebuilds the row, even when countMode and isForum
 * are both true. The adapter's selected flag follows isForum instead of being fixed at true.
 */
fun setEmojisForReply(
    emojis: List<String>,
    likesCount: Int,
    recyclerViewEmojis: RecyclerView,
    size: Int,
    countMode: Boolean,
    isForum: Boolean,
    forumReplyAdapter: ForumReplyAdapter
) {
    val tList: MutableList<Emoji?> = LinkedList<Emoji?>()
    for (liker in emojis) {
        val emoji = Emoji(liker, DoorUtilities.getReactionIcon(liker))
        tList.add(emoji)
    }
    if (countMode && isForum) Log.e("ForumUtils", "setEmojis before: $tList")
    if (countMode && tList.size > 1) {

        tList.sortWith(Comparator { o1, o2 ->
            compareValues(
                o1!!.emojiType,
                o2!!.emojiType
            )
        })

    }
    var finalList: MutableList<Emoji?> = EmojiAdapter.distinctByEmojiType(tList.filterNotNull()).toMutableList<Emoji?>()
    if (countMode && finalList.size > 3) finalList = finalList.subList(0, 3)
    if (countMode && isForum) Log.e("ForumUtils", "setEmojis after: $finalList")
    if (countMode && !finalList.isEmpty()) finalList.add(Emoji("count", 0))
    val emojiAdapter = EmojiAdapter(finalList.filterNotNull(), size, countMode)
    emojiAdapter.count = likesCount
    emojiAdapter.selected = isForum
    val layoutManager = LinearLayoutManager(recyclerViewEmojis.context)
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
    recyclerViewEmojis.layoutManager = layoutManager
    emojiAdapter.listener = forumReplyAdapter
    recyclerViewEmojis.adapter = emojiAdapter
}

/**
 * Each user has one slot at .../reaction/<userId>, so a new emoji replaces that user's earlier
 * one. The LIKE write to the likes node and the reaction write are separate requests, and each
 * completes on its own.
 */
fun updateForumReaction(
    username: String,
    profile: String,
    emoji: String,
    isRemove: Boolean,
    chatId: String,
    mForumId: String,
    userId: String
) {
    //A "like" reaction also updates the old forum likes.
    if (emoji == "LIKE") {
        updateForumLike(isRemove, chatId, mForumId, userId)
    }
    val forumReactionRef = FirebaseDatabase.getInstance().reference
        .child("chat/$chatId")
        .child("forum/$mForumId")
        .child("reaction")
        .child(userId)
    Log.d("ForumUtils", "updateForumReaction  path: ${forumReactionRef.getRef()}")
    // On success an analytics event is logged. For example, adding "LOVE" logs
    // forum_reaction_LOVE_add. Failures are only logged.
    if (isRemove)
        forumReactionRef.removeValue()
                .addOnFailureListener { e -> onRemoveReactionFailed(e) }
                .addOnSuccessListener { aVoid -> onRemoveReactionSuccess(emoji, aVoid) }
    else {
        // The field order matches buildLikeReactions: picture, type, name, 0, user id.
        val reaction = Reaction(profile, emoji, username, 0, userId)
        forumReactionRef.setValue(reaction)
                .addOnFailureListener { e -> onAddReactionFailed(e) }
                .addOnSuccessListener { aVoid -> onAddReactionSuccess(emoji, aVoid) }
    }
}

private fun onRemoveReactionFailed(it: Exception) {
    Log.d("ForumUtils", "updateForumReaction onFailure: remove forum reaction")

}

private fun onRemoveReactionSuccess(reactionType: String, aVoid: Void?) {
    Log.e("ForumUtils", "updateForumReaction onSuccess: remove forum reaction")
    DoorUtilities.getInstance().logEvent("forum_reaction_" + reactionType + "_remove")
}

private fun onAddReactionFailed(it: Exception) {
    Log.e("ForumUtils", "updateForumReaction onFailure:  add forum reaction ")

}

private fun onAddReactionSuccess(reactionType: String, aVoid: Void?) {
    Log.d("ForumUtils", "updateForumReaction: onSuccess add forum reaction $reactionType")
    DoorUtilities.getInstance().logEvent("forum_reaction_" + reactionType + "_add")
}

/**
 * Old-style like on one reply at .../reply/<commentId>/likes/<userId>. Only the key's presence
 * matters, since the merge functions read keys alone.
 */
fun updateForumReplyLike(
    isRemove: Boolean,
    chatId: String,
    mForumId: String,
    commentId: String,
    userId: String
) {
    val commentRef: DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("chat/$chatId").child("forum/$mForumId").child("reply/$commentId").child("likes")
    if (isRemove) {
        commentRef.child(userId).removeValue()
    } else {
        commentRef.child(userId).setValue(0)
    }
}

/**
 * Changes the model in place. When a reaction map exists, LIKE entries from the old likes
 * overwrite that user's entry: a user with LOVE in reaction and a key in likes ends up with LIKE.
 * Without a reaction map, the converted likes become the map. With no likes, or a failed lookup,
 * the model is left as it was.
 */
fun mergeReplyReactions(forumReplyModel: ForumReplyModel) {
    if (forumReplyModel.reaction != null) {
        //Merge old likes into the new reactions
        if (forumReplyModel.likes != null) {
            val likesReactions = buildLikeReactions(LinkedList<String>(forumReplyModel.likes.keys))
            if (likesReactions != null)
                forumReplyModel.reaction.putAll(likesReactions)
        }
    } else {
        if (forumReplyModel.likes != null) {
            val likesReactions = buildLikeReactions(LinkedList<String>(forumReplyModel.likes.keys))
            if (likesReactions != null)
                forumReplyModel.reaction = likesReactions
        }
    }
}

/**
 * Question-level counterpart of updateForumReplyLike, at .../forum/<forumId>/likes/<userId>.
 */
fun updateForumLike(isRemove: Boolean, chatId: String, mForumId: String, userId: String) {
    val forumLikeRef: DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("chat/$chatId").child("forum/$mForumId").child("likes")
    if (isRemove) {
        forumLikeRef.child(userId).removeValue()
    } else {
        forumLikeRef.child(userId).setValue(0)
    }
}

/**
 * Same merge as mergeReplyReactions, reading the old likes from forumLikesMap, and the result is
 * logged afterwards.
 */
fun mergeQuestionReactions(forumQuestionModel: ForumQuestionModel) {
    if (forumQuestionModel.reaction != null) {
        //Merge old likes into the new reactions
        if (forumQuestionModel.forumLikesMap != null) {
            val likesReactions =
                buildLikeReactions(LinkedList<String>(forumQuestionModel.forumLikesMap.keys))
            if (likesReactions != null)
                forumQuestionModel.reaction.putAll(likesReactions)
        }
    } else {
        if (forumQuestionModel.forumLikesMap != null) {
            val likesReactions =
                buildLikeReactions(LinkedList<String>(forumQuestionModel.forumLikesMap.keys))
            if (likesReactions != null)
                forumQuestionModel.reaction = likesReactions
        }
    }
    Log.e(
        "ForumUtils",
        "updateOldForumLikes: " + forumQuestionModel.reaction
    )
}
