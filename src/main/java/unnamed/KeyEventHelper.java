/*
 * Key event helpers: they compare an event's mapped native key code with a wanted code, test flag
 * bit 0x2, and create key input handlers.
 */
package unnamed;

import android.view.KeyEvent;

public abstract class KeyEventHelper {
    public static final boolean matchesKeyCode(KeyEvent keyEvent, int i) {
        return matchesKey(keyEvent, i);
    }

    public static final KeyInputHandler createKeyInputHandler() {
        return new KeyInputHandlerImpl();
    }

    public static final boolean hasKeyFlag(KeyEvent keyEvent) {
        return (keyEvent.getFlags() & 2) == 2;
    }

    private static final boolean matchesKey(KeyEvent keyEvent, int i) {
        return KeyCodeMapper.getNativeKeyCode(KeyEventMapper.getKey(keyEvent)) == i;
    }
}
