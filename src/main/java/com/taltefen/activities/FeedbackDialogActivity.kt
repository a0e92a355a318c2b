/*
 * Hosts the post-call feedback dialogs. The STATE extra picks either the rating dialog or the
 * reasons dialog, and the reasons dialog needs the KEY and AUDIO_FEEDBACK extras as well. The
 * companion builds the matching intents, and onDestroy clears a flag on OngoingCallService when
 * the screen goes away.
 */
package com.taltefen.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.audiofeedback.AudioCallFeedbackDialogFragment
import app.audiofeedback.AudioCallRatingDialog
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseActivity4
import com.taltefen.service.OngoingCallService
import app.feedback.AudioFeedback
import prefs.PrefsManager

class FeedbackDialogActivity : BaseActivity4() {

    private var audioFeedback: AudioFeedback? = null
    private var key: String? = null

    companion object {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so it can be started from a non-Activity context.
         * createFeedbackIntent adds no such flag.
         */
        fun createStateIntent(context: Context, state: String): Intent {
            val intent = Intent(context, FeedbackDialogActivity::class.java)
            intent.putExtra("STATE", state)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun createFeedbackIntent(context: Context, state: String, audioFeedback: AudioFeedback, firebaseKey: String): Intent {
            val intent = Intent(context, FeedbackDialogActivity::class.java)
            intent.putExtra("STATE", state)
            intent.putExtra("KEY", firebaseKey)
            intent.putExtra("AUDIO_FEEDBACK", audioFeedback)
            return intent
        }
    }

    /**
     * Only "RATING" and "REASONS" show anything. A missing or other state leaves the screen with
     * no dialog.
     */
    private fun handleIntentState() {
        val intent = intent
        if (intent != null) {
            intent.hasExtra("STATE")
            key = getIntent().getStringExtra("KEY")
            audioFeedback = getIntent().getParcelableExtra<AudioFeedback>("AUDIO_FEEDBACK")
            when (intent?.getStringExtra("STATE")) {
                "RATING" -> {
                    AudioCallRatingDialog().show(supportFragmentManager, AudioCallRatingDialog::class.java.name)
                }
                "REASONS" -> {
                    // The rating comes from preferences and defaults to 5. A missing KEY or
                    // AUDIO_FEEDBACK extra makes the non-null assertions throw here.
                    audioFeedback!!.setRating(PrefsManager.getInstance().getInt(applicationContext, "key_rating_value", 5))
                    AudioCallFeedbackDialogFragment.newInstance(key!!, audioFeedback!!).show(supportFragmentManager, AudioCallFeedbackDialogFragment::class.java.name)
                }
            }
        }
    }

    override fun getActivityName(): String? {
        return "FeedbackDialogActivity"
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_feedback_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full width and content height make the activity sit like a dialog over what lies behind
        // it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // On recreation the FragmentManager restores the dialog that is already shown, so showing
        // it again would stack a second copy.
        if (savedInstanceState == null) handleIntentState()
    }

    override fun onDestroy() {
        super.onDestroy()
        OngoingCallService.feedbackCalled = false
    }
}
