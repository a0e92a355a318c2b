package androidx.databinding;

/**
 * The mapper that the data binding compiler writes for an app (here there is no such compiler, so it
 * is kept in the source, like DataBindingComponent). DataBindingUtil creates it by this name and
 * asks it for the binding class of a layout; it hands every question to the app's own mapper,
 * com.app.nobrokerhood.DataBinderMapperImpl, which also brings in the library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.app.nobrokerhood.DataBinderMapperImpl());
    }
}
