package unnamed

/** Kinds that describe a change to a catch and where a saved catch came from. */
class CatchRecord {
    /** What an update of a catch changed, when it is not a regular edit. */
    enum class ChangeType { TIMEZONE, SYNC }

    /** Who saved a catch: the user, or a sync from the account. */
    enum class CatchSyncStatus { USER, SYNC }

    class CatchExtra {
        companion object {
            /** The folder under Pictures that catch photos are saved in. */
            fun photoFolderName(): String = "Fishing Points Catch Photos"
        }
    }
}
