/*
 * Pool that runs acquire and release under one private lock, so the base pool's bookkeeping is
 * changed by only one thread at a time.
 */
package unnamed;

public class SynchronizedObjectPool extends BasePool {
  /**
   * A private monitor means outside code cannot hold this lock and block the pool.
   */
  private final Object lock = new Object();

  public SynchronizedObjectPool(int maxSize) {
    super(maxSize);
  }

  @Override
  public boolean release(Object instance) {
    boolean released;
    synchronized (this.lock) {
      released = super.release(instance);
    }

    return released;
  }

  @Override
  public Object acquire() {
    Object instance;
    synchronized (this.lock) {
      instance = super.acquire();
    }

    return instance;
  }
}
