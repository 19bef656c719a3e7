/*
 * Runs a coroutine over an h62 channel. Completion closes V0() through jwd.a whatever value
 * arrives. A failure is passed to kotlinx.coroutines.a.a only when V0().s(cause) returns false and
 * handled is false.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

final class UnitCoroutine extends k62 implements p2c {
   public UnitCoroutine(CoroutineContext context, h62 channel) {
      super(context, channel, true, true);
   }

   @Override
   protected void R0(Throwable cause, boolean handled) {
      if (!this.V0().s(cause) && !handled) {
         kotlinx.coroutines.a.a(this.getContext(), cause);
      }

   }

   @Override
   public void S0(Object value) {
      this.completeUnit((Unit)value);
   }

   protected void completeUnit(Unit value) {
      jwd.a(this.V0(), null, 1, null);
   }

   @Override
   public boolean isActive() {
      return super.isActive();
   }
}
