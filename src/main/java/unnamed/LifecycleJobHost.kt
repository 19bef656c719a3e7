/*
 * Holds one coroutine job that runs only while this node is attached. The job calls startBlock,
 * then passes this host to a consumer looked up from the node's current values, and always calls
 * errorBlock when it ends. It also keeps an owner object told of attach and detach, and maps
 * events to rectangles through valueMapper. While detached, it answers with the last rectangle it
 * mapped.
 */
package unnamed

class LifecycleJobHost(
    private var owner: AttachmentOwner,
    startBlock: (suspend () -> Unit)?,
    errorBlock: (suspend () -> Unit)?,
    private var valueMapper: Event3.() -> Rect2?
) :
    DelegatingModifierNode(), ValueReader, SourceProvider {
    var startBlock: (suspend () -> Unit)? = startBlock
        private set
    var errorBlock: (suspend () -> Unit)? = errorBlock
        private set
    /**
     * The source is resolved on the first getSource call and then kept. If the node is detached at
     * that moment, the empty source stays for this host's lifetime.
     */
    private val lazyValue = lazy { resolveSource() }
    private var job: CoroutineJob? = null
    /**
     * Starts at ZERO, so reads before any successful mapping return ZERO.
     */
    private var cachedValue = Rect2.ZERO

    private fun resolveSource(): DataSource2 {
        if (isAttached) {
            return TextContextMenuUtils.buildFilter(this)
        }
        return DataSource2.empty()
    }

    fun cancelJob() {
        val job = job ?: return
        job.cancel()
        this.job = null
    }

    /**
     * Does nothing when detached, when a job is still active, or when no consumer is available. A
     * finished or cancelled job is replaced.
     */
    fun launchJob() {

        if (isAttached) {

            job?.let {
                if (it.isActive)
                    return
            }

            val consumer = JobLookup.currentValueOf(this, DispatcherProvider.localConsumer()) ?: return
            // UNDISPATCHED runs startBlock at once on the calling thread, up to its first
            // suspension.
            job = CoroutineLauncher.launch(coroutineScope, start = CoroutineStart.UNDISPATCHED) {
                try {
                    startBlock?.invoke()
                    consumer.consume(this@LifecycleJobHost)
                } finally {
                    // runs whether the job completed or failed
                    errorBlock?.invoke()
                }
            }
        }
    }

    /**
     * Unlinks the old owner before linking the new one, then syncs the new owner to this node's
     * current attach state.
     */
    fun setOwner(owner: AttachmentOwner) {
        this.owner.setHost(null)
        this.owner = owner
        owner.setHost(this)
        this.owner.setAttachState(if (isAttached) AttachState.Attached else AttachState.Detached)
    }

    override fun readValue(event: Event3): Long {
        return resolveValue(event).topLeft
    }

    override fun resolveValue(event: Event3): Rect2 {
        if (!isAttached) return cachedValue
        // A null mapping result leaves the cache untouched and returns the previous value.
        return valueMapper.invoke(event)?.also { cachedValue = it } ?: return cachedValue
    }

    override fun onAttach() {
        super.onAttach()
        owner.setAttachState(AttachState.Attached)
        owner.setHost(this)
    }

    /**
     * The owner is detached before super.onDetach, mirroring onAttach, which calls super first.
     */
    override fun onDetach() {
        owner.setAttachState(AttachState.Detached)
        owner.setHost(null)
        super.onDetach()
    }

    override fun getSource(): DataSource2 {
        return lazyValue.value
    }
}
