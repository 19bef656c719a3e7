/*
 * Callback that accepts long values one at a time through add.
 */
package unnamed;

public interface LongSink {
  void add(long value);
}
