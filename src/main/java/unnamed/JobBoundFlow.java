/*
 * Wraps an upstream SuspendFlow together with a CoroutineJob. Collecting hands the collector and
 * continuation straight to the upstream. Fusing with a context, capacity and overflow policy
 * passes this wrapper to SharedFlowFactory.create, which builds the resulting flow.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

final class JobBoundFlow<T> implements SuspendFlow<T>, Flow<T>, FlowLike {
   private final SuspendFlow<T> upstream;
   private final CoroutineJob job;

   public JobBoundFlow(SuspendFlow<T> upstream, CoroutineJob job) {
      this.upstream = upstream;
      this.job = job;
   }

   @Override
   public Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> $completion) {
      return this.upstream.collect(collector, $completion);
   }

   @Override
   public Flow fuse(CoroutineContext context, int capacity, BufferOverflow bufferOverflow) {
      return SharedFlowFactory.create(this, context, capacity, bufferOverflow);
   }
}
