package unnamed

/** What the import screen's model asks its screen to do (FileImportViewModel's events). */
sealed class ImportEvent {
    /** Open the document picker for files of these MIME types. */
    data class PickFiles(val types: List<String>) : ImportEvent()

    /** Show the files being read (the details page). */
    object ShowDetails : ImportEvent()

    /** Open the import's help article. */
    object OpenHelp : ImportEvent()

    /** Leave the page (and the screen from its first page). */
    object Finish : ImportEvent()
}
