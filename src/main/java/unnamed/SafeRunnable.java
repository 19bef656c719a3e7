package unnamed;

public final class SafeRunnable implements Runnable {
  public final Runnable delegate;

  public SafeRunnable(Runnable delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void run() {
    Runnable task = this.delegate;
    try {
      // Only RuntimeException is swallowed; Errors and other throwables still propagate.
      task.run();
    } catch (RuntimeException e) {
      // Runtime failures of the wrapped task are deliberately ignored.
    }
  }
}
