package unnamed

/** Written from its only user, ScopedContextHolder. */
interface ContextStore
