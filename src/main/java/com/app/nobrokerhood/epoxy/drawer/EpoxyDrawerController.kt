/*
 * Turns a DrawerGroupContainer into the drawer's Epoxy models, picking one model type for each
 * entry by matching its group's viewType without regard to case. It skips groups and items that
 * their flags or feature settings hide. Admin, society and apartment facts are read once when the
 * controller is built and reused on every buildModels pass. The disableFeature and groupIsExpanded
 * flags set by DrawerViewModel are read here, and a group row's expand callback goes back to that
 * view model, which publishes a new container.
 */
package com.app.nobrokerhood.epoxy.drawer

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.home.carousel.DrawerWebViewModel
import app.util.DoorUtilities
import com.airbnb.epoxy.TypedEpoxyController
import com.app.nobrokerhood.DrawerCollapseItemBindingModel
import com.app.nobrokerhood.DrawerExploreItemBindingModel
import com.app.nobrokerhood.DrawerHeaderItemBindingModel
import com.app.nobrokerhood.DrawerItemBindingModel
import com.app.nobrokerhood.ReferAndEarnEpoxyModel
import com.app.nobrokerhood.VersionDrawerLayoutBindingModel
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.models.User
import listeners.DrawerActionListener
import prefs.PrefsManager
import java.util.concurrent.atomic.AtomicInteger

