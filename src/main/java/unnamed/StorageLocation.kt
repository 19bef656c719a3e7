/*
 * Two storage locations, each tied to a private integer code.
 */
package unnamed

enum class StorageLocation(private val code: Int) {
    EXTERNAL(0),
    EMBEDDED(1);

    companion object
}
