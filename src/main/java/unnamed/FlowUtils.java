/*
 * Conditionally appends a SuspendingHandlerElement wrapping settingsKey to a Modifier2 chain, or
 * appends Modifier2.Companion when the setting is false.
 */
package unnamed;

public abstract class FlowUtils {
    public static final Modifier2 applyConditional(final Modifier2 modifier, final boolean setting, final SuspendingHandler settingsKey) {
        return modifier.then(setting ? new SuspendingHandlerElement(settingsKey) : Modifier2.Companion);
    }
}
