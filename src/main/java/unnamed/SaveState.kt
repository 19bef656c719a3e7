/*
 * Models a save state: either empty or carrying notes text.
 */
package unnamed

sealed class SaveState {
    object Empty : SaveState()
    data class Save(val notes: String) : SaveState()
}
