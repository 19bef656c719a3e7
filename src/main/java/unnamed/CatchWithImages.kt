package unnamed

/** A db_catches row with its db_catch_images rows. */
class CatchWithImages(val entity: CatchEntity, val images: List<DB_CatchImage>)
