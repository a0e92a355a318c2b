/*
 * Shows a dialog listing call feedback reasons, lets the user check some, and sends the
 * AudioFeedback passed in through the arguments. newInstance stores the arguments, and
 * onViewCreated reads them, loads the reason list and fills the adapter. Submit copies the checked
 * reasons into the feedback, sends it and clears shouldWriteFeedback. Any other dismissal lets
 * onDismiss send the feedback as it stands. Every close path ends by finishing the host activity.
 */
package app.audiofeedback

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import voip.ChatEvent
import app.feedback.AudioFeedback
import app.feedback.AudioFeedbackItem
import prefs.PrefsManager
import app.reason.ReasonListAdapter
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.taltefen.utils.VoipUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class AudioCallFeedbackDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Created on first use, which happens in onViewCreated once the fragment has a context.
     */
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context) }

    private var firebaseKey: String? = null
    private var audioFeedback: AudioFeedback? = null
    // Cleared once feedback is submitted so onDismiss does not send it again
    private var shouldWriteFeedback = true

    private val reasonsAdapter = ReasonListAdapter(arrayListOf())

    /**
     * Keys must match the ones newInstance writes; with no arguments both fields stay null.
     */
    private fun getBundleData() {
        val bundle = arguments
        if (bundle != null) {
            firebaseKey = bundle.getString("KEY")
            audioFeedback = bundle.getParcelable("AUDIO_FEEDBACK")
        }
    }

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.textViewCancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textViewSubmit).setOnClickListener(this)
    }

    /**
     * Joins the asset's lines with no separator between them, which keeps a JSON array intact. On
     * IOException the error is logged and an empty string is returned.
     */
    private fun readReasonsFromAssets(): String {
        var jsonFileString = ""
        try {
            val reader = BufferedReader(
                    InputStreamReader(DoorAppController.getInstance().assets.open("audio_call_reasons.json"))
            )
            val builder = StringBuilder()
            var mLine: String?
            while (reader.readLine().also {
                        mLine = it
                    } != null) builder.append(mLine)
            reader.close()
            jsonFileString = builder.toString()
        } catch (ioException: IOException) {
            AppLog.logException(ioException)
        }
        return jsonFileString
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audio_call_feedback_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs for every dismissal, including those started by Submit and Cancel, so the flag decides
     * whether feedback is sent here. Cancel leaves it true, so cancelled feedback is sent with
     * whatever reasons it already held.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (shouldWriteFeedback) VoipUtil.writeFeedbackToApi(audioFeedback)
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBundleData()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = this@AudioCallFeedbackDialogFragment.layoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = reasonsAdapter
        }

        // A stored pref_audio_call_reasons value overrides the bundled asset. The asset is still
        // read on every call, because the default argument is evaluated first.
        val listFromAssets = PrefsManager.getInstance().getString(
                DoorAppController.getInstance(),
                "pref_audio_call_reasons",
                readReasonsFromAssets()
        )
        // Expects a JSON array of strings, for example ["A","B"].
        val reasonList = Gson().fromJson<ArrayList<String>>(
                listFromAssets,
                object : TypeToken<ArrayList<String>>() {}.type)
        // Appended after the configured reasons: ["A","B"] becomes A, B, EditText, and each is
        // wrapped below as an unchecked AudioFeedbackItem.
        reasonList.add("EditText")

        reasonsAdapter.replaceItems(
                ArrayList<Any>(reasonList.map { AudioFeedbackItem(it, false) })
        )

        initListeners()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.textViewSubmit -> {
                // Sent before validation, so it goes out on every Submit tap, even one rejected
                // for having no reason checked.
                DoorUtilities.getInstance().sendWithHeaders(ChatEvent.createEvent())
                when (reasonsAdapter.hasCheckedReasons()) {
                    false -> {
                        DoorUtilities.getInstance().showToast("Please select a reason", context)
                        return
                    }
                    else -> {
                    }
                }
                audioFeedback!!.reasons = reasonsAdapter.getCheckedReasons()
                audioFeedback?.let { VoipUtil.writeFeedbackToApi(it) }
                DoorUtilities.getInstance().showGreenToast("Thank you for giving feedback.", activity )
                // Must be cleared before dismiss(), because dismiss leads to onDismiss, which
                // would otherwise send the feedback a second time.
                shouldWriteFeedback = false
                AppLog.logException(java.lang.Exception(Gson().toJson(audioFeedback)))
                dismiss()
                activity?.finish()
            }
            R.id.textViewCancel -> {
                DoorUtilities.getInstance().logEventWithExtras(
                        "AUDIO",
                        "AUDIO_REASON_CLOSE",
                        linkedMapOf()
                )
                dismiss()
                activity?.finish()
            }
        }
    }

    companion object {
        /**
         * Arguments survive fragment recreation, unlike constructor parameters, and getBundleData
         * reads these keys back.
         */
        fun newInstance(firebaseKey: String, audioFeedback: AudioFeedback): AudioCallFeedbackDialogFragment {
            return AudioCallFeedbackDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY", firebaseKey)
                    putParcelable("AUDIO_FEEDBACK", audioFeedback)
                }
            }
        }
    }
}
