/*
 * Lets the user pick one of the profiles passed in the launching intent, then finishes sign-in
 * along whichever login route opened the screen. onCreate builds the view model, copies the intent
 * extras into fields and the view model, fills the list and starts observing. When selectedState
 * turns true, one of six routes runs, chosen by the intent's boolean flags. Each route wraps its
 * work in withUserData, so user data is fetched first and the route's block is passed as the fetch
 * helper. Routes save credentials to PrefsManager, check cached user_data to choose HomeActivity
 * or SelectLocalityActivity, or hand a result code back to the caller.
 */
package com.app.nobrokerhood.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseBindingActivity
import app.ui.base.ItemAdapter
import app.ui.base.ListItem
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.OTPVerificationActivity
import com.app.nobrokerhood.activities.SelectLocalityActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.SaveUserDataHelper
import com.app.nobrokerhood.models.ForumQuestionModel
import com.app.nobrokerhood.models.FrequentUseUserDetail
import com.app.nobrokerhood.models.ThreadDetails
import com.app.nobrokerhood.models.UserContact
import com.app.nobrokerhood.models.UserDataWrapper
import app.databinding.BaseProfileBinding
import prefs.PrefsManager
import app.util.AppLog
import app.util.DoorUtilities
import app.util.LocalDataCache
import app.multiprofile.MultiProfileViewModel

class MultiProfileActivity : BaseBindingActivity<BaseProfileBinding>() {

    /**
     * These values match the "profiles" and "title" extras that readIntentExtras reads by literal
     * name, so callers can use them to build the launching intent.
     */
    companion object keys {
        val profilesKey = "profiles"
        val titleKey = "title"
    }



    lateinit var multiProfileViewModel: MultiProfileViewModel

    private var isFromSignin = false
    /**
     * Set only when the requestOtpType extra is present; proceedOtpFlow reads it, so the OTP route
     * needs that extra or the lateinit access throws.
     */
    lateinit var requestOtpType: OTPVerificationActivity.OtpType
    /**
     * Likewise set only when the extra is present and read only in the CHANGE_IVR branch of
     * proceedOtpFlow.
     */
    lateinit var ivrOrVerifyPhoneNumber: String

    /**
     * These start empty and are replaced by readIntentExtras with the extra or "" when absent, so
     * the TextUtils.isEmpty checks below skip saving values that were never passed.
     */
    private var username: String? = ""
    private var password: String? = ""
    private var accessToken: String? = ""
    private var email: String? = ""
    private var passCode: String? = ""
    private var deeplink: String? = null
    private var isOtpSignIn = false
    private var isOtpSignInEmail = false
    private var isAutoLoginSignIn = false
    private var isFromTrueProfile = false
    private var isFromMagicLink = false

    private var trueProfile: String? = ""
    private var responseCode: String? = ""
    private var title: String? = null
    private var showBackButton: Boolean = false
    override fun getActivityName(): String = "MultiProfileActivity"
    override fun getLayoutId(): Int = R.layout.multiprofile_layout

    // Continue with user data first, then execute logic
    private fun withUserData(helper: SaveUserDataHelper) {
        if (TextUtils.isEmpty(multiProfileViewModel.userId)) {
            multiProfileViewModel.userId = DoorUtilities.getInstance().getUserId(DoorAppController.getInstance())
        }
        DoorUtilities.getInstance().fetchUserData(this, helper, multiProfileViewModel.userId)
    }

