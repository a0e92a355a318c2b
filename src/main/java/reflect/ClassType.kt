package reflect

/**
 * Class element that is both a Container and Annotated, with its name.
 */
public interface ClassType<T> : Container, Annotated {
    public fun name(): String
}
