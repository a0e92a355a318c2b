package com.app.nobrokerhood.fragments

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.app.nobrokerhood.newnobrokerhood.parent.ParentViewModel
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionData
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionUpdateRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.GenericAdvertisementDialogBinding
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.DataSource
import app.util.ApiUrls
import app.util.AppLog
import app.util.DoorUtilities
import com.bumptech.glide.load.engine.GlideException
import com.airbnb.lottie.LottieCompositionFactory

/**
 * Dialog fragment that shows a promotion as an image or a Lottie animation
 */
@AndroidEntryPoint
class GenericAdvertisementDialogFragment : Hilt_GenericAdvertisementDialogFragment() {

    private lateinit var binding: GenericAdvertisementDialogBinding
    private lateinit var promotionsResponse: PromotionData
    private lateinit var parentViewModel: ParentViewModel
    private var isDialogClickAction = false

    companion object {
        private var TAG: String = GenericAdvertisementDialogFragment::class.java.name

        fun getInstance(responseObject: PromotionData): GenericAdvertisementDialogFragment {
            val genericAdvertisementDialogFragment = GenericAdvertisementDialogFragment()
            val args = Bundle()
            args.putParcelable("response",responseObject)
            genericAdvertisementDialogFragment.arguments = args
            return genericAdvertisementDialogFragment
        }
    }

    private fun getBundleData(){
        promotionsResponse = arguments?.getParcelable<PromotionData>("response")!!
    }

    /**
     * Hide dialog view
     */
    private fun hideDialogView() {
        dialog?.window?.decorView?.visibility = View.GONE
    }

    /**
     * Set up click listeners
     */
    private fun initListeners() {
        binding.dialogCloseImageView.setOnClickListener { //close button is clicked dismiss the dialog
            dismiss()
        }
        binding.root.setOnClickListener {
            isDialogClickAction = true
            promotionsResponse.rediDetails?.rurl?.let { rurl ->
                if(rurl.isNotEmpty()){
                    DoorUtilities.getInstance().openHybridDeeplink(requireActivity(), rurl)
                    dismiss()
                } else if(promotionsResponse.rediDetails?.activityName?.isNotEmpty() == true) {
                    DoorUtilities.getInstance().launchDeeplinkActivity(requireContext(),promotionsResponse.rediDetails?.activityName?:"","","","","")
                    dismiss()
                }
            }?: kotlin.run {
                if(promotionsResponse.rediDetails?.activityName?.isNotEmpty() == true) {
                    DoorUtilities.getInstance().launchDeeplinkActivity(requireContext(),promotionsResponse.rediDetails?.activityName?:"","","","","")
                    dismiss()
                }
            }
        }
    }

    /**
     * Init all view related operations
     */
    private fun initViews() {
        if (promotionsResponse.mtype == ApiUrls.MediaType.IMAGE.toString()){
            Glide.with(requireContext())?.load(promotionsResponse.murl)?.apply(
                RequestOptions.centerCropTransform())
                ?.listener(object :
                    RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if(isAdded) {
                            //dismiss the dialog in case image doesn't load
                            dismiss()
                        }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if(isAdded) {
                            //show dialog view if image loads successfully
                            showDialogView()
                        }
                        return false
                    }
                })?.into(binding.dialogImageView)
            binding.dialogLottieAnimationView.visibility = View.GONE
            binding.dialogImageView.visibility = View.VISIBLE
            promotionsResponse.jid?.toString()?.let {
                parentViewModel.updatePromotionData(
                    it,
                    PromotionUpdateRequest(ApiUrls.InteractionStatus.VIEWED.toString(),
                        DoorUtilities.getInstance().getUserId(requireActivity()))
                )
            }
        }else if(promotionsResponse.mtype == ApiUrls.MediaType.LOTTIE.toString()){
            LottieCompositionFactory.fromUrl(context, promotionsResponse.murl)
                .addListener { composition ->
                    binding.dialogLottieAnimationView.setComposition(composition)
                    if(isAdded) {
                        //show dialog view if animation loads successfully
                        showDialogView()
                    }
                }
                .addFailureListener { throwable ->
                    AppLog.info(TAG,throwable.message?:"")
                    if(isAdded) {
                        //dismiss the dialog in case animation doesn't load
                        dismiss()
                    }
                }
            binding.dialogLottieAnimationView.setRepeatCount(promotionsResponse.visDetails?.lottiePlayCnt ?:2)
            binding.dialogLottieAnimationView.visibility = View.VISIBLE
            binding.dialogImageView.visibility = View.GONE

            binding.dialogLottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    //dismiss the dialog once the animation has finished
                    if(isAdded) {
                        dismiss()
                    }
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }

            })
            promotionsResponse.jid?.toString()?.let {
                parentViewModel.updatePromotionData(
                    it,
                    PromotionUpdateRequest(ApiUrls.InteractionStatus.VIEWED.toString(),
                        DoorUtilities.getInstance().getUserId(requireActivity()))
                )
            }
        }
    }

    /**
     * Show dialog view
     */
    private fun showDialogView() {
        dialog?.window?.decorView?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentViewModel = ViewModelProvider(requireActivity()).get(ParentViewModel::class.java)
        getBundleData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GenericAdvertisementDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        if(this::promotionsResponse.isInitialized) {
            if (isDialogClickAction) {
                promotionsResponse.jid?.toString()?.let {
                    parentViewModel.updatePromotionData(
                        it,
                        PromotionUpdateRequest(
                            ApiUrls.InteractionStatus.CLICKED.toString(),
                            DoorUtilities.getInstance().getUserId(
                                requireActivity()
                            )
                        )
                    )
                }
            } else {
                promotionsResponse.jid?.toString()?.let {
                    parentViewModel.updatePromotionData(
                        it, PromotionUpdateRequest(
                            ApiUrls.InteractionStatus.SKIPPED.toString(),
                            DoorUtilities.getInstance().getUserId(
                                requireActivity()
                            )
                        )
                    )
                }
            }
        }
        isDialogClickAction = false
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        if(dialog?.window != null) {
            val layoutParams = dialog!!.window!!.attributes
            layoutParams.width =
                (view?.context?.resources?.displayMetrics?.let { it.widthPixels *
                        (promotionsResponse.visDetails?.wfact?:0.4f) })!!.toInt()
            layoutParams.height =
                (view?.context?.resources?.displayMetrics?.let { it.heightPixels *
                        (promotionsResponse.visDetails?.hfact?:0.4f) })!!.toInt()
            dialog!!.window!!.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideDialogView()
        initViews()
        initListeners()
    }
}
