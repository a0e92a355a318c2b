/*
 * Shows a five-star rating dialog after an audio call and acts on the star the user picks. Each
 * tap on a star goes through onClick to updateStars, which repaints the stars, stores the value in
 * rating and asks scheduleSubmit to post submitFeedback after a short delay. submitFeedback then
 * routes by value: 1 to 3 open a reasons screen, while 4 and 5 send the feedback straight to the
 * API. Any close of the dialog, whether after a submit or through "Not now", also finishes the
 * host activity, because onDismiss calls finish. Pending submits are cancelled in onDestroyView,
 * so nothing fires once the view is gone.
 */
package app.audiofeedback

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.R
import com.taltefen.activities.FeedbackDialogActivity
import com.taltefen.utils.VoipUtil
import app.util.DoorUtilities
import prefs.PrefsManager
import app.feedback.AudioFeedback
import app.feedback.AudioFeedbackItem
import voip.ChatEvent
import java.util.ArrayList
import java.util.LinkedHashMap

class AudioCallRatingDialog : DialogFragment(), View.OnClickListener {

    /**
     * Holds 0 until a star is tapped, then 1 to 5. The delayed task reads this field only when it
     * runs, so the last tap before it fires decides what is submitted.
     */
    private var rating = 0

    /**
     * Stays null until the first star tap. scheduleSubmit replaces it on every tap, so at most one
     * submit is pending at a time.
     */
    private var submitHandler: Handler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_call_rating_dialog, container, false)
    }

    /**
     * Clears any submit still waiting on the handler. Without this, a tap made within the delay
     * before the view is torn down would still run submitFeedback, which calls requireContext and
     * startActivity on a fragment that may no longer be attached.
     */
    override fun onDestroyView() {
        submitHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    /**
     * Stars one and five listen on their RelativeLayout containers, while stars two to four listen
     * on the ImageViews themselves. onClick matches these same IDs, so a change to either side
     * must be made in both places.
     */
    private fun initListeners() {
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutStarOne).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relativeLayoutStarFive).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageViewStarThree).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageViewStarFour).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textViewNotNow).setOnClickListener(this)
    }

    /**
     * Fires the ratingSelected chat event on every tap, including a repeat of the same star,
     * before the rating is stored. For rating N, stars 1 to N get the filled drawable tinted
     * color_F9AE47 and the rest get the border drawable tinted color_787878. For example, 3 fills
     * stars one to three and outlines four and five. A value outside 1 to 5 matches no branch, so
     * nothing is repainted and nothing is submitted, although the event is still sent and the
     * field is still written.
     */
    private fun updateStars(rating: Int) {
        DoorUtilities.getInstance().sendWithHeaders(ChatEvent.ratingSelected())
        this.rating = rating
        when (rating) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                // Each tap posts a submit, replacing any earlier pending one.
                scheduleSubmit()
            }

            // Same pattern as rating 1, with the first two stars filled.
            2 -> {
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                scheduleSubmit()
            }

            // The first three stars are filled. This is still a low rating for submitFeedback.
            3 -> {
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                scheduleSubmit()
            }

            // Four stars are filled, and this rating takes the direct API path in submitFeedback.
            4 -> {
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setImageResource(R.drawable.ic_star_border_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_787878), PorterDuff.Mode.SRC_IN)
                scheduleSubmit()
            }

            // All five stars are filled and tinted.
            5 -> {
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setImageResource(R.drawable.ic_star_black_24dp)
                requireView().findViewById<ImageView>(R.id.imageViewStarOne).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarTwo).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarThree).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFour).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                requireView().findViewById<ImageView>(R.id.imageViewStarFive).setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_F9AE47), PorterDuff.Mode.SRC_IN)
                scheduleSubmit()
            }
        }
    }

    // Submits the chosen rating after a short delay
    private fun scheduleSubmit() {
        // The old handler's callbacks are cancelled before a new handler is made. For example,
        // tapping 2 and then 4 within the delay leaves only one task, and it submits 4.
        submitHandler?.removeCallbacksAndMessages(null)
        // The no-argument Handler binds to the looper of the calling thread, here the click's main
        // thread, so the delayed submit runs on the UI thread.
        submitHandler = Handler()
        submitHandler?.postDelayed({
            submitFeedback(this)
        }, 300)
    }

    /**
     * Saves the rating under "key_rating_value" for every value before branching. The later steps
     * then depend on the value, and every path ends by dismissing the dialog and finishing the
     * host activity.
     */
    private fun submitFeedback(audioCallRatingDialog: AudioCallRatingDialog) {
        PrefsManager.getInstance().putInt(audioCallRatingDialog.activity, "key_rating_value", audioCallRatingDialog.rating)

        // Ratings 1, 2 and 3 build an AudioFeedback with an empty item list. Instead of being sent
        // from here, it is passed to FeedbackDialogActivity with "REASONS" and an empty string as
        // the remaining extra.
        if (rating == 1 || rating == 2 || rating == 3) {
            val feedback = AudioFeedback(
                    DoorUtilities.getInstance().getSocietyId(activity),
                    DoorUtilities.getInstance().getPhoneNumber(activity),
                    Build.MANUFACTURER, Build.MODEL,
                    System.currentTimeMillis(),
                    "436",
                    rating, ArrayList<AudioFeedbackItem>())
            // The reasons screen is started before the host activity is finished below, so it
            // opens on top and outlives this dialog.
            startActivity(FeedbackDialogActivity.createFeedbackIntent(
                    requireContext(), "REASONS", feedback, ""))
            DoorUtilities.getInstance().logEventWithExtras("AUDIO", "AUDIO_RATING_BELOW_3",
                    LinkedHashMap<String, String>())
        } else if (rating == 4 || rating == 5) {
            DoorUtilities.getInstance().logEventWithExtras("AUDIO", "AUDIO_RATING_ABOVE_3",
                    LinkedHashMap<String, String>())
            VoipUtil.writeFeedbackToApi(
                    AudioFeedback(
                            DoorUtilities.getInstance().getSocietyId(activity),
                            DoorUtilities.getInstance().getPhoneNumber(activity),
                            Build.MANUFACTURER, Build.MODEL,
                            System.currentTimeMillis(),
                            "436", rating,
                            ArrayList<AudioFeedbackItem>()))
            DoorUtilities.getInstance().showGreenToast("Thank you for giving feedback.", activity)
        }
        // dismiss() also triggers onDismiss, which finishes the activity as well. The explicit
        // finish here covers the same outcome from this path.
        dismiss()
        activity?.finish()
    }

    /**
     * A null view or an unmatched ID falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.relativeLayoutStarOne -> updateStars(1)
            R.id.imageViewStarTwo -> updateStars(2)
            R.id.imageViewStarThree -> updateStars(3)
            R.id.imageViewStarFour -> updateStars(4)
            R.id.relativeLayoutStarFive -> updateStars(5)
            // "Not now" sends its own chat event and analytics event, then dismisses without
            // storing or submitting any rating. Through onDismiss, this still closes the host
            // activity.
            R.id.textViewNotNow -> {
                DoorUtilities.getInstance().sendWithHeaders(ChatEvent.notNowClicked())
                DoorUtilities.getInstance().logEventWithExtras("AUDIO",
                        "NOT_NOW_CLICK", LinkedHashMap<String, String>())
                dismiss()
            }
        }
    }

    /**
     * The no-title feature is requested while the dialog is being built, before the fragment's
     * view is set as its content. Window features have to be requested before content is added.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Applied in onStart because the dialog's window exists by then. The width fills the screen,
     * the height wraps the content, and the transparent drawable replaces the default window
     * background so only the inflated layout draws.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Every way this dialog closes ends the hosting activity, including a back press or touching
     * outside, so this dialog assumes it is the only content of that activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }
}
