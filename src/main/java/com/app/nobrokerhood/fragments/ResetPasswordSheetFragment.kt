/*
 * Lets the user set a new password in a bottom sheet and sends it to the server. The close button
 * dismisses the sheet. The reset button checks, in order: that both fields are non-empty, that the
 * trimmed new password has at least 4 characters, and that the raw texts match. It then POSTs both
 * trimmed values, and the listener handles the result. On success a green toast is shown and the
 * sheet closes; in every other case it stays open.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.models.Response
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import network.ResponseListener
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities

class ResetPasswordSheetFragment : BottomSheetDialogFragment() {
    private val TAG = ResetPasswordSheetFragment::class.java.name
    private var emailStr: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it belongs in onCreate rather than in
        // the view callbacks.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.reset_pwd_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailStr = arguments?.getString("emailStr").toString()
        initListeners()
    }

    /**
     * This is called from onViewCreated because requireView throws until a view exists.
     */
    private fun initListeners() {
        val btnForgotPwd = requireView().findViewById<Button>(R.id.btn_forgot_pwd)
        btnForgotPwd.setOnClickListener { resetPwd() }

        val ivClose = requireView().findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener { dismiss() }
    }

    private fun resetPwd() {
        try {
            // The trimmed values are used for the length check and for the request, while the
            // empty and match checks use the raw text. For example, "  ab  " passes the empty
            // check, trims to length 2 and is then rejected.
            val newPassword =
                requireView().findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString().trim()
            val confirmNewPassword =
                requireView().findViewById<TextInputEditText>(R.id.et_confirm_new_pwd).text.toString().trim()
            if (TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.et_new_pwd).text.toString())) {
                DoorUtilities.getInstance().showToast("Please enter a new password", activity)
                return
            }
            if (TextUtils.isEmpty(requireView().findViewById<TextInputEditText>(R.id.et_confirm_new_pwd).text.toString())) {
                DoorUtilities.getInstance().showToast("Please confirm the new password", activity)
                return
            }
            if (newPassword.length < 4) {
                DoorUtilities.getInstance()
                    .showToast("Password should be atleast 4 characters", activity)
                return
            }
            // The raw texts are compared, so "abcd " and "abcd" do not match even though they trim
            // to the same value.
            if (requireView().findViewById<TextInputEditText?>(R.id.et_new_pwd).text.toString() !=
                    requireView().findViewById<TextInputEditText?>(R.id.et_confirm_new_pwd).text.toString()) {
                DoorUtilities.getInstance().showToast("Password does not match", activity)
                return
            }
            val userLoginResponseListener: ResponseListener<Response> =
                object : ResponseListener<Response> {
                    // Network errors are logged and a message is shown. The sheet stays open.
                    override fun onError(error: VolleyError) {
                        AppLog.logException(error)
                        DoorUtilities.getInstance()
                            .showToast("Could not reset password, please try again", activity)
                    }

                    // sts 1 closes the sheet and shows the server's message, or a default text
                    // when it is empty. For sts 0 with a message, that message is shown. Any other
                    // sts, or sts 0 without a message, shows nothing and leaves the sheet open.
                    override fun onSuccess(response: Response) {
                        if (response.sts == 1) {
                            if (response.msg != null && response.msg.length > 0) DoorUtilities.getInstance()
                                .showGreenToast(response.msg, activity) else DoorUtilities.getInstance()
                                .showGreenToast("Password changed successfully", activity)
                            dismiss()
                        } else if (response.sts == 0 && !TextUtils.isEmpty(response.msg)) {
                            DoorUtilities.getInstance().showToast(response.msg, activity)
                        }
                    }
                }
            // The raw texts matched above, so these two trimmed values are always equal.
            val params = HashMap<String, String>()
            params["password1"] = newPassword
            params["password2"] = confirmNewPassword
            val URL: String = ApiUrls.validateOtpUrl
            AppLog.info(HomeActivity.TAG, "validateOtp url: $URL")
            // Only the parameter names are logged; the values are passwords.
            AppLog.info(HomeActivity.TAG, "validateOtp params: ${params.keys}")
            // 1 is the POST request method
            val req: ApiRequest<*> = ApiRequest(
                URL,
                params,
                Request.Method.POST,
                userLoginResponseListener,
                Response::class.java
            )
            // The request runs with a progress text, and its outcome arrives in
            // userLoginResponseListener.
            req.executeWithDialog("Please wait...", fragmentManager)
        } catch (e: Exception) {
            // Any exception thrown in this block, such as a missing view, is only printed; the
            // user sees no message.
            e.printStackTrace()
        }
    }
}
