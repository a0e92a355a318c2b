/*
 * Joins Hilt's view-model component with its view-model factories entry point in one abstract
 * type.
 */
package app.core;

public abstract class ItemInjectorBase implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{ }
