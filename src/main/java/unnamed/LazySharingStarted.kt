/*
 * Turns a flow of counts into a start signal: each collection wraps the downstream collector in a
 * fresh OnceEmitter and forwards every count from the state flow to it.
 */
package unnamed

/**
 * Emits [StartMode.START] once, the first time the observed count becomes positive,
 * and never emits anything else.
 */
private class LazySharingStarted : SharingStrategy {
    override fun start(stateFlow: wue<Int>): tf6<StartMode> =
        LazyCollector(stateFlow)

    override fun toString(): String = "SharingStarted.Lazily"

    private class LazyCollector(val stateFlow: wue<Int>) : tf6<StartMode> {

        override suspend fun collect(collector: uf6<StartMode>) {
            val once = OnceEmitter(collector)
            stateFlow.collect(once)
        }

    }

    private class OnceEmitter(val collector: uf6<StartMode>) : uf6<Int> {
        /**
         * The flag is per collection; for counts 0, 2, 0, 3 only the 2 triggers START, and every
         * later count, including a drop to 0, is ignored.
         */
        private var started = false
        override suspend fun emit(value: Int) {
            if (value > 0 && !started) {
                started = true
                collector.emit(StartMode.START)
            }
        }
    }

}
