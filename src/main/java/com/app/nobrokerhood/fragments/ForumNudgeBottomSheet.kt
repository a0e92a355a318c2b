/*
 * Shows a web page inside a bottom sheet dialog by hosting a HybridWebFragment as a child
 * fragment, configured through setters that must run before the sheet is shown. getInstance puts
 * the URL in the arguments, onCreate resolves webUrl, and onViewCreated builds the child fragment
 * and wires the close paths. The show listener from onCreateDialog expands and sizes the card.
 * When the web page reports it has loaded, either the jacket id or the metadata string is sent to
 * it. Between onStart and onStop the sheet is registered on the default EventBus, so posted String
 * events reload the page.
 */
package com.app.nobrokerhood.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.DoorUtilities
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.app.nobrokerhood.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.ThreadMode
import callbacks.OnHybridPageLoadedListener
import events.WebEvent

@AndroidEntryPoint
class ForumNudgeBottomSheet : Hilt_ForumNudgeBottomSheet(), OnHybridPageLoadedListener {

    /**
     * Read both by the show listener, for touches outside the sheet, and by the empty view's click
     * handler, so it must be set before show.
     */
    private var cancelableFromOutside = true
    private var nudgeType: String? = null
    /**
     * When non-null, this takes precedence over nudgeType for sizing the card in the show
     * listener.
     */
    private var heightFactor: Float? = null
    /**
     * When non-null, the page-loaded callback sends this instead of gsonString.
     */
    private var jacketId: String? = null
    private var webUrl: String? = null
    private var forumNudgeEventListener: ForumNudgeEventListener? = null
    /**
     * onAttach resets this to true, so a false value only holds if setUpFullHeightBottomSheet is
     * called after attach and before onCreateDialog.
     */
    private var fullHeightFlag = true
    private lateinit var forumNudge: HybridWebFragment
    private lateinit var closeBtn: AppCompatImageView
    private lateinit var emptyView: View
    /**
     * Sent to the web page as FORUM_NUDGE_META_DATA, but only while jacketId is null.
     */
    private var gsonString: String? = null

