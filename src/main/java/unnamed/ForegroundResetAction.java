/*
 * Function0 adapter that runs ForegroundResetOwner.runForegroundReset on its stored owner and
 * returns null as its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ForegroundResetAction implements Function0 {
    public final ForegroundResetOwner owner;

    public ForegroundResetAction(ForegroundResetOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        ForegroundResetOwner.runForegroundReset(owner);
        return null;
    }
}
