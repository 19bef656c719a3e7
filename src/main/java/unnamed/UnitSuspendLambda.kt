/*
 * A no-op suspend lambda taking Unit, for callers that need such a callback.
 */
package unnamed

val unitSuspendLambda: suspend (Unit) -> Unit = {}
