/*
 * Produces a Modifier2 from a given modifier and three Vector3 values.
 */
package unnamed;

public interface Transformer3 {
  Modifier2 transform(Modifier2 modifier, Vector3 first, Vector3 second, Vector3 third);
}
