package com.app.nobrokerhood.activities

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet
import com.app.nobrokerhood.fragments.GenericAdvertisementDialogFragment
import com.app.nobrokerhood.newnobrokerhood.parent.ParentViewModel
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionData
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionUpdateRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionsResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import resource.Status
import com.app.nobrokerhood.app.DoorAppController
import app.util.ApiUrls
import app.util.AppLog
import app.util.DoorUtilities
import kotlin.math.abs

/**
 * Base screen for promotions. Subclasses supply only their layout, which is inflated into
 * baseLayout, and this class shows the first promotion loaded on each resume as a PIP card, a
 * bottom nudge or a dialog.
 */
abstract class PromotionCardActivity : HiltInjectedActivity() {
    protected abstract fun getLayoutResourceId(): Int

    private val parentViewModel: ParentViewModel by viewModels()
    private lateinit var multimediaCardView: CardView
    private lateinit var cardImageView: ImageView
    private lateinit var cardVideoView: PlayerView
    private lateinit var cardLottieAnimationView: LottieAnimationView
    private lateinit var cardCloseImageView: ImageView
    private lateinit var cardMuteButton: ImageView

    private var promotionData: PromotionData? = null

    var isPipVisible = false
    private var isCardClickedAction = false

    private var callPromotionNudges = true
    protected fun setCallPromotionNudges(status: Boolean) {
        this.callPromotionNudges = status
    }

    /**
     * Reports CLICKED if the visible card was tapped, SKIPPED if it was only visible, and nothing
     * if the media never became visible. The server report is skipped when jid is null. Does
     * nothing before the card view has been set up.
     */
    fun closeCardView() {
        if (::multimediaCardView.isInitialized) {
            if (isPipVisible && isCardClickedAction) {
                parentViewModel.sendEvent("${promotionData?.ga}_clicked")
                if (promotionData?.jid != null)
                    parentViewModel.updatePromotionData(
                        promotionData?.jid!!,
                        PromotionUpdateRequest(
                            ApiUrls.InteractionStatus.CLICKED.toString(),
                            DoorUtilities.getInstance().getUserId(this)
                        )
                    )
            } else if (isPipVisible) {
                parentViewModel.sendEvent("${promotionData?.ga}_skipped")
                if (promotionData?.jid != null)
                    parentViewModel.updatePromotionData(
                        promotionData?.jid!!,
                        PromotionUpdateRequest(
                            ApiUrls.InteractionStatus.SKIPPED.toString(),
                            DoorUtilities.getInstance().getUserId(this)
                        )
                    )
            }
            // Touching exoPlayer here creates the lazy player even when no video was ever shown.
            exoPlayer.stop()
            isPipVisible = false
            isCardClickedAction = false
            multimediaCardView.visibility = View.GONE
            // Clears the image so a stopped card leaves nothing behind in the layout.
            cardImageView.setImageDrawable(null)
        }
    }

    //region Exo Player
    val MIN_BUFFER_DURATION = 500
    val MAX_BUFFER_DURATION = 1500
    val MIN_PLAYBACK_START_BUFFER = 200
    val MIN_PLAYBACK_RESUME_BUFFER = 500

