/*
 * Callback that receives one LazyItem per call through accept.
 */
package unnamed;

public interface ItemListener {
	abstract void accept(LazyItem lazyItem);
}
