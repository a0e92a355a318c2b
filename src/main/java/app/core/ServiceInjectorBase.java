package app.core;

/**
 * Collects the service-level injector interfaces for the generated component to implement.
 */
public abstract class ServiceInjectorBase implements
        components.ServiceInjector,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        generated.GeneratedComponent
{ }
