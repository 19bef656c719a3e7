/*
 * Interface extending re4 with timed and pointer-pass members; the static g1 supplies the default
 * for U's pass argument.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface wo0 extends re4 {
    static Object g1(wo0 scope, dqb pass, Continuation continuation, int defaults, Object superCall) {
        if (superCall == null) {
            // Bit 0 of defaults marks pass as omitted, so defaults 1 calls U with dqb.Main
            // whatever pass holds.
            return scope.U((defaults & 1) != 0 ? dqb.Main : pass, continuation);
        }
        // A non-null superCall is reported through Logger2 and yields null without calling U.
        Logger2.reportUnsupported("Super calls with default arguments not supported in this target, function: awaitPointerEvent");
        return null;
    }

    long D0();

    Object M0(long timeMillis, Function2 block, Continuation continuation);

    Object U(dqb pass, Continuation continuation);

    long d();

    FlingInput e1();

    zug getViewConfiguration();

    Object o0(long timeMillis, Function2 block, Continuation continuation);
}
