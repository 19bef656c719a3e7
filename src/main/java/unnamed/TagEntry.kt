package unnamed

/** A db_trollings row with its track points and the catches made on it. */
class TagEntry(private val trolling: Trolling, private val locations: MutableList<LocationKey>, private val catches: MutableList<CatchWithImages>?) {
    fun trolling(): Trolling = trolling

    fun locations(): MutableList<LocationKey> = locations

    fun catches(): MutableList<CatchWithImages>? = catches
}
