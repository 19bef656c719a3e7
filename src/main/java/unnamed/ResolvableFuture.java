package unnamed;

/**
 * A future whose result is set explicitly by the caller.
 *
 * @param <V> The result type returned by this Future's {@code get} method
 */
public final class ResolvableFuture<V>
    extends AbstractResolvableFuture.Trusted<V> {
  /** Creates a new {@code ResolvableFuture} in the default state. */
  public static <V> ResolvableFuture<V> create() {
    return new ResolvableFuture<V>();
  }

  @Override public boolean set(V value) {
    return super.set(value);
  }

  @Override public boolean setException(Throwable throwable) {
    return super.setException(throwable);
  }

  @Override public boolean setFuture(ListenableFuture<? extends V> future) {
    return super.setFuture(future);
  }

  /**
   * Private, so instances come only from create().
   */
  private ResolvableFuture() {}
}
