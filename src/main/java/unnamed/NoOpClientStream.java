/*
 * Gives a ClientStream on which every call does nothing, shared through the single INSTANCE.
 * isReady always reports false, and the method that takes a TimeoutInsight appends "noop", so
 * timeout details show that this stream was used.
 */
package unnamed;

import java.io.InputStream;

/**
 * A stream that doesn't do anything and ignores all commands.
 */
public class NoOpClientStream implements ClientStream {
  public static final NoOpClientStream INSTANCE = new NoOpClientStream();

  @Override public void a(io.grpc.y headers) {}

  @Override public void b(int value) {}

  @Override public void c(int value) {}

  @Override public void d(int value) {}

  @Override public void e(StreamDeadline deadline) {}

  @Override public void f(InputStream message) {}

  @Override public void flush() {}

  @Override public void g() {}

  @Override public void h(boolean fullStreamDecompression) {}

  @Override public void i(CancelReason reason) {}

  @Override public boolean isReady() {
    return false;
  }

  @Override public void j(StreamListener listener) {}

  @Override public void k(String authority) {}

  @Override public void l() {}

  @Override public void n(Decompressors decompressorRegistry) {}

  @Override public void o(TimeoutInsight insight) {
    insight.append("noop");
  }
}
