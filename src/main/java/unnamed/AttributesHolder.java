package unnamed;

/** Provides the attributes of this object. */
public interface AttributesHolder extends HasAttributesBase {
  /**
   * Returns the io.grpc.Attributes this object carries.
   */
  io.grpc.Attributes getAttributes();
}
