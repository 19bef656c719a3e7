/*
 * Holds one process-wide canFocus flag behind a singleton, with an explicit unset state: until
 * setCanFocus runs, reads log a warning, call CoroutineSuspendResult.reset() and report false, and
 * clearCanFocus returns the flag to unset.
 */
package unnamed;

final class CanFocusHolder implements FocusFlag {

    /**
     * Static, so every reference to INSTANCE shares this one value; null means it has not been
     * written yet.
     */
    private static Boolean canFocus;

    public static final CanFocusHolder INSTANCE = new CanFocusHolder();

    private CanFocusHolder() {
    }

    @Override
    public void setCanFocus(boolean z) {
        canFocus = Boolean.valueOf(z);
    }

    @Override
    public boolean getCanFocus() {
        Boolean bool = canFocus;
        if (bool != null) {
            return bool.booleanValue();
        }
        NodeDebugKt.warn("canFocus is read before it is written");
        CoroutineSuspendResult.reset();
        return false;
    }

    /**
     * Lets callers tell an unset flag apart from a stored false without the warning that
     * getCanFocus gives.
     */
    public final boolean hasCanFocus() {
        return canFocus != null;
    }

    public final void clearCanFocus() {
        canFocus = null;
    }
}
