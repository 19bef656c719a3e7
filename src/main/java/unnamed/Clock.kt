package unnamed

/** Written from its users, TimedKeyDeduplicator and ValueSlot. */
interface Clock {
    fun currentTimeMillis(): Long

    companion object {
        @JvmField
        val SYSTEM: Clock = object : Clock {
            override fun currentTimeMillis(): Long = System.currentTimeMillis()
        }
    }
}