class EpoxyDrawerController(
    private var userData: User,
    private var apartmentStatus: String,
    private var passcode: String,
    private var context: Context,
    private var fragmentManager: FragmentManager,
    private var drawerItemClickListener: DrawerActionListener

) : TypedEpoxyController<DrawerGroupContainer>() {
    /**
     * Source of ids for sub-items; it starts at 100 and is never reset, so ids keep increasing
     * across builds instead of repeating.
     */
    private val itemId = AtomicInteger(100)
    /**
     * Read once at construction; later changes to the stored flag take effect only in a new
     * controller.
     */
    private val isUserAdmin =
        PrefsManager.getInstance().getBoolean(context, "is_admin", false)

    /**
     * Condition to check if the society is iHood
     * current iHood condition is if default country code country code
     * is not India
     */
    private val isIHoodSociety: Boolean =
        DoorUtilities.getInstance()
            .selectedApartment?.society?.defaultCountryCode?.let { !it.equals("91", true) } ?: false
    /**
     * Computed once from the apartment selected when the controller is made, like isIHoodSociety;
     * a missing country code there counts as not iHood.
     */
    private val isClubSociety: Boolean =
        DoorUtilities.isClubApartment(DoorUtilities.getInstance().selectedApartment)
    /**
     * Empty when no apartment2 is set, so the header gets "" instead of null.
     */
    private val apartmentName: String =
        if (DoorUtilities.getInstance().apartment2 != null) {
            DoorUtilities.getInstance().apartment2.name
        } else ""

    private val isCommercialSociety = DoorUtilities.isCommercialSociety()

    /**
     * Each group's flags are computed first and then tested per view type. A viewType that matches
     * none of the branches adds no model.
     */
    override fun buildModels(drawerContainer: DrawerGroupContainer?) {
        val featureMap= DoorUtilities.getInstance().featureMap
        drawerContainer?.drawerModel?.forEach { drawerModel ->
            val disableOnAllBuild: Boolean = drawerModel.group?.disableFeature!!
            // Despite its name, true means the feature is on. Example: a featureType absent from
            // featureMap with defaultFeatureValue "TRUE" gives true, because toBoolean ignores
            // case. A key present with a false or null value gives false. Only the "group" branch
            // checks this value.
            val disableOnFeature: Boolean =
                if (featureMap.containsKey(drawerModel.group?.featureType)) {
                    featureMap[drawerModel.group?.featureType] == true
                } else {
                    drawerModel.group?.defaultFeatureValue.toBoolean()
                }
            // These three flags hide the group only when it opts out of a society kind (iHood,
            // club or commercial) and the current society is of that kind. A null opt-out counts
            // as false.
            val disableOnIHood: Boolean =
                if (drawerModel.group?.disableForIHood != null) drawerModel.group?.disableForIHood!! && isIHoodSociety else false
            val disableOnClub: Boolean =
                if (drawerModel.group?.disableForClub != null) drawerModel.group?.disableForClub!! && isClubSociety else false
            val isCommercial =
                if (drawerModel.group?.disableForCommercial != null) drawerModel.group?.disableForCommercial!! && isCommercialSociety else false
            when {
                "group".equals(drawerModel.group?.viewType, true) -> {

                    if (!disableOnAllBuild && !disableOnIHood && !disableOnClub && !isCommercial && disableOnFeature) {
                        // Groups that need an admin are shown only to admin users
                        if (!drawerModel.group!!.isAdminRequired!! || (drawerModel.group!!.isAdminRequired!! && isUserAdmin)) {
                            // Using the group's modelId as the Epoxy id keeps the row's identity
                            // stable across rebuilds, so Epoxy updates a toggled group in place
                            // instead of treating it as a new row.
                            val drawerModelId= drawerModel.group?.modelId
                            add(
                                DrawerCollapseItemBindingModel()
                                    .id(drawerModelId)
                                    .setModel(drawerModel)
                                    .setOnHeaderExpanded { model, _, _, _ ->
                                        drawerContainer.onGenreExpanded?.invoke(model.getModel().group!!)
                                    }
                            )
                        }
                    }

                    // Runs whether or not the group row above was added, so expanded items depend
                    // only on their own checks and on the group's commercial flag.
                    if (drawerModel.group?.groupIsExpanded == true) {
                        drawerModel.groupItems?.forEach {

                            val disableIHoodOnIndividualBuild: Boolean =
                                if (it.disableForIHood != null) it.disableForIHood!! && isIHoodSociety else false
                            val disableClubOnIndividualBuild: Boolean =
                                if (it.disableForClub != null) it.disableForClub!! && isClubSociety else false
                            val disableOnIndividualFeature: Boolean =
                                if (featureMap.containsKey(it.featureType)) {
                                    featureMap[it.featureType] == true
                                } else {
                                    it.defaultFeatureValue.toBoolean()
                                }
                            // The id is taken before addIf, so items that are skipped still use up
                            // a counter value. An item is added only if it is not disabled, not
                            // hidden for iHood or club, not under a commercial-hidden group, and
                            // its feature is on. It is also dropped when it is the PAYMENTS item,
                            // HIDE_PAYMENT_FOR_TENANT is enabled and the apartment's ownershipType
                            // is "TENANT".
                            DrawerItemBindingModel().id(itemId.getAndIncrement())
                                .model(it)
                                .onDrawerSubItemClick(drawerItemClickListener)
                                .addIf(
                                    !it.disableFeature!! && !disableIHoodOnIndividualBuild && !disableClubOnIndividualBuild && !isCommercial && !(it.id.equals("PAYMENTS", true) && DoorUtilities.isFeatureEnabled(
                                        SocietyFeatureEnum.HIDE_PAYMENT_FOR_TENANT.name,
                                        false
                                    ) && "TENANT" == DoorUtilities.getInstance().apartment2?.ownershipType)&&disableOnIndividualFeature,
                                    this
                                )
                        }
                    }
                }

                "header".equals(drawerModel.group?.viewType, true) -> {
                    // The header takes the user, apartment name, status and passcode given to the
                    // controller, along with the watch-feature flag. Unlike group rows, it is not
                    // filtered by featureMap.
                    val drawerHeaderId= drawerModel.group?.modelId
                        DrawerHeaderItemBindingModel()
                            .id(drawerHeaderId)
                            .model(drawerModel)
                            .user(userData)
                            .apartment(apartmentName)
                            .apartmentStatus(apartmentStatus)
                            .watchAvailable(DoorUtilities.isFeatureEnabled("WATCH_CONNECTION_FEATURE",false))
                            .onDrawerItemClick(drawerItemClickListener)
                            .passcode(passcode)
                            .addIf(
                                !disableOnAllBuild && !disableOnIHood && !disableOnClub && !isCommercial,
                                this
                            )
                }

                "multiline".equals(drawerModel.group?.viewType, true) -> {
                    val drawerExploreId= drawerModel.group?.modelId
                    // A null currency symbol is replaced by an empty string. getCurrencySymbol is
                    // called twice.
                    DrawerExploreItemBindingModel()
                        .id(drawerExploreId)
                        .setModel(drawerModel)
                        .setSymbol(if (DoorUtilities.getCurrencySymbol(context) != null) DoorUtilities.getCurrencySymbol(context) else "")
                        .setOnDrawerItemClick(drawerItemClickListener)
                        .addIf(
                            !disableOnAllBuild && !disableOnIHood && !disableOnClub && !isCommercial,
                            this
                        )
                }

                "footer".equals(drawerModel.group?.viewType, true) -> {
                    val drawerFooterId= drawerModel.group?.modelId
                    ReferAndEarnEpoxyModel()
                        .id(drawerFooterId)
                        .setModel(drawerModel)
                        .setOnDrawerItemClick(drawerItemClickListener)
                        .addIf(!disableOnAllBuild && !disableOnIHood && !disableOnClub && !isCommercial, this)
                }

                "version".equals(drawerModel.group?.viewType, true) -> {
                    // Shows the app's versionName, read from the package manager for this app's
                    // own package.
                    if (!disableOnAllBuild && !disableOnIHood && !disableOnClub && !isCommercial) {
                        val versionId= drawerModel.group?.modelId
                        add(
                            VersionDrawerLayoutBindingModel()
                                .id(versionId)
                                .version(context.packageManager.getPackageInfo(context.packageName, 0).versionName)
                        )
                    }
                }

                "webview".equals(drawerModel.group?.viewType, true) -> {

                    val drawerWebviewId= drawerModel.group?.modelId
                    // Gets the controller's FragmentManager and the group's webUrl, which must be
                    // non-null here.
                    DrawerWebViewModel()
                        .id(drawerWebviewId)
                        .setUrl(drawerModel.group?.webUrl!!)
                        .setFragmentManager(fragmentManager)
                        .addIf(
                            !disableOnAllBuild && !disableOnIHood && !disableOnClub && !isCommercial,
                            this
                        )
                }

            }
        }
    }
}
