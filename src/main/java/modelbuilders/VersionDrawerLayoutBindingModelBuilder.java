package modelbuilders;

/** Builds the version row of the side drawer. */
public interface VersionDrawerLayoutBindingModelBuilder {

    VersionDrawerLayoutBindingModelBuilder version(String version);
}
