package unnamed

/** A db_locations row with its coordinate and the catches made there. */
class ImageEntry(val dbLocation: DbLocation?, val key: LocationKey?, val catches: List<CatchWithImages>?)
