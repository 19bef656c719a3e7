/*
 * Package-private contract for running a suspending function in a transaction within a
 * RunnerScope.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

interface TransactionRunner {
    Object runInTransaction(RunnerScope scope, Object obj, Object obj2, Function1 function1, Continuation continuation);
}
