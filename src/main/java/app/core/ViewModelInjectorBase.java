/*
 * Joins DoorAppInjector with Hilt entry points for the fragment context fix and the
 * activity-retained component builder.
 */
package app.core;

public abstract class ViewModelInjectorBase implements
        DoorAppInjector,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{ }