    private fun saveCredentialsThenHome() {
        // Magic-link route: username falls back to email and password to passCode under the same
        // keys; for example, with username "" and a non-empty email, user_email gets the email.
        withUserData {
            if (!TextUtils.isEmpty(username)) {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "user_email",
                    username!!
                )
            } else {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "user_email",
                    email!!
                )
            }
            if (!TextUtils.isEmpty(password)) {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "user_password",
                    password!!
                )
            } else {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "user_password",
                    passCode!!
                )
            }

            if (!TextUtils.isEmpty(accessToken)) {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "accessToken",
                    accessToken!!
                )
            }
            val userData =
                LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)
            val apartments = userData.data.apartments

            // Unlike saveCredentialsAndProceed, this route goes home whatever the apartment list
            // holds.
            clearSessionAndGoHome()
        }
    }

    private fun navigateAfterEmailOtpLogin() {
        withUserData {
            val userData =
                LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)
            // A non-empty apartments list means the user already belongs to a flat, so
            // HomeActivity opens; a null or empty list sends them to SelectLocalityActivity to
            // choose one.
            if (userData != null && userData.data != null && userData.data.apartments != null && userData.data.apartments.size > 0) {
                val intent = Intent(this, HomeActivity::class.java).apply {
                    putExtra("fromEmailOtpLogin", true)
                    // NEW_TASK together with CLEAR_TASK clears the current task, so this screen
                    // and the login screens below it go away without an explicit finish.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(intent)
            } else {
                AppLog.error(getTAG(), "data updated")
                val intent = Intent(this, SelectLocalityActivity::class.java).apply {
                    putExtra("fromLogin", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(intent)
            }
        }
    }

    private fun saveTruecallerAndNavigate() {
        withUserData {
            val context = DoorAppController.getInstance().applicationContext

            if (!TextUtils.isEmpty(username)) {
                PrefsManager.getInstance().save(context, "user_email", username!!)
            }

            if (!TextUtils.isEmpty(responseCode)) {
                // On this route the Truecaller responseCode is stored under the same user_password
                // key that the other routes use for a password.
                PrefsManager.getInstance().save(context, "user_password", responseCode!!)
            }

            if (trueProfile != null) {
                PrefsManager.getInstance().save(context, "truecaller_data", trueProfile!!)
            }

            val userData = LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)

            // The safe-call chain treats a null wrapper, null data or null list the same as an
            // empty list.
            if (userData?.data?.apartments == null || userData.data.apartments.isEmpty()) {
                goToSelectLocality()
            } else {
                clearSessionAndGoHome()
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The view model is the adapter's listener, so item events reach it directly, and the
        // selectedState it exposes drives observeViewModel.
        val adapter = ItemAdapter<ListItem<*>>(listener = multiProfileViewModel)
        // Null entries are dropped before the items are handed to the adapter.
        adapter.replaceItems(multiProfileViewModel.getViewTypes().filterNotNull())
        binding.recyclerView.adapter = adapter
    }

    private fun setupViewModel() {
        // Scoped to this activity, so the same instance survives configuration changes; it is
        // bound to the layout as profile.
        multiProfileViewModel = ViewModelProvider(this).get(MultiProfileViewModel::class.java)
        binding.setProfile(multiProfileViewModel)
    }

    private fun observeViewModel() {
        multiProfileViewModel.selectedState.observe(this) {

            // The selection is cleared before routing. The flags are checked in a fixed order, so
            // if several are set the first wins: with otpSignIn and fromTrueProfile both true,
            // only proceedOtpFlow runs.
            if (it) {
                multiProfileViewModel.clearSelection(false)
                if (isOtpSignIn) {
                    proceedOtpFlow()
                } else if (isFromTrueProfile) {
                    saveTruecallerAndNavigate()
                } else if (isOtpSignInEmail) {
                    navigateAfterEmailOtpLogin()
                } else if (isAutoLoginSignIn) {
                    navigateAfterAutoLogin()
                } else if (isFromMagicLink) {
                    saveCredentialsThenHome()
                } else {
                    saveCredentialsAndProceed()
                }
            }
        }

        // A true loadingState closes the screen without navigating anywhere.
        multiProfileViewModel.loadingState.observe(this) {
            if (it) {
                finish()
            }
        }
    }

    private fun readIntentExtras() {
        // Needs setupViewModel to have run, because the profiles go into the view model and the
        // title into the binding.
        if (intent == null) return

        multiProfileViewModel.setItems(intent.getParcelableArrayListExtra("profiles"))
        if (intent.getSerializableExtra("requestOtpType") != null) {
            requestOtpType =
                intent.getSerializableExtra("requestOtpType") as OTPVerificationActivity.OtpType
        }
        isFromSignin = intent.getBooleanExtra("isFromSignin", false)

        if (intent.getStringExtra("ivrOrVerifyPhoneNumber") != null) {
            ivrOrVerifyPhoneNumber = intent.getStringExtra("ivrOrVerifyPhoneNumber")!!
        }

        username = intent.getStringExtra("username") ?: ""
        password = intent.getStringExtra("password") ?: ""
        accessToken = intent.getStringExtra("accessToken") ?: ""
        // A missing deeplink becomes "" rather than staying null, and that value is what
        // clearSessionAndGoHome forwards to HomeActivity.
        deeplink = intent.getStringExtra("deeplink") ?: ""

        email = intent.getStringExtra("email") ?: ""
        passCode = intent.getStringExtra("passCode") ?: ""
        isOtpSignIn = intent.getBooleanExtra("otpSignIn", false)
        isOtpSignInEmail = intent.getBooleanExtra("otpSignInEmail", false)
        isAutoLoginSignIn = intent.getBooleanExtra("autoLoginSignIn", false)

        isFromTrueProfile = intent.getBooleanExtra("fromTrueProfile", false)

        isFromMagicLink = intent.getBooleanExtra("fromMagicLink", false)

        trueProfile = intent.getStringExtra("trueProfile") ?: ""
        responseCode = intent.getStringExtra("responseCode") ?: ""

        title = intent.getStringExtra("title")
        binding.setLabel(title)
        showBackButton = intent.getBooleanExtra("showBackButton", false)
    }

    private fun clearSessionAndGoHome() {
        // The selected society and the cached threads, forum questions and contacts are wiped
        // before going home, so HomeActivity does not show data from the previously active
        // profile.
        val applicationContext = DoorAppController.getInstance().applicationContext
        PrefsManager.getInstance().save(applicationContext, "SELECTED", "")
        FrequentUseUserDetail.INSTANCE.societyId = ""
        com.orm.SugarRecord.deleteAll(ThreadDetails::class.java)
        com.orm.SugarRecord.deleteAll(ForumQuestionModel::class.java)
        com.orm.SugarRecord.deleteAll(UserContact::class.java)
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("deeplink", deeplink)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Result 101 is set before finishing so that a caller waiting for a result sees it.
        setResult(101)
        startActivity(intent)
        finish()
    }

    /**
     * Launched without clear-task flags, so this activity calls finish itself and reports result
     * 101.
     */
    private fun goToSelectLocality() {
        val intentInstance = Intent(this, SelectLocalityActivity::class.java)
        startActivity(intentInstance)
        setResult(101)
        finish()
    }

    private fun proceedOtpFlow() {
        withUserData {
            // CHANGE_IVR and FAMILY_MEMBER_ADDITION do not navigate: they return codes 28645
            // (carrying ivrNumber) and 20001 to the activity that launched this one for a result.
            // Any other type goes on to the home or locality check.
            if (requestOtpType == OTPVerificationActivity.OtpType.CHANGE_IVR) {
                val intentResult = Intent()
                intentResult.putExtra("ivrNumber", ivrOrVerifyPhoneNumber)
                setResult(28645, intentResult)
                finish()
            } else if (requestOtpType == OTPVerificationActivity.OtpType.FAMILY_MEMBER_ADDITION) {
                setResult(20001, Intent())
                finish()
            } else {
                val userData =
                    LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)
                if (userData != null && userData.data != null && userData.data.apartments != null && userData.data.apartments.size > 0) {
                    val intent = Intent(this, HomeActivity::class.java)
                    // bundleTitleKey is added only when the flow did not start from sign-in.
                    if (!isFromSignin) {
                        intent.putExtra("bundleTitleKey", true)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    AppLog.error(getTAG(), "data updated")
                    val intent = Intent(this, SelectLocalityActivity::class.java).apply {
                        putExtra("fromLogin", true)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    private fun saveCredentialsAndProceed() {
        withUserData {
            if (!TextUtils.isEmpty(username)) {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "user_email",
                    username!!
                )
            }
            if (!TextUtils.isEmpty(password)) {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "user_password",
                    password!!
                )
            }
            if (!TextUtils.isEmpty(accessToken)) {
                PrefsManager.getInstance().save(
                    DoorAppController.getInstance().applicationContext,
                    "accessToken",
                    accessToken!!
                )
            }
            val userData =
                LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)
            // Apartments decide the target: null or empty opens locality selection, otherwise the
            // session is reset and HomeActivity opens.
            val apartments = userData.data.apartments
            if (apartments == null || apartments.isEmpty()) {
                goToSelectLocality()
            } else {
                clearSessionAndGoHome()
            }
        }
    }

    /**
     * Auto-login saves no credentials and goes straight home once the user data fetch has run.
     */
    private fun navigateAfterAutoLogin() {
        withUserData {
            clearSessionAndGoHome()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DoorUtilities.getInstance().logSelectContent("MultiProfile", "MultiProfile_OPEN", null)
        // Order matters: the view model must exist before the extras fill it, the list is filled
        // after setItems has the profiles, and observers start last, once the routing flags are
        // set.
        setupViewModel()
        readIntentExtras()
        // addUserText is shown only when the caller asks for a back button; otherwise it keeps its
        // layout visibility.
        if (showBackButton) {
            binding.addUserText.visibility = View.VISIBLE
        }
        setupRecyclerView()
        observeViewModel()
    }
}
