/*
 * Source that passes reads, timeouts and close straight to a wrapped Source, so subclasses can
 * override only the calls they change. The delegate is fixed at construction. toString shows the
 * runtime subclass name followed by the delegate in parentheses.
 */
package unnamed;

import java.io.IOException;

public abstract class ForwardingSource implements Source {
  private final Source delegate;

  public ForwardingSource(Source delegate) {
    this.delegate = delegate;
  }

  @kotlin.Deprecated(
      message = "moved to val",
      replaceWith = @kotlin.ReplaceWith(
          expression = "delegate",
          imports = {}
      )
  )
  public final Source _deprecated_delegate() {
    // Returns the same field as delegate(), and the annotation points Kotlin callers there.
    return this.delegate;
  }

  @Override
  public void close() throws IOException {
    this.delegate.close();
  }

  public final Source delegate() {
    return this.delegate;
  }

  @Override
  public long read(Buffer sink, long byteCount) throws IOException {
    return this.delegate.read(sink, byteCount);
  }

  @Override
  public Timeout timeout() {
    return this.delegate.timeout();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // For a subclass named Foo wrapping source S, this yields Foo(S).
    builder.append(this.getClass().getSimpleName());
    builder.append('(');
    builder.append(this.delegate);
    builder.append(')');
    return builder.toString();
  }
}
