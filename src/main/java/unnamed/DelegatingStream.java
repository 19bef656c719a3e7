/*
 * Base for ClientStream wrappers: every interface method, including isReady, forwards its
 * arguments unchanged to the stream returned by delegate(), and toString names that delegate, so a
 * subclass overrides only the calls it wants to change.
 */
package unnamed;

import java.io.InputStream;

/**
 * A {@link ClientStream} that passes every call through to {@link #delegate()}.
 */
abstract class DelegatingStream implements ClientStream {

  /**
   * No method adds work before or after forwarding, so any call-order rules are those of the
   * delegate.
   */
  @Override
  public void cancel(io.grpc.y reason) {
    delegate().cancel(reason);
  }

  @Override
  public void request(int numMessages) {
    delegate().request(numMessages);
  }

  @Override
  public void setMaxInboundMessageSize(int maxSize) {
    delegate().setMaxInboundMessageSize(maxSize);
  }

  @Override
  public void setMaxOutboundMessageSize(int maxSize) {
    delegate().setMaxOutboundMessageSize(maxSize);
  }

  @Override
  public void setDeadline(StreamDeadline deadline) {
    delegate().setDeadline(deadline);
  }

  @Override
  public void writeMessage(InputStream message) {
    delegate().writeMessage(message);
  }

  @Override
  public void flush() {
    delegate().flush();
  }

  @Override
  public void start() {
    delegate().start();
  }

  @Override
  public void setMessageCompression(boolean enable) {
    delegate().setMessageCompression(enable);
  }

  @Override
  public void setCompressor(MessageCompressor compressor) {
    delegate().setCompressor(compressor);
  }

  @Override
  public boolean isReady() {
    return delegate().isReady();
  }

  @Override
  public void setDecompressorRegistry(DecompressorLookup decompressorRegistry) {
    delegate().setDecompressorRegistry(decompressorRegistry);
  }

  @Override
  public void setAuthority(String authority) {
    delegate().setAuthority(authority);
  }

  @Override
  public void halfClose() {
    delegate().halfClose();
  }

  @Override
  public void setListener(StreamListener listener) {
    delegate().setListener(listener);
  }

  @Override
  public void setAttributes(StreamAttributes attributes) {
    delegate().setAttributes(attributes);
  }

  @Override
  public String toString() {
    // Calls delegate() again when printed, so it shows the current delegate.
    return ToStringHelper.of(this).add("delegate", delegate()).toString();
  }

  /**
   * Invoked afresh by each forwarding method, so a subclass may return a different stream over
   * time; a null return makes the forwarding call throw NullPointerException.
   */
  protected abstract ClientStream delegate();
}
