/*
 * The four visibility levels a Callable2 can report through its visibility property.
 */
package reflect

public enum class Visibility {
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE,
}
