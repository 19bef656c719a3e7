/*
 * Checks a key code with FocusDirection.l against two FocusDirection.b values, true if either
 * passes.
 */
package unnamed;

public abstract class KeyCodes {

    public static final boolean isNavigationKey(int nativeKeyEvent) {
        return FocusDirection.l(nativeKeyEvent, FocusDirection.b.e()) || FocusDirection.l(nativeKeyEvent, FocusDirection.b.f());
    }

}
