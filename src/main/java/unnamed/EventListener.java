/*
 * Single-method callback that receives the DebugDialogFragment when an event occurs.
 */
package unnamed;

public interface EventListener
{
    void onEvent(DebugDialogFragment dialogFragment);
}
