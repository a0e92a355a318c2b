/*
 * Collects a star rating and a comment for the person described by the launching intent, then
 * submits them through TrainingFeedbackViewModel and reports the outcome. onCreate inflates the
 * screen, wires the listeners and then observes barcodeResponse. A submit click shows the progress
 * dialog and calls submitFeedback; the observer hides the dialog and shows either the done bottom
 * sheet or a toast. givenRating is shared: the rating bar writes it, and both the text watcher and
 * the submit click read it. user supplies the ids sent with the feedback.
 */
package com.app.nobrokerhood.trainingfeedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ProgressDialogFragment
import com.bumptech.glide.Glide
import app.core.AppSession as CommonUtilties
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.TrainingFeedbackBinding
import app.util.DoorUtilities
import com.bumptech.glide.request.RequestOptions

@AndroidEntryPoint
class TrainingFeedbackActivity : Hilt_TrainingFeedbackActivity() {
    val viewModel: TrainingFeedbackViewModel by viewModels()
    private lateinit var binding: TrainingFeedbackBinding
    private val progressDialogFragment = ProgressDialogFragment()
    /**
     * Filled from the "barcode_result" extra; it stays null without that extra, and then every
     * user-derived field passed to submitFeedback is null.
     */
    private var user: BarcodeResponse? = null

    companion object {
        private val TAG by lazy { this::class.java.simpleName }
    }

    /**
     * Stays 0.0 until the bar reports a rating, which keeps the submit button disabled and makes a
     * submit click show the mandatory-rating toast.
     */
    private var givenRating: Double = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DoorUtilities.getInstance().logEventSimple("ra_tf_form_page_open")
        initViews()
        initObserver()
    }

    private fun initObserver() {
        // LOADING falls into the empty else branch, because the progress dialog is already shown
        // by the submit click.
        viewModel.barcodeResponse.observe(this) { it ->
            when (it.status) {
                resource.Status.SUCCESS -> {
                    hideProgress()
                    // Only sts == 1 counts as success; any other sts, or missing data, is a
                    // failure, and the toast uses msg or the fallback string when msg is null or
                    // empty.
                    if (it.data?.sts == 1) {
                        DoorUtilities.getInstance().logEventSimple("ra_tf_form_submit_success")
                        FeedbackDoneBottomSheet.newInstance()
                            .show(supportFragmentManager, "FeedbackDoneBottomSheet.TAG")
                    } else {
                        DoorUtilities.getInstance().logEventSimple("ra_tf_form_submit_failure")
                        DoorUtilities.getInstance().showToast(
                            if (it.data?.msg.isNullOrEmpty()) getString(R.string.something_went_wrong_please_try_again_in_some_time) else it.data?.msg,
                            this
                        )
                    }
                }

                // A thrown error only logs and hides progress; no message reaches the user.
                resource.Status.ERROR -> {
                    DoorUtilities.getInstance().logEventSimple("ra_tf_form_submit_failure")
                    hideProgress()
                }

                else -> {}
            }
        }
    }

    private fun initViews() {
        binding = TrainingFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.footerLayout.headerTitle.text = resources.getString(R.string.training_feedback)
        binding.footerLayout.actionView.visibility = View.GONE

        // Without the extra, the image and title keep their layout defaults.
        if(intent != null && intent.hasExtra("barcode_result")){
            user = intent.getParcelableExtra("barcode_result")
            Glide.with(this)
                .applyDefaultRequestOptions(DoorUtilities.getInstance().getDefaultRequestOptions())
                .load(user?.data?.profilePic)
                .apply(RequestOptions.circleCropTransform())
                .into(binding.feedbackImageView)
            binding.titleText.text = String.format(getString(R.string.training_user_name), user?.data?.name)
        }
        binding.footerLayout.backButton.setOnClickListener {
            finish()
        }
        // Both listeners apply the same rule, because either input may change last: for example,
        // rating 3 with a blank comment stays disabled, and typing text then enables the button.
        binding.RatingBar.setOnRatingBarChangeListener{ _, rating, _ ->
            givenRating = rating.toDouble()
            if (binding.feedbackEditText.text.isNullOrBlank() || givenRating <= 0.0){
                enableButton(false)
            }else {
                enableButton(true)
            }
        }
        binding.skipText.setOnClickListener{
            DoorUtilities.getInstance().logEventSimple("ra_tf_form_skip")
            // Skipping needs confirmation; only YES closes the screen, and any other response
            // keeps the form open.
            CustomYesNoDialog(this).show(getString(R.string.barcode_title), getString(R.string.barcode_message)){
                response ->
                if(response == CustomYesNoDialog.ResponseType.YES){
                    finish()
                }
            }
        }

        binding.feedbackEditText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The trim check treats whitespace-only text such as "   " as empty.
                if (p0.isNullOrEmpty() || p0.trim().isNullOrEmpty() || givenRating <= 0.0)
                    enableButton(false)
                else
                    enableButton(true)
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        binding.submitText.setOnClickListener {
            // Only the rating is checked at click time; the comment is sent as it stands.
            if(givenRating > 0.0){
                DoorUtilities.getInstance().logEventSimple("ra_tf_form_submit")
                // With no apartment set, the click logs the submit event but shows no progress and
                // sends nothing.
                if (CommonUtilties.apartment != null) {
                    showProgress()
                    // The arguments follow the view model's parameter order, and the last four may
                    // be null when user or its data is missing.
                    viewModel.submitFeedback(DoorUtilities.getInstance().getPersonId(this@TrainingFeedbackActivity),
                        CommonUtilties.apartment!!.id, DoorUtilities.getInstance().getSocietyId(this@TrainingFeedbackActivity), givenRating, binding.feedbackEditText.text.toString(),
                        user?.data?.kamId, user?.data?.activityId, user?.data?.validationCode, user?.data?.emailId)
                }
            }else{
                DoorUtilities.getInstance().showToast(resources.getString(R.string.error_rating_mandatory_for_close_ticket), this)
            }
        }
    }

    /**
     * The drawable is switched together with clickable and enabled, so the button's look always
     * matches whether it accepts taps.
     */
    private fun enableButton(isEnabled: Boolean) {
        if (isEnabled) {
            binding.submitText.setBackgroundResource(R.drawable.green_button)
            binding.submitText.isClickable = true
            binding.submitText.isEnabled = true
        } else {
            binding.submitText.setBackgroundResource(R.drawable.disable_cell)
            binding.submitText.isClickable = false
            binding.submitText.isEnabled = false
        }
    }

    private fun showProgress() {
        progressDialogFragment.show(supportFragmentManager, TAG)
    }

    private fun hideProgress() {
        // The isVisible check means dismiss runs only on a dialog that is currently showing.
        if (progressDialogFragment.isVisible) {
            progressDialogFragment.dismiss()
        }
    }


}
