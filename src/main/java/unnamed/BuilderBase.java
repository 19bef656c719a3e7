/*
 * Abstract base for request-context builders whose build() yields a Primitive.
 */
package unnamed;

public abstract class BuilderBase extends PRequestContextBase {

    public abstract Primitive build();

}
