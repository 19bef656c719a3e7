package unnamed

/** The ways of bringing places into the app that the import tips explain, a page each. */
enum class ImportFilter {
    ImportByFetchGoogleMaps,
    ImportByMail,
    ImportByKmzGpxFile,
    ImportByShareFileWithHereApp,
}
