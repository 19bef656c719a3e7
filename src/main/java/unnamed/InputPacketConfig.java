/*
 * Immutable value holding an image packet and a JPEG quality as input for the JPEG encode step,
 * with equality and hashing over both.
 */
package unnamed;

final class InputPacketConfig extends JpegEncodeStep.Input {
  private final ImagePacket packet;
  private final int jpegQuality;

  InputPacketConfig(ImagePacket packet, int jpegQuality) {
    // A null packet is refused here, so equals and hashCode can dereference it freely; the quality
    // is not range-checked.
    if (packet == null) {
      Errors.fail("Null packet");
      throw null;
    }
    this.packet = packet;
    this.jpegQuality = jpegQuality;
  }

  @Override
  ImagePacket getPacket() {
    return packet;
  }

  @Override
  int getJpegQuality() {
    return jpegQuality;
  }

  @Override
  public String toString() {
    return "In{packet=" + packet + ", jpegQuality=" + jpegQuality + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any JpegEncodeStep.Input, reading its getters, not only instances of this
    // class.
    if (o instanceof JpegEncodeStep.Input) {
      JpegEncodeStep.Input that = (JpegEncodeStep.Input) o;
      return (this.packet.equals(that.getPacket()))
           && (this.jpegQuality == that.getJpegQuality());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Multiplying by 1000003 before each xor makes the hash depend on field order.
    h *= 1000003;
    h ^= this.packet.hashCode();
    h *= 1000003;
    h ^= this.jpegQuality;
    return h;
  }
}
