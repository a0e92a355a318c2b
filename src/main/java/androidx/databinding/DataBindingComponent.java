package androidx.databinding;

/**
 * The type that the data binding compiler writes for an app (here there is no such compiler, so it
 * is kept in the source). The binding classes in app.databinding and DataBinderMapperImpl take one
 * as their first argument, and DataBindingUtil hands out the default one. No binding adapter of
 * this app is an instance method, so it has no members.
 */
public interface DataBindingComponent {
}
