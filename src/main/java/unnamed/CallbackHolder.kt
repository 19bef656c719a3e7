package unnamed

/**
 * Base class that holds a listener which is notified with this instance
 * when [dispatchListener] is called.
 */
sealed class CallbackHolder {
    /**
     * The listener that will receive callbacks when [dispatchListener] is called.
     */
    open var listener: ((CallbackHolder) -> Unit)? = null

    /**
     * Implemented by subclasses.
     */
    abstract fun execute(context: rt4)

    /**
     * Invokes the listener, if set, with this instance.
     */
    fun dispatchListener() {
        // Does nothing when no listener is set. The listener receives this concrete subclass
        // instance.
        listener?.invoke(this)
    }
}
