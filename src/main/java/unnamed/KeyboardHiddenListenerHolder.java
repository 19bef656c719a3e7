/*
 * Interface for components that take an OnKeyboardHiddenListener through a single setter.
 */
package unnamed;

public interface KeyboardHiddenListenerHolder {
    void setOnKeyboardHiddenListener(OnKeyboardHiddenListener listener);
}
