/*
 * Type description that carries annotations and adds no members.
 */
package reflect

public interface Type2 : Annotated
