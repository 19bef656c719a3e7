/*
 * Abstract mapping from a RotationSource to a MappedResult, left to subclasses.
 */
package unnamed;

public abstract class ResultMapper {
  public abstract MappedResult map(RotationSource rotationSource);
}
