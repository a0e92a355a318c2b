/*
 * Declaration container that carries annotations and reports its own name.
 */
package reflect

public interface ClassType<T> : kotlin.reflect.KDeclarationContainer, Annotated {
    public fun name(): String
}
