/*
 * Resumes coroutine continuations either through their dispatcher or inline on the current
 * thread's unconfined event loop. For a DispatchedContinuationImpl, resumeCancellable asks
 * isDispatchNeeded, then hands the continuation to dispatchSafely as a Runnable, queues it on the
 * loop, or runs the delegate directly. tryResumeUnconfined does only the queue-or-run-inline part.
 * Both inline paths hold the loop's use count while they work and drain queued unconfined events
 * before releasing it.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.DispatchException;

public abstract class DispatchUtils {

   private static final NamedSymbol UNDEFINED = new NamedSymbol("UNDEFINED");
   public static final NamedSymbol REUSABLE_CLAIMED = new NamedSymbol("REUSABLE_CLAIMED");

   public static final NamedSymbol getUndefined() {
      return UNDEFINED;
   }

   /**
    * A continuation of any other type is resumed directly; otherwise the value is first turned
    * into the completion state that the dispatched and queued paths store.
    */
   public static final void resumeCancellable(Continuation continuation, Object value) {
      if (continuation instanceof DispatchedContinuationImpl) {
         DispatchedContinuationImpl dispatched = (DispatchedContinuationImpl) continuation;
         Object state = CompletionStates.toState(value);
         if (isDispatchNeeded(dispatched.dispatcher, dispatched.getContext())) {
            dispatched.state = state;
            // State and resumeMode are set before the hand-off because the dispatcher may run the
            // continuation immediately.
            dispatched.resumeMode = 1;
            dispatchSafely(dispatched.dispatcher, dispatched.getContext(), dispatched);
         } else {
            // If this thread's loop is already running unconfined work, the continuation is queued
            // behind it instead of nesting; otherwise this call becomes the loop's runner.
            UnconfinedEventLoop eventLoop = ThreadEventLoops.INSTANCE.getEventLoop();
            if (eventLoop.isUnconfinedLoopActive()) {
               dispatched.state = state;
               dispatched.resumeMode = 1;
               eventLoop.dispatchUnconfined(dispatched);
            } else {
               // The matching decrement runs once on every exit, including when
               // handleFatalException itself throws.
               eventLoop.incrementUseCount(true);
               try {
                  JobElement job = (JobElement) dispatched.getContext().get(JobElement.KEY);
                  // A job that is no longer active turns the resume into a failure carrying its
                  // cancellation exception, after cancelCompletedResult receives the pending
                  // state.
                  if (job != null && !job.isActive()) {
                     CancellationException cancellationException = job.getCancellationException();
                     dispatched.cancelCompletedResult(state, cancellationException);
                     Result.Companion companion = Result.Companion;
                     dispatched.resumeWith(Result.b(ResultKt.createFailure(cancellationException)));
                  } else {
                     Continuation delegate = dispatched.delegate;
                     Object countOrElement = dispatched.countOrElement;
                     CoroutineContext context = delegate.getContext();
                     // The delegate's context elements are installed for the resume and restored
                     // in finally; with an UndispatchedCompletion, restoring happens only if
                     // clearThreadContext returns true.
                     Object oldValue = ThreadContexts.updateThreadContext(context, countOrElement);
                     UndispatchedCompletion completion;
                     if (oldValue != ThreadContexts.NO_THREAD_ELEMENTS) {
                        completion = CoroutineContexts.updateUndispatchedCompletion(delegate, context, oldValue);
                     } else {
                        completion = null;
                     }

                     try {
                        dispatched.delegate.resumeWith(value);
                        Unit unit = Unit.INSTANCE;
                     } finally {
                        if (completion == null || completion.clearThreadContext()) {
                           ThreadContexts.restoreThreadContext(context, oldValue);
                        }
                     }
                  }

                  // Events queued by the resumed code are drained before the use count is
                  // released.
                  while (eventLoop.processUnconfinedEvent()) {
                  }
               } catch (Throwable e) {
                  try {
                     dispatched.handleFatalException(e);
                  } catch (Throwable e1) {
                     eventLoop.decrementUseCount(true);
                     throw e1;
                  }
               }
               eventLoop.decrementUseCount(true);
            }
         }
         return;
      }
      continuation.resumeWith(value);
   }

   /**
    * A throwable from dispatch becomes a DispatchException carrying the dispatcher and context;
    * the outer catch rethrows it unchanged.
    */
   public static final void dispatchSafely(ContinuationDispatcher dispatcher, CoroutineContext context, Runnable block) {
      try {
         try {
            dispatcher.dispatch(context, block);
            return;
         } catch (Throwable e) {
            throw new DispatchException(e, dispatcher, context);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Same wrapping as dispatchSafely, applied to the isDispatchNeeded decision.
    */
   public static final boolean isDispatchNeeded(ContinuationDispatcher dispatcher, CoroutineContext context) {
      try {
         try {
            return dispatcher.isDispatchNeeded(context);
         } catch (Throwable e) {
            throw new DispatchException(e, dispatcher, context);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Returns true only when the continuation was queued on an active loop with Unit as its state;
    * an empty queue, or running inline, returns false.
    */
   public static final boolean tryResumeUnconfined(DispatchedContinuationImpl dispatched) {
      Unit unit = Unit.INSTANCE;
      UnconfinedEventLoop eventLoop = ThreadEventLoops.INSTANCE.getEventLoop();
      boolean queueEmpty = eventLoop.isUnconfinedQueueEmpty();
      boolean resumed = false;
      if (queueEmpty) {
         return false;
      }
      if (eventLoop.isUnconfinedLoopActive()) {
         dispatched.state = unit;
         dispatched.resumeMode = 1;
         eventLoop.dispatchUnconfined(dispatched);
         resumed = true;
      } else {
         eventLoop.incrementUseCount(true);
         try {
            dispatched.run();
            while (eventLoop.processUnconfinedEvent()) {
            }
         } catch (Throwable e) {
            try {
               dispatched.handleFatalException(e);
            } catch (Throwable e1) {
               eventLoop.decrementUseCount(true);
               throw e1;
            }
         }
         eventLoop.decrementUseCount(true);
      }
      return resumed;
   }

   /**
    * The unchecked cast lets any Throwable escape without a throws clause; it never returns, and
    * the return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
