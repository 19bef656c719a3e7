package unnamed

/** Written from its only user, ValueContextElement. */
interface ContextValue
