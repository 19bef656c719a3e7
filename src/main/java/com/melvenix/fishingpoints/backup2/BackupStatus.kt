package com.melvenix.fishingpoints.backup2

/** Where the backup service stands, and the step a running backup has reached. */
class BackupStatus {

    /** NOT_READY: no user or no connection; SEARCHING: looking for the user's backup. */
    enum class State { NOT_READY, SEARCHING, READY, BACKUP, RESTORE }

    var state: State = State.NOT_READY

    /** The step of a running backup, in the order the backup takes them. */
    class Progress(var step: Step?) {
        enum class Step {
            PREPARE_DATA_FOR_BACKUP,
            DELETING_PREVIOUS_BACKUP,
            APP_SETTINGS,
            DATABASE,
            PREPARING_CATCH_DATA,
            CATCH_DATA,
            KMZ_FILES,
            CATCH_PHOTOS,
            BACKUP_INFO
        }
    }
}