    companion object {
        private val TAG: String = javaClass.name
        /**
         * The URL is stored in the arguments under "web_url". onCreate reads it into the webUrl
         * field unless setWebUrl assigned one first.
         */
        fun getInstance(webUrl: String): ForumNudgeBottomSheet {
            val args = Bundle()
            args.putString("web_url", webUrl)
            val bottomSheetFragment = ForumNudgeBottomSheet()
            bottomSheetFragment.arguments = args
            return bottomSheetFragment
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The animation style is applied to the dialog window after the dialog has been created.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogAnimation
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on every attach and overrides any earlier setUpFullHeightBottomSheet call.
        setUpFullHeightBottomSheet(true)
    }

    /**
     * A back press or an outside touch ends up here, and the listener is told before the dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        forumNudgeEventListener?.onNudgeCloseEvent()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A URL assigned through setWebUrl before onCreate wins over the argument:
        // getInstance("a") followed by setWebUrl("b") leaves "b".
        webUrl = webUrl ?: arguments?.getString("web_url")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Size and style the sheet once the dialog is shown
        dialog.setOnShowListener { di ->
            (di as BottomSheetDialog).setCanceledOnTouchOutside(cancelableFromOutside)
            // The sheet container is the parent of this fragment's root view, and
            // BottomSheetBehavior.from throws if that view does not carry a bottom sheet behavior.
            val bottomSheet =
                (view?.parent as? View)
            val behaviour = bottomSheet?.let { BottomSheetBehavior.from(it) }
            behaviour?.setDraggable(true)
            behaviour?.setState(BottomSheetBehavior.STATE_EXPANDED)
            // With heightFactor set to 0.8, the card is sized by that factor; when it is null,
            // sizing goes by nudgeType, which may also be null.
            heightFactor?.let {
                DoorUtilities.setCardHeightByFactor(view?.findViewById<CardView>(R.id.cardBottomSheet), activity, it)
            } ?: DoorUtilities.setCardHeightByNudgeType(
                view?.findViewById<CardView>(R.id.cardBottomSheet),
                activity,
                nudgeType
            )

            // The parent layout becomes visible only after the card has been sized.
            this@ForumNudgeBottomSheet.view?.findViewById<ConstraintLayout>(R.id.bottomSheetParentLayout)
                ?.visibility = View.VISIBLE
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
            // showNativeCross is read at show time, so showNativeCrossButton must be called before
            // the sheet is shown.
            closeBtn.visibility = if (showNativeCross) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // When the flag is false, the dialog configured above is replaced by a fresh one without
        // the show listener, so none of the expansion, sizing or close-button setup applies.
        if (!fullHeightFlag) {
            dialog = super.onCreateDialog(savedInstanceState)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.custom_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Nothing is sent if loading failed, and jacketId takes precedence over the metadata string.
     */
    override fun onHybridPageLoaded(isPageLoaded: Boolean) {
        if (isPageLoaded) {
            if (jacketId == null) {
                forumNudge.dispatchEventToWeb(
                    WebEvent.FORUM_NUDGE_META_DATA,
                    gsonString
                )
            } else {
                forumNudge.dispatchEventToWeb(
                    WebEvent.JACKET_ID_STRING,
                    jacketId
                )
            }
        }
    }

    /**
     * Receives every String posted on the default EventBus while the sheet is started, ignores
     * null, and records the new URL in webUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(urlData: String?) {
        if (urlData != null) {
            webUrl = urlData
            forumNudge.webView.loadUrl(urlData)
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as leaving the screen, closes the sheet without notifying
        // forumNudgeEventListener.
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events are delivered only while the sheet is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.emptyView)
        closeBtn = view.findViewById(R.id.fbCloseBtn)
        // The URL is captured here, so setWebUrl or the arguments must give it before the view is
        // created.
        // reloadWebView and onMessageEvent need this lateinit to be set.
        forumNudge = HybridWebFragment.getInstance(webUrl, "forum_nudge_bottom_sheet")
        // The web fragment's nudge callback dismisses only a dialog that is still showing, and it
        // does not notify forumNudgeEventListener.
        forumNudge.setNudgeListener {
            dialog?.let {
                if (it.isShowing) {
                    dismiss()
                }
            }
        }
        // The empty area closes the sheet only when outside cancelling is allowed, while the close
        // button below always closes it.
        emptyView.setOnClickListener {
            if (cancelableFromOutside) {
                forumNudgeEventListener?.onNudgeCloseEvent()
                dismiss()
            }
        }
        forumNudge.setOnHybridPageLoadedListener(this)
        // replace swaps out any fragment already in the container.
        childFragmentManager.beginTransaction().replace(R.id.fl_web_container, forumNudge)
            .commit()
        closeBtn.setOnClickListener {
            forumNudgeEventListener?.onNudgeCloseEvent()
            dismiss()
        }
    }

    /**
     * This needs onViewCreated to have run, since it uses the web view of forumNudge.
     */
    fun reloadWebView(url: String) {
        this.webUrl = url
        forumNudge.webView.loadUrl(url)
    }

    fun setCancelableFromOutside(cancelableFromOutside: Boolean) {
        this.cancelableFromOutside = cancelableFromOutside
    }

    fun setForumNudgeCloseEventListener(forumNudgeEventListener: ForumNudgeEventListener) {
        this.forumNudgeEventListener = forumNudgeEventListener
    }

    fun setHeightFactor(heightFactor: Float) {
        this.heightFactor = heightFactor
    }

    fun setJacketId(jid: String) {
        jacketId = jid
    }

    fun setMetaDataString(gson: String) {
        gsonString = gson
    }

    fun setNudgeType(type: String) {
        nudgeType = type
    }

    fun setUpFullHeightBottomSheet(fullHeightFlag: Boolean) {
        this.fullHeightFlag = fullHeightFlag
    }

    fun setWebUrl(url: String) {
        webUrl = url
    }

    /**
     * Defaults to false, so the native close button stays hidden unless it is enabled.
     */
    private var showNativeCross = false

    fun showNativeCrossButton(showNativeCross: Boolean) {
        this.showNativeCross = showNativeCross
    }

    /**
     * Called on cancel, on an allowed empty-area tap and on the close button, but not on the
     * onPause or nudge-callback dismissals.
     */
    interface ForumNudgeEventListener {
        fun onNudgeCloseEvent()
    }
}
