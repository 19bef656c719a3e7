/*
 * Wraps another NodeApplier and adds a fixed offset to the indices of insert, set, move and
 * remove, but only at depth 0, the level where wrapping began; down and up track nesting so deeper
 * calls pass through unshifted, and clear is refused.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class OffsetApplier implements NodeApplier {

  private final NodeApplier delegate;
  private final int offset;
  /**
   * Number of down calls not yet matched by up, starting at 0.
   */
  private int depth;

  public OffsetApplier(NodeApplier delegate, int offset) {
    this.delegate = delegate;
    this.offset = offset;
  }

@Override
  public Object getCurrent() {
    return delegate.getCurrent();
  }

@Override
  public void move(int from, int to) {
    // Both the source and target indices are shifted here.
    int offsetValue = depth == 0 ? offset : 0;
    delegate.move(from + offsetValue, to + offsetValue);
  }

@Override
  public void remove(int index, int current, int count) {
    int offsetValue = depth == 0 ? offset : 0;
    // count is a length and is never shifted: with offset 3, remove(2, 5, 1) becomes remove(5, 8,
    // 1).
    delegate.remove(index + offsetValue, current + offsetValue, count);
  }

@Override
  public void clear() {
    SpanKeys.runtimeError("Clear is not valid on OffsetApplier");
  }

  @Override
  public void apply(Function2 block, Object value) {
    delegate.apply(block, value);
  }

@Override
  public void insert(int index, Object instance) {
    delegate.insert(index + (depth == 0 ? offset : 0), instance);
  }

@Override
  public void set(int index, Object instance) {
    delegate.set(index + (depth == 0 ? offset : 0), instance);
  }

@Override
  public void down(Object node) {
    depth++;
    delegate.down(node);
  }

@Override
  public void endChanges() {
    delegate.endChanges();
  }

@Override
  public void up() {
    boolean isNested = depth > 0;
    if (!isNested) {
      SpanKeys.runtimeError("OffsetApplier up called with no corresponding down");
    }
    depth--;
    delegate.up();
  }
}
