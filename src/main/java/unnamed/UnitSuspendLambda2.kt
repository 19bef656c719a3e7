package unnamed

/** Suspend block that does nothing. */
val UnitSuspendLambda2: suspend () -> Unit = {}
