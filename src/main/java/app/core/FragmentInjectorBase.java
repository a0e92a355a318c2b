/*
 * Collects the fragment-level injector and callback interfaces, together with Hilt's fragment
 * component and its view-model entry point, into one abstract type. A single component object that
 * implements it can then serve as any of them. It declares no members; everything comes from the
 * listed interfaces, several of which are named by full package path rather than imported.
 */
package app.core;

import com.app.nobrokerhood.facilities.ui.FacilityActionListener;
import com.app.nobrokerhood.fragments.DisplayEntryBannerFragment_GeneratedInjector;
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet_GeneratedInjector;
import com.app.nobrokerhood.fragments.GenericAdvertisementDialogFragment_GeneratedInjector;
import com.app.nobrokerhood.maintenance.ui.ResultCallback;
import com.app.nobrokerhood.maintenance.ui.TransactionsHistoryCallback;

import documentfiles.DocumentFilesInjector;

import listing.ListingInjector;

public abstract class FragmentInjectorBase implements
        FacilityActionListener,
        DisplayEntryBannerFragment_GeneratedInjector,
        ForumNudgeBottomSheet_GeneratedInjector,
        GenericAdvertisementDialogFragment_GeneratedInjector,
        ResultCallback,
        TransactionsHistoryCallback,
        DocumentFilesInjector,
        chatdetail.ChatDetailInjector,
        ListingInjector,
        userlist.UserListInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{ }
