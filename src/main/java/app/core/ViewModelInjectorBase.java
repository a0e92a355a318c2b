package app.core;

/**
 * Includes DoorAppInjector, so any implementation must provide inject(DoorAppController).
 */
public abstract class ViewModelInjectorBase implements
        DoorAppInjector,
        scope.AppScopes.ContextScope,
        dagger.hilt.android.internal.managers.b_2.b_3,
        generated.GeneratedComponent
{ }