    /**
     * Times are in ms. Playback starts after 200 ms is buffered and resumes after a stall once 500
     * ms is buffered. The buffer is kept between 500 and 1500 ms. Time thresholds take priority
     * over the byte target, so these short durations govern loading.
     */
    val loadControl: LoadControl by lazy {
        DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 30))
            .setBufferDurationsMs(
                MIN_BUFFER_DURATION,
                MAX_BUFFER_DURATION,
                MIN_PLAYBACK_START_BUFFER,
                MIN_PLAYBACK_RESUME_BUFFER
            )
            .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
            .setPrioritizeTimeOverSizeThresholds(true)
            .createDefaultLoadControl()
    }

    /**
     * Created on first use, so screens that never touch it build no player.
     */
    private val exoPlayer: SimpleExoPlayer by lazy {
        ExoPlayerFactory.newSimpleInstance(
            this, DefaultTrackSelector(),
            loadControl
        )
    }
    //endregion

    private var forumNudgeBottomSheet: ForumNudgeBottomSheet? = null

    private var playerListener: Player.EventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_super_layout)
        val baseLayout = findViewById<ViewGroup>(R.id.baseLayout)
        layoutInflater.inflate(getLayoutResourceId(), baseLayout)
        initObservers()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen counts as closing the card: it is reported as clicked or skipped, and
        // video stops.
        closeCardView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::multimediaCardView.isInitialized) exoPlayer.release()
        // Dismisses only a sheet that is still attached, so an unshown or detached sheet is left
        // alone.
        if (forumNudgeBottomSheet != null && forumNudgeBottomSheet!!.isAdded && forumNudgeBottomSheet!!.isInLayout)
            forumNudgeBottomSheet!!.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a new promotion can appear each time the screen returns to the
        // foreground.
        parentViewModel.checkToCallJacketApi(getActivityName().orEmpty(), widgetsCalled = callPromotionNudges)
    }

    private fun initObservers() {
        parentViewModel.promotions.observe(this) {
            // Logs every emission, including states other than success and error.
            DoorUtilities.getInstance().logEventSimple("jacket_api_response_${it.status}")
            when (it.status) {
                Status.SUCCESS -> {
                    showAdvertisement(it.data as PromotionsResponse?)
                }

                Status.ERROR -> {
                    AppLog.error(getTAG(), "Error Occurred: " + it.data)
                }

                else -> {
                    // Do Nothing
                }
            }
        }
    }

    /**
     * A null or empty list shows nothing. Only the first entry is used, and a jtype matching no
     * known style is ignored.
     */
    private fun showAdvertisement(promotionsResponse: PromotionsResponse?) {
        if (promotionsResponse?.data.isNullOrEmpty())
            return
        promotionData = promotionsResponse?.data?.get(0)
        if (promotionsResponse?.data?.get(0)?.jtype == ApiUrls.DisplayType.PIP.name) {
            showMultimediaCard(promotionData!!)
        } else if (promotionsResponse?.data?.get(0)?.jtype == ApiUrls.DisplayType.BOTTOM_NUDGE.name) {
            showDynamicBottomNudge(promotionData!!)
        } else if (promotionsResponse?.data?.get(0)?.jtype == ApiUrls.DisplayType.DIALOG.name) {
            showAlertDialog(promotionData!!)
        }
    }

    private fun showAlertDialog(data: PromotionData) {
        GenericAdvertisementDialogFragment
            .getInstance(data).show(supportFragmentManager, "genericAdvertisementDialogFragment")
    }

    private fun showDynamicBottomNudge(jacketObject: PromotionData) {

        forumNudgeBottomSheet = ForumNudgeBottomSheet.getInstance("")

        if (jacketObject.jid != null) {
            forumNudgeBottomSheet?.setJacketId(jacketObject.jid)
        }

        // Defaults to 0.4 when visDetails or hfact is missing.
        forumNudgeBottomSheet?.setHeightFactor(jacketObject.visDetails?.hfact ?: 0.4f)

        if (jacketObject.murl != null) {
            forumNudgeBottomSheet?.setWebUrl(jacketObject.murl.trim())
        }

        forumNudgeBottomSheet?.setForumNudgeCloseEventListener(object : ForumNudgeBottomSheet.ForumNudgeEventListener { override fun onNudgeCloseEvent() {
            DoorUtilities.getInstance().logEventSimple("${jacketObject.ga}_skipped")
            if (promotionData?.jid != null)
                parentViewModel.updatePromotionData(
                    promotionData?.jid!!,
                    PromotionUpdateRequest(
                        ApiUrls.InteractionStatus.SKIPPED.toString(),
                        DoorUtilities.getInstance().getUserId(this@PromotionCardActivity)
                    )
                )
        } })

        // By default a tap outside does not dismiss the sheet, and the close button is shown.
        forumNudgeBottomSheet?.setCancelableFromOutside(
            jacketObject.visDetails?.isOuterClkEnabled ?: false
        )

        forumNudgeBottomSheet?.showNativeCrossButton(
            jacketObject.visDetails?.hasClsBtn ?: true
        )

        forumNudgeBottomSheet?.show(supportFragmentManager, "custom_nudge")

        DoorUtilities.getInstance()
            .logEventSimple("${jacketObject.ga}_viewed")

        //Log Nudge Viewed
        if (promotionData?.jid != null)
            parentViewModel.updatePromotionData(
                promotionData?.jid!!,
                PromotionUpdateRequest(
                    ApiUrls.InteractionStatus.VIEWED.toString(),
                    DoorUtilities.getInstance().getUserId(this)
                )
            )
    }

    private fun showMultimediaCard(data: PromotionData) {
        val jacketViewImport = findViewById<ViewStub>(R.id.jacket_view_import)
        // A ViewStub inflates only once. After that it is gone from the hierarchy, findViewById
        // returns null and the call is skipped.
        jacketViewImport?.inflate()

        multimediaCardView = findViewById<CardView>(R.id.multimediaCardView)
        // The drag listener consumes touches. Taps reach the card's click listener only through
        // performClick on ACTION_UP.
        makeViewDraggable(multimediaCardView)
        cardImageView = findViewById<ImageView>(R.id.genericCardImageView)
        cardVideoView = findViewById<PlayerView>(R.id.genericCardVideoView)
        cardLottieAnimationView =
            findViewById<LottieAnimationView>(R.id.genericCardLottieAnimationView)
        cardCloseImageView = findViewById<ImageView>(R.id.genericCloseImageView)
        cardMuteButton = findViewById<ImageView>(R.id.genericMuteView)


        // The card takes its size in the layout but stays hidden until its media loads. Each media
        // type makes it visible in its own ready callback.
        multimediaCardView.visibility = View.INVISIBLE
        //Prepare Views & Overlays
        multimediaCardView.apply {
            radius = data.visDetails?.cRadius ?: 20f
            cardElevation = 10f
            layoutParams = layoutParams.apply {
                // Fractions of the screen. For example, a 2000 x 1080 px screen with the 0.4
                // defaults gives an 800 x 432 px card.
                height = (context.resources.displayMetrics.heightPixels * (data.visDetails?.hfact
                    ?: 0.4f)).toInt()
                width =
                    (context.resources.displayMetrics.widthPixels * (data.visDetails?.wfact ?: 0.4f)).toInt()
            }
        }

        cardCloseImageView.setOnClickListener {
            closeCardView()
        }
        // An unknown mtype loads no media, so the card stays invisible and isPipVisible stays
        // false.
        when (data.mtype) {
            ApiUrls.MediaType.VIDEO.toString() -> setUpVideoView(data)

            ApiUrls.MediaType.IMAGE.toString() -> setUpImageView(data)

            ApiUrls.MediaType.LOTTIE.toString() -> setUpLottieAnimationView(data)
        }
        multimediaCardView.setOnClickListener {
            isCardClickedAction = true
            // rurl takes precedence over activityName. With neither present the card stays open,
            // but isCardClickedAction is already set, so a later close reports CLICKED.
            if (data.rediDetails?.rurl.isNullOrEmpty().not()) {
                DoorUtilities.getInstance().openHybridDeeplink(this, data.rediDetails?.rurl)
                closeCardView()
            } else if (data.rediDetails?.activityName.isNullOrEmpty().not()) {
                DoorUtilities.getInstance().launchDeeplinkActivity(
                    this,
                    data.rediDetails?.activityName,
                    "",
                    "",
                    "",
                    ""
                )
                closeCardView()
            }
        }
    }

    private fun setUpVideoView(multimediaCardObject: PromotionData) {
        // The video view is shown before the URL check. With no URL the card simply stays
        // invisible.
        toggleVisibilityForCardViews(View.GONE, View.GONE, View.VISIBLE)

        if (multimediaCardObject.murl.isNullOrEmpty()) return
        cardMuteButton.visibility = View.VISIBLE
        cardVideoView.useController = false
        cardVideoView.player = exoPlayer
        cardVideoView.setBackgroundColor(Color.TRANSPARENT)
        val mediaSource = buildMediaSource(multimediaCardObject.murl)
        exoPlayer.prepare(mediaSource)
        exoPlayer.playWhenReady = true
        // Video always starts muted. The mute button toggles volume between 0 and 1.
        exoPlayer.volume = 0f
        playerListener?.let { exoPlayer.removeListener(it) }
        playerListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // STATE_READY can recur after rebuffering, so this block can run more than once in
                // one playback.
                if (playbackState == Player.STATE_READY) {
                    multimediaCardView.visibility = View.VISIBLE
                    //Log Generic PIP Cards
                    DoorUtilities.getInstance()
                        .logEventSimple(promotionData?.ga + "_" + "viewed")

                    if (multimediaCardObject.jid != null)
                        parentViewModel.updatePromotionData(
                            multimediaCardObject.jid!!,
                            PromotionUpdateRequest(
                                ApiUrls.InteractionStatus.VIEWED.toString(),
                                DoorUtilities.getInstance().getUserId(this@PromotionCardActivity)
                            )
                        )
                    isPipVisible = true
                    cardMuteButton.setOnClickListener {
                        val isToBeMuted = exoPlayer.volume == 0f
                        if (isToBeMuted) {
                            exoPlayer.volume = 1f
                            cardMuteButton.setImageResource(R.drawable.unmute_icon)
                        } else {
                            exoPlayer.volume = 0f
                            cardMuteButton.setImageResource(R.drawable.mute_icon)
                        }
                    }
                }
                // Ending on its own hides the card without reporting clicked or skipped to the
                // server.
                if (playbackState == Player.STATE_ENDED) {
                    exoPlayer.stop()
                    isPipVisible = false
                    multimediaCardView.visibility = View.GONE
                }
            }
        }
        exoPlayer.addListener(playerListener!!)
    }

    private fun setUpImageView(multimediaCardObject: PromotionData) {
        toggleVisibilityForCardViews(View.VISIBLE, View.GONE, View.GONE)
        if (multimediaCardObject.murl.isNullOrEmpty()) return
        cardMuteButton.visibility = View.GONE
        Glide.with(cardImageView.context)
            .load(multimediaCardObject.murl)
            .apply(RequestOptions.centerCropTransform())
            .listener(object : RequestListener<Drawable> {
                // Returning false lets Glide still place the drawable into cardImageView.
                override fun onResourceReady(
                    e: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    multimediaCardView.visibility = View.VISIBLE
                    //Log Generic PIP Cards
                    DoorUtilities.getInstance()
                        .logEventSimple(promotionData?.ga + "_" + "viewed")
                    if (multimediaCardObject.jid != null)
                        parentViewModel.updatePromotionData(
                            multimediaCardObject.jid!!,
                            PromotionUpdateRequest(
                                ApiUrls.InteractionStatus.VIEWED.toString(),
                                DoorUtilities.getInstance().getUserId(this@PromotionCardActivity)
                            )
                        )
                    isPipVisible = true
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // On failure the card stays invisible and isPipVisible stays false, so back
                    // navigation is unaffected.
                    AppLog.info(getTAG(), "Resource Load Failed")
                    return false
                }
            })
            .into(cardImageView)
    }

    private fun setUpLottieAnimationView(multimediaCardObject: PromotionData) {
        toggleVisibilityForCardViews(View.GONE, View.VISIBLE, View.GONE)
        cardMuteButton.visibility = View.GONE
        // repeatCount counts extra plays. The default of 2 plays the animation three times in
        // total.
        cardLottieAnimationView.repeatCount = multimediaCardObject.visDetails?.lottiePlayCnt ?: 2
        val lottieComposition =
            LottieCompositionFactory.fromUrl(cardLottieAnimationView.context, multimediaCardObject.murl)

        // The card is revealed only once the remote composition has loaded.
        lottieComposition.addListener {
            cardLottieAnimationView.setComposition(it)
            multimediaCardView.visibility = View.VISIBLE
            //Log Generic PIP Cards
            DoorUtilities.getInstance()
                .logEventSimple(promotionData?.ga + "_" + "viewed")
            if (multimediaCardObject.jid != null)
                parentViewModel.updatePromotionData(
                    multimediaCardObject.jid!!,
                    PromotionUpdateRequest(
                        ApiUrls.InteractionStatus.VIEWED.toString(),
                        DoorUtilities.getInstance().getUserId(this@PromotionCardActivity)
                    )
                )
            isPipVisible = true
        }

        lottieComposition.addFailureListener {
            AppLog.info(getActivityName(), it.message.orEmpty())
        }

        cardLottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            // After the last repeat the card hides itself without reporting to the server.
            override fun onAnimationEnd(animation: Animator) {
                isPipVisible = false
                multimediaCardView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    private fun buildMediaSource(url: String): ProgressiveMediaSource {
        val uri = Uri.parse(url)
        val dataSourceFactory = DefaultDataSourceFactory(
            DoorAppController.getInstance(),
            DefaultHttpDataSourceFactory(
                Util.getUserAgent(this, resources.getString(R.string.app_name))
            )
        )
        // A progressive source plays a single media file fetched over HTTP, not an adaptive
        // stream.
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }

    /**
     * Maximum movement in px, on each axis, for a touch to still count as a tap.
     */
    private val DRAG_TOLERANCE = 1

    /**
     * Keeps the view inside its parent, inset by the padding. For example, with a 1080 px parent,
     * a 432 px view and 10 dp at density 3 (30 px), x stays within 30..618. Does nothing for a
     * view with no parent.
     */
    private fun makeViewDraggable(view: View, paddingInDp: Int = 10) {
        val parentView = view.parent as? View ?: return // Return if the view has no parent

        var prevX = 0f
        var prevY = 0f
        var offsetX = 0f
        var offsetY = 0f

        val paddingInPixels = DoorUtilities.dpToPx(paddingInDp) // Convert dp to pixels

        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because the view moves under the finger,
                    // which would shift view-relative coordinates.
                    prevX = view.x
                    prevY = view.y
                    offsetX = event.rawX
                    offsetY = event.rawY
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - offsetX
                    val deltaY = event.rawY - offsetY

                    val maxX = parentView.width - view.width - paddingInPixels.toFloat()
                    val maxY = parentView.height - view.height - paddingInPixels.toFloat()

                    // Ensure the view stays within the specified padding bounds
                    val minX = paddingInPixels.toFloat()
                    val minY = paddingInPixels.toFloat()

                    val newX = maxOf(minX, minOf(prevX + deltaX, maxX))
                    val newY = maxOf(minY, minOf(prevY + deltaY, maxY))

                    // A duration of 0 makes the move immediate while still going through the
                    // view's animator.
                    view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start()

                    true
                }
                MotionEvent.ACTION_UP -> {
                    // A release within 1 px of the start position on both axes counts as a tap.
                    if (abs(view.x - prevX) <= DRAG_TOLERANCE && abs(view.y - prevY) <= DRAG_TOLERANCE) {
                        view.performClick()
                    }
                    true
                }
                else -> false
            }
        }
    }

    override fun onBackPressed() {
        // Back closes a visible card first. Only a second press leaves the screen.
        if (isPipVisible) {
            closeCardView()
        } else
            super.onBackPressed()
    }

    /**
     * Arguments are visibilities in the order image, Lottie, video.
     */
    private fun toggleVisibilityForCardViews(
        imageView: Int,
        genericCardLottieAnimationView: Int,
        genericCardVideoView: Int,
    ) {
        cardImageView.visibility = imageView
        cardLottieAnimationView.visibility = genericCardLottieAnimationView
        cardVideoView.visibility = genericCardVideoView
    }
}
