/*
 * A process-wide single instance that exposes the flow and state of three stores: local, remote
 * and memory. getOrCreate builds it on the first call using double-checked locking, and later
 * calls return that instance and ignore the stores they pass.
 */
package unnamed

class ServiceLocator private constructor(
    private val localStore: DataStore,
    private val remoteStore: DataStore,
    private val memoryStore: DataStore
) {
    /**
     * Each getter asks its store again on every read.
     */
    val localFlow: StoreFlow
        get() = localStore.flow()

    val remoteFlow: StoreFlow
        get() = remoteStore.flow()

    val memoryFlow: StoreFlow
        get() = memoryStore.flow()

    val remoteState: StoreState
        get() = remoteStore.state()

    val localState: StoreState
        get() = localStore.state()

    val memoryState: StoreState
        get() = memoryStore.state()

    companion object {
        private var instance: ServiceLocator? = null

        fun getOrCreate(
            local: DataStore,
            remote: DataStore,
            memory: DataStore
        ): ServiceLocator {
            return instance ?: synchronized(this) {
                instance ?: ServiceLocator(local, remote, memory).also {
                    instance = it
                }
            }
        }
    }
}
