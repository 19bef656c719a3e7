package unnamed

/** A db_trotlines row with its two end points (nodes) and the catches made on it. */
class NoteEntry(val trotline: DbTrotline?, val nodes: List<LocationKey>?, val catches: List<CatchWithImages>?)
