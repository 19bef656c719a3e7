/*
 * Implementers supply onEvent and release. dispose and cancel both call release by default,
 * isExpired and isReady default to false, and the timeout defaults to
 * TimeoutSpec.Companion.getNone().
 */
package unnamed;

public interface TimedCallback extends ModifierNodeElementHolder {

    void onEvent(FlingInput event, PointerEventPass pass, long bounds);

    void release();

    @Override
    default void dispose() {
        this.release();
    }

    default boolean isExpired() {
        return false;
    }

    default void cancel() {
        this.release();
    }

    default long getTimeoutNanos() {
        long timeout = TimeoutSpec.Companion.getNone();
        return timeout;
    }

    default boolean isReady() {
        return false;
    }

}
