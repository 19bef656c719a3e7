/*
 * Answers feature-flag queries for the current thread through a per-thread handle taken from
 * sessionStore, which is set up once at construction. isEnabled only asks the predicate. evaluate
 * fills a statement slot in the handle's buffer and points the handle's reused scope at it, while
 * getFlag passes the lookup straight to the handle. The store keeps two cached handles, current
 * and previous, which evaluate and getFlag share.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.system.Os

class SqliteConnectionPool(
    val config: PoolConfig,
    val predicate: (String) -> Boolean,
) : FeatureFlags5() {

    /**
     * In shared mode the state is created at once. Otherwise the process is registered by pid and
     * name first, and only then is createState called.
     */
    var sessionStore: ConnectionState2 = if (config.shared) {
        config.createState()
    } else {
        val pid = Process.myPid()
        // Application.getProcessName needs API 28, so older devices get a label built from the
        // pid, such as "Process pid(1234)".
        val processName = if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            "Process pid($pid)"
        }
        config.register(pid, processName)
        config.createState()
    }

    override fun isEnabled(name: String): Boolean {
        return predicate(name)
    }

    /**
     * A null token or NullToken takes the plain path. A ThreadLockedContext takes the same path
     * but also wraps the token in a QueryContext. Any other token panics and returns null.
     */
    override fun evaluate(
        key: String,
        tag: String,
        token: FlagSource?,
        override: Boolean
    ): ScopeConfig? {

        when (token) {
            null,
            NullToken -> {
                // reuse the handle cached for the current thread, or create and cache a new one
                val store = sessionStore
                val thread = Thread.currentThread()
                val threadId = thread.id
                val cached = store.currentHandle
                val previous = store.previousHandle
                // The lookup checks current and then previous by thread id. A miss makes the new
                // handle current, shifts the old current to previous and drops the old previous.
                // For calls from threads A, B, A and then C: A hits previous, C evicts A, and A's
                // next call creates a new handle.
                val handle = if (cached != null && cached.threadId() == threadId) {
                    cached
                } else if (previous != null && previous.threadId() == threadId) {
                    previous
                } else {
                    store.newHandle(threadId, Os.gettid(), thread.name).also {
                        store.previousHandle = store.currentHandle
                        store.currentHandle = it
                    }
                }
                // The scope is one object per handle that every call reuses. Resetting it to
                // no-ops means a disabled config, or a missing buffer, returns inert values rather
                // than whatever the last call on this thread set.
                val scope = handle.scope
                // start from the no-op defaults; filled in below only when enabled
                scope.sink = NullToken
                scope.dispatcher = NoOpLogger.instance
                scope.closeable = NoOpCloseable
                if (handle.config.enabled) {
                    // This runs once per handle, on the first enabled call. If the handle has an
                    // owner and already holds a buffer, that buffer's position is advanced and it
                    // is queued before a fresh one is obtained.
                    if (!handle.initialized) {
                        if (handle.owner() != null) {
                            val pending = handle.buffer
                            if (pending != null) {
                                // hand over the current buffer before taking a fresh one
                                pending.position++
                                handle.config.bufferQueue.enqueue(pending)
                                // bufferPool is read first without the lock and checked again
                                // inside synchronized(handle.lock), so a pool that another caller
                                // already created is reused instead of replaced.
                                val pool = handle.bufferPool ?: synchronized(handle.lock) {
                                    handle.bufferPool
                                        ?: BufferPool(handle.config.bufferSize).also { handle.bufferPool = it }
                                }
                                handle.buffer = pool.obtain()
                            }
                        }
                        handle.initialized = true
                    }
                    // This covers handles that never got a buffer. If obtain still leaves it null,
                    // reportEmpty is called and the scope stays at its no-op values.
                    if (handle.buffer == null) {
                        val pool = handle.bufferPool ?: synchronized(handle.lock) {
                            handle.bufferPool
                                ?: BufferPool(handle.config.bufferSize).also { handle.bufferPool = it }
                        }
                        handle.buffer = pool.obtain()
                    }
                    val buffer = handle.buffer
                    val statement = if (buffer == null) {
                        handle.config.bufferQueue.reportEmpty()
                        null
                    } else {
                        // The slot is chosen by buffer.position, which the hand-over step moves
                        // forward before queueing the buffer.
                        buffer.statements[buffer.position]
                    }
                    if (statement != null) {
                        val connectionId = handle.connectionId
                        statement.apply {
                            this.key = key
                            this.connectionId = connectionId
                            this.tag = tag
                            // Status 1 and a start time from elapsedRealtimeNanos, a monotonic
                            // clock that does not follow wall time, mark the statement as begun.
                            this.status = 1
                            this.startedAt = SystemClock.elapsedRealtimeNanos()
                        }
                        // The handle has a single statementRef. It is pointed at the new statement
                        // and becomes the dispatcher, and on this path the handle itself is the
                        // closeable.
                        val ref = handle.statementRef
                        ref.statement = statement
                        handle.scope.apply {
                            this.sink = NullToken
                            this.dispatcher = ref
                        }
                        handle.scope.closeable = handle
                    }
                }
                return handle.scope
            }

            is ThreadLockedContext -> {
                // reuse the handle cached for the current thread, or create and cache a new one
                val store = sessionStore
                val thread = Thread.currentThread()
                val threadId = thread.id
                val cached = store.currentHandle
                val previous = store.previousHandle
                val handle = if (cached != null && cached.threadId() == threadId) {
                    cached
                } else if (previous != null && previous.threadId() == threadId) {
                    previous
                } else {
                    store.newHandle(threadId, Os.gettid(), thread.name).also {
                        store.previousHandle = store.currentHandle
                        store.currentHandle = it
                    }
                }
                // The context is built before the enabled check, so it is built even when the
                // result stays no-op. Missing names become "", and missing entries become a
                // one-element list from generateId().
                val session = QueryContext(
                    this,
                    token.primaryName ?: "",
                    token.secondaryName ?: "",
                    token.entries ?: listOf(generateId()),
                )
                val scope = handle.scope
                // start from the no-op defaults; filled in below only when enabled
                scope.sink = NullToken
                scope.dispatcher = NoOpLogger.instance
                scope.closeable = NoOpCloseable
                if (handle.config.enabled) {
                    if (!handle.initialized) {
                        if (handle.owner() != null) {
                            val pending = handle.buffer
                            if (pending != null) {
                                // hand over the current buffer before taking a fresh one
                                pending.position++
                                handle.config.bufferQueue.enqueue(pending)
                                val pool = handle.bufferPool ?: synchronized(handle.lock) {
                                    handle.bufferPool
                                        ?: BufferPool(handle.config.bufferSize).also { handle.bufferPool = it }
                                }
                                handle.buffer = pool.obtain()
                            }
                        }
                        handle.initialized = true
                    }
                    if (handle.buffer == null) {
                        val pool = handle.bufferPool ?: synchronized(handle.lock) {
                            handle.bufferPool
                                ?: BufferPool(handle.config.bufferSize).also { handle.bufferPool = it }
                        }
                        handle.buffer = pool.obtain()
                    }
                    val buffer = handle.buffer
                    val statement = if (buffer == null) {
                        handle.config.bufferQueue.reportEmpty()
                        null
                    } else {
                        buffer.statements[buffer.position]
                    }
                    if (statement != null) {
                        // Unlike the plain path, the statement also records params, which are the
                        // token's entries or the generated id.
                        val params = session.entries
                        val connectionId = handle.connectionId
                        statement.apply {
                            this.key = key
                            this.connectionId = connectionId
                            this.params = params
                            this.tag = tag
                            this.status = 1
                            this.startedAt = SystemClock.elapsedRealtimeNanos()
                        }
                        val ref = handle.statementRef
                        ref.statement = statement
                        handle.scope.apply {
                            // Here the session, not NullToken and the handle, becomes the sink and
                            // the closeable.
                            this.sink = session
                            this.dispatcher = ref
                        }
                        handle.scope.closeable = session
                    }
                }
                return handle.scope
            }

            else -> {
                panic("Unsupported token type ", token)
                return null
            }
        }
    }

    override fun getFlag(
        namespace: String,
        name: String,
        token: FlagSource?
    ): ScopeConfig? {
        // Null and NullToken give no transaction handles, and a ThreadLockedContext passes its
        // entries on. Other token types panic before any handle is looked up.
        val transactionHandles = when (token) {
            null,
            NullToken -> emptyList()

            is ThreadLockedContext -> token.entries
            else -> {
                panic("Unsupported token type ", token)
                return null
            }
        }
        // reuse the handle cached for the current thread, or create and cache a new one
        val store = sessionStore
        val thread = Thread.currentThread()
        val threadId = thread.id
        val cached = store.currentHandle
        val previous = store.previousHandle
        val handle = if (cached != null && cached.threadId() == threadId) {
            cached
        } else if (previous != null && previous.threadId() == threadId) {
            previous
        } else {
            store.newHandle(threadId, Os.gettid(), thread.name).also {
                store.previousHandle = store.currentHandle
                store.currentHandle = it
            }
        }
        // No buffer or scope work happens here; the result is whatever the per-thread handle's
        // evaluate returns for these handles.
        return handle.evaluate(namespace, name, transactionHandles)
    }
}
