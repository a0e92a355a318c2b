package reflect

/**
 * Invoked either positionally through call or through callBy with a map of arguments. Parameters
 * and type parameters are untyped lists, and visibility is nullable, so callers must handle a
 * missing visibility.
 */
public interface Callable2<out R> : Annotated {
    /**
     * Calls this callable with the specified [args] as the sequence of arguments.
     */
    public fun call(vararg args: Any?): R

    /**
     * Calls this callable with the specified [args] as the map of arguments.
     */
    public fun callBy(args: Map<Any, Any?>): R

    /**
     * The list of parameters of this callable.
     */
    public val parameters: List<Any>

    /**
     * The return type of this callable.
     */
    public val returnType: reflect.Type2

    /**
     * The list of type parameters of this callable.
     */
    public val typeParameters: List<Any>

    /**
     * The visibility of this callable.
     */
    public val visibility: reflect.Visibility?

    /** @return `true` if this callable was marked abstract in code */
    public val isAbstract: Boolean

    /** @return `true` if this callable was marked final in code */
    public val isFinal: Boolean

    /** @return `true` if this callable was marked open in code */
    public val isOpen: Boolean

    /** @return `true` if this callable is a suspending function */
    public val isSuspend: Boolean
}
