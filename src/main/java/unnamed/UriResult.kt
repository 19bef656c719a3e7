package unnamed

/** A file picked for import, by its name, with what ImportParser read from it. */
data class UriResult(val fileName: String, val parsed: ImportParser.ParsedImport)
