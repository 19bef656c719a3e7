/*
 * Gives each back-stack entry a string key kept in its SavedStateHandle. When the ViewModel is
 * cleared, it removes that key from the holder's registry and disposes of the holder.
 * setSaveableStateHolder must be called before onCleared, or getSaveableStateHolder throws.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle

class SaveableStateViewModel(handle: SavedStateHandle) : ViewModelBase() {
  private var saveableStateHolder: StateHolderReference? = null
  private val backStackKey: String
  private val stateKey: String

  init {
    this.backStackKey = "SaveableStateHolder_BackStackEntryKey"
    var str: String? = handle.b("SaveableStateHolder_BackStackEntryKey") as String?
    if (str == null) {
      str = IdGenerator.generateId()
      handle.f(this.backStackKey, str)
    }
    this.stateKey = str
  }

  fun getStateKey(): String {
    return this.stateKey
  }

  fun getSaveableStateHolder(): StateHolderReference {
    return this.saveableStateHolder
      ?: throw UninitializedPropertyAccessException("lateinit property saveableStateHolderRef has not been initialized")
  }

  fun setSaveableStateHolder(holder: StateHolderReference) {
    this.saveableStateHolder = holder
  }

  override fun onCleared() {
    super.onCleared()
    val slot = getSaveableStateHolder().getRegistry() as ComposableSlot?
    if (slot != null) {
      slot.removeKey(this.stateKey)
    }
    getSaveableStateHolder().dispose()
  }

}
