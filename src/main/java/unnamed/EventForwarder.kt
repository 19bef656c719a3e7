package unnamed

class EventForwarder(
    private var handler: (Event3) -> Unit
) : Node(), Observer {

    override val value: Any = Companion

    /**
     * The handler runs before ancestors do. Each enclosing forwarder's handler then receives the
     * same event in turn.
     */
    fun dispatch(event: Event3) {
        handler(event)
        // pass the event on to the nearest enclosing forwarder, which forwards it further up
        val ancestor = nearestAncestor(this) as EventForwarder?
        ancestor?.dispatch(event)
    }

    companion object

}
