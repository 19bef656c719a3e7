package unnamed;

/** Written from its only user, KeyboardHiddenListenerHolder. */
public interface OnKeyboardHiddenListener {
}
