package reflect

/**
 * Shared base for reflection elements that expose their annotations as a list.
 */
public interface Annotated {
    /**
     * Annotations present on this element.
     */
    public val annotations: List<kotlin.Annotation>
}
