/*
 * Declares how to turn a RequestSpec into an AdaptedRequest and how to map one ValueType to
 * another.
 */
package unnamed;

public interface TransformAdapter {

  AdaptedRequest createRequest(RequestSpec request);

  ValueType wrap(ValueType returnType);
}
