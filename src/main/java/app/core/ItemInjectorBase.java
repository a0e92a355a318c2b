package app.core;

/**
 * Collects the item-level injector and the view-model binder into one component type.
 */
public abstract class ItemInjectorBase implements
        components.ItemInjector,
        viewmodel.ViewModelBindings.ViewModelBinder,
        generated.GeneratedComponent
{ }
