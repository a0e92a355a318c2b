/*
 * Shows a bottom sheet that lists everyone's reactions to a post or reply, with a total and a
 * count for each of six reaction kinds. The reactions come from one of two places. They can arrive
 * as a serialized list in the arguments, or be read once from the Firebase Realtime Database under
 * the chat, forum and reply ids. Both paths do the same work before the adapter is attached: each
 * reaction gets its icon resource and, where a local contact matches, its profile picture, and the
 * count labels are filled. The binding must be inflated before either path runs, because both
 * write straight into it.
 */
package com.app.nobrokerhood.fragments

import app.adapters2.ReactionsAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Reaction
import com.app.nobrokerhood.models.UserContact
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.orm.SugarRecord
import app.databinding.ReactionsBaseBinding

import app.util.DoorUtilities

class ReactionsDialogueFragment : BottomSheetDialogFragment() {
    private lateinit var binding: ReactionsBaseBinding

    /**
     * Counts reactions whose key equals emojiStr exactly; for keys [LOVE, LIKE, LOVE], "LOVE"
     * gives 2 and "SAD" gives 0.
     */
    private fun getEmojiCount(emojiStr: String, reactions: MutableList<Reaction>): Int =
        reactions
            .count { it.emojiUnicode == emojiStr }

    @SuppressLint("SetTextI18n")
    fun setEmojiCounts(reactions: MutableList<Reaction>) {
        // The total is the list size, so it also counts reactions whose key matches none of the
        // six labels below; for keys [LOVE, WOW] the total is 2 but only the heart label shows 1.
        binding.allReactionsText.text =
            getString(R.string.label_all, reactions.size.toString())
        binding.heartText.text =
            getEmojiCount("LOVE", reactions).toString()
        binding.likeText.text =
            getEmojiCount("LIKE", reactions).toString()
        binding.laughText.text = getEmojiCount("LOL", reactions).toString()
        binding.sadText.text = getEmojiCount("SAD", reactions).toString()
        binding.angryText.text =
            getEmojiCount("ANGRY", reactions).toString()
        binding.thanksText.text =
            getEmojiCount("THANKS", reactions).toString()
    }

    private fun setForumReactions(reactions: MutableList<Reaction>) {
        Log.d("ReactionsDialogue", "setForumReactions: ")

        // Icons are set on the Reaction objects before the adapter is built, so each row has its
        // icon when it binds.
        reactions.forEach {
            it.imageRes = DoorUtilities.getReactionIcon(it.emojiUnicode)
        }

        setEmojiCounts(reactions)

        binding.reactionsList.adapter =
            ReactionsAdapter(reactions.toList(), R.layout.item_reactions)
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        binding.reactionsList.layoutManager = mLayoutManager
    }

    private fun setReactions() {
        val reactions = mutableListOf<Reaction>()
        // With no arguments nothing is loaded, and the labels keep whatever the layout gives them.
        arguments?.let { args ->
            if (args.containsKey("forumReactions")) {
                // The key must hold a serialized List<Reaction>; the cast is unchecked, and any
                // other type fails here inside onCreateView.
                val reactionsList = args.getSerializable("forumReactions") as List<Reaction>
                reactions.addAll(reactionsList)
                // Pictures are looked up before setForumReactions builds the adapter, so rows bind
                // with the profile already set.
                updateProfile(reactions)
                setForumReactions(reactions)
            } else {
                // The list is still empty here and is filled later by the Firebase callback.
                setReactions(reactions, args)
            }
        }
    }

    /**
     * Looks up each reaction's user in the local contact table by FIREBASE_ID. Taking [0] throws
     * when no contact matches. The try wraps each lookup, so a missing contact leaves only that
     * reaction without its picture.
     */
    fun updateProfile(reaction: MutableList<Reaction>) {
        reaction.forEach {
            try {
                val userProfile = SugarRecord.find(
                    UserContact::class.java,
                    "FIREBASE_ID = ?",
                    "" + it.userId
                )[0]
                it.profile = userProfile.pictureURL
                Log.e("ReactionsDialogue", "updateProfile: $userProfile")
            } catch (e: Exception) {
                Log.e("ReactionsDialogue", "updateProfile: ${e.message}")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_reactions_dialog,
            container,
            false
        )

        // This runs after the binding is inflated. The argument path fills the sheet now, while
        // the Firebase path fills it when the read returns.
        setReactions()

        DoorUtilities.getInstance()
            .logEventSimple("view_all_reactions")

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads chat/{chatId}/forum/{forumId}/reply/{replyId}/reaction once; a single-value listener
     * gets no later changes, so the sheet is a snapshot.
     */
    private fun setReactions(reactions: MutableList<Reaction>, args: Bundle) {
        Log.d("ReactionsDialogue", "setReactions: ")
        val replyId = args.getString("replyId")
        val chatId = args.getString("chatId")
        val forumId = args.getString("forumId")
        FirebaseDatabase
            .getInstance()
            .reference
            .child("chat/$chatId")
            .child("forum/$forumId")
            .child("reply/$replyId")
            .child("reaction")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError) {
                    // On a cancelled read the list stays empty and nothing on screen changes.
                    Log.e("ReactionsDialogue", "onCancelled: $p0.")
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The read can finish after the fragment is detached, and getString in
                    // setEmojiCounts needs an attached fragment.
                    if (!isAdded) return
                    dataSnapshot.children.forEach {
                        val reaction = it.getValue(Reaction::class.java)
                        // Children that map to null are skipped, so they count neither in the
                        // total nor in any label.
                        reaction?.let { it1 -> reactions.add(it1) }
                    }
                    reactions.forEach {
                        it.imageRes = DoorUtilities.getReactionIcon(it.emojiUnicode)
                    }
                    Log.d("ReactionsDialogue", "setReactions: ${reactions.size}")

                    setEmojiCounts(reactions)
                    // Profiles are filled before the adapter below is created, as on the argument
                    // path.
                    updateProfile(reactions)

                    binding.reactionsList.adapter =
                        ReactionsAdapter(reactions.toList(), R.layout.item_reactions)
                    val mLayoutManager = LinearLayoutManager(activity)
                    mLayoutManager.orientation = RecyclerView.VERTICAL
                    binding.reactionsList.layoutManager = mLayoutManager
                }
            })
    }

    companion object
}
