/*
 * Gathers every activity-level injector interface, together with Hilt's activity component and its
 * view-model factory and fragment-builder entry points, into one abstract type. A single component
 * object that implements it can then be cast to any of these interfaces. The type adds no members
 * of its own; everything it offers comes from the interfaces it lists.
 */
package app.core;

import com.app.nobrokerhood.activities.ActivityComponent;
import com.app.nobrokerhood.activities.DoorSplashScreenInjector;
import com.app.nobrokerhood.activities.DummyActivityInjector;
import com.app.nobrokerhood.activities.HomeActivityInjector;
import com.app.nobrokerhood.activities.NoticeBoardDetailsInjector;
import com.app.nobrokerhood.activities.NotificationApprovalInjector;
import com.app.nobrokerhood.activities.NotificationTroubleshootInjector;
import com.app.nobrokerhood.activities.ResidentByBlockInjector;
import com.app.nobrokerhood.activities.ResidentDirectoryInjector;
import com.app.nobrokerhood.activities.ResidentDirectorySearchInjector;
import com.app.nobrokerhood.admin.ui.AdminActivityInjector;
import com.app.nobrokerhood.facilities.ui.FacilitiesActivityInjector;
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.SocietyDocumentsActivityInjector;
import com.app.nobrokerhood.trainingfeedback.ScannedBarcodeActivity_GeneratedInjector;
import com.app.nobrokerhood.trainingfeedback.TrainingFeedbackActivity_GeneratedInjector;

/**
 * Two different interfaces are both named ActivityComponent: the imported one from the activities
 * package and Hilt's. Hilt's must therefore be written out in full, and the same full form is used
 * for the other types that are not imported.
 */
public abstract class ActivityInjectorSet implements
        NotificationTroubleshootInjector,
        DoorSplashScreenInjector,
        DummyActivityInjector,
        HomeActivityInjector,
        ActivityComponent,
        NoticeBoardDetailsInjector,
        NotificationApprovalInjector,
        ResidentByBlockInjector,
        ResidentDirectoryInjector,
        ResidentDirectorySearchInjector,
        AdminActivityInjector,
        FacilitiesActivityInjector,
        com.app.nobrokerhood.maintenance.ui.MaintenanceComponent,
        SocietyDocumentsActivityInjector,
        com.app.nobrokerhood.newnobrokerhood.document_repository.ui.activity.DocumentDetailActivityInjector,
        com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivityInjector,
        com.app.nobrokerhood.newnobrokerhood.nps.NPSActivityInjector,
        ScannedBarcodeActivity_GeneratedInjector,
        TrainingFeedbackActivity_GeneratedInjector,
        com.selrezo.chatSdk.base.ChatBaseInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{ }
