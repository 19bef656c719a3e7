/*
 * Holds mutable dispatcher, closeable and FlagSource settings, defaulting to the Default objects
 * and exposed as plain JVM fields.
 */
package unnamed

class ScopeConfig(
    dispatcher: Dispatcher = DefaultDispatcher,
    closeable: AutoCloseable = DefaultCloseable,
    sink: FlagSource = DefaultFlagSource
) {
    @JvmField
    var dispatcher: Dispatcher = dispatcher
    @JvmField
    var closeable: AutoCloseable = closeable
    @JvmField
    var sink: FlagSource = sink
}
