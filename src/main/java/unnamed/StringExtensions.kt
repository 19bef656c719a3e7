package unnamed

/** The empty string, named where a form or query starts blank. */
fun String.Companion.emptyString(): String = ""
