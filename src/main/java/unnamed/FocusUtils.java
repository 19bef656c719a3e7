package unnamed;

public abstract class FocusUtils {

    // hands the target to the focus owner of its node chain
    public static final void releaseFocus(FocusTarget focusTarget) {
        NodeChainUtils.requireOwner(focusTarget).getFocusOwner().scheduleInvalidation(focusTarget);
    }

}
