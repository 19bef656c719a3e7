/*
 * Backs an account edit screen: the repository's user fills both a baseline draft and an editable
 * UI state, and edits in progress are kept in SavedStateHandle and laid over the loaded user.
 * Field updates change only the UI state, and hasChanges compares it with the draft to decide
 * whether going back raises a close alert. Saving reads the chosen local image, uploads it, writes
 * the merged user to the repository and makes the saved values the new draft. Failures end in an
 * alert chosen by connectivity.
 */
package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.account.model.UserDTO
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.IOException

class AccountEditViewModel(
    private val userRepository: UserRepository2,
    private val savedStateHandle: SavedStateHandle,
    private val connectionCheck: ConnectivityChecker,
    private val contentResolver: ContentResolver,
) : ViewModel() {

    /**
     * Baseline that edits are compared against; it is replaced on each repository emission and
     * after a successful save.
     */
    private val draftState = MutableStateFlow(createInitialState())
    private val mutableUiState = MutableStateFlow(createInitialState())
    val uiState = mutableUiState.asStateFlow()

    // True while the edited state differs from the last known draft
    @OptIn(ExperimentalCoroutinesApi::class)
    val hasChanges: StateFlow<Boolean> = draftState.flatMapLatest { draft ->
        mutableUiState
            .map { current ->
                current.name != draft.name ||
                        current.lastName != draft.lastName ||
                        current.localImageUri != draft.localImageUri
            }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * Null until the repository first emits; while null the update methods ignore edits and save
     * skips the repository update.
     */
    private var user: UserDTO? = null

    init {
        viewModelScope.launch {
            // filterNotNull means a null user leaves the form as it is; each later emission resets
            // the draft and reapplies the saved edits.
            userRepository.userFlow().filterNotNull().collect { user ->
                this@AccountEditViewModel.user = user
                val snapshot = EditAccountUiState(
                    remoteImageUrl = user.avatarUrlString,
                    name = user.name,
                    lastName = user.surname,
                    email = user.email,
                )
                // The draft holds the plain repository values, so a restored edit counts as a
                // change: a saved name Anna over a repository name Ann makes hasChanges true.
                draftState.value = snapshot
                // Edits kept in SavedStateHandle are laid over the repository copy, so each
                // restored edit stays and the fields not edited come from the user
                mutableUiState.value = snapshot.copy(
                    name = savedStateHandle.get<String?>(KEY_NAME) ?: snapshot.name,
                    lastName = savedStateHandle.get<String?>(KEY_LAST_NAME) ?: snapshot.lastName,
                    localImageUri = savedStateHandle.get<String?>(KEY_IMAGE_URI)
                )
            }
        }
    }

    private fun updateState(update: EditAccountUiState.() -> EditAccountUiState) {
        mutableUiState.update(update)
    }

    fun resetStatus() {
        mutableUiState.update { it.copy(alert = null) }
    }

    fun getConnectionCheck() = connectionCheck

    /**
     * With no edits the callback runs at once; after a field changes, only CloseAlert is raised
     * and navigation is left to whoever handles that alert.
     */
    fun handleBack(onNavigateBack: () -> Unit) {
        if (hasChanges.value) {
            mutableUiState.update { it.copy(alert = EditAccountUiState.AccountAlert.CloseAlert) }
        } else {
            onNavigateBack()
        }
    }

    /**
     * Each update method returns null and does nothing until a user has loaded; otherwise it edits
     * the UI state, mirrors the value into SavedStateHandle and returns the loaded user.
     */
    fun updateLastName(lastName: String): UserDTO? {
        val user = user ?: return null
        updateState { copy(lastName = lastName) }
        savedStateHandle[KEY_LAST_NAME] = lastName
        return user
    }

    fun updateName(name: String): UserDTO? {
        val user = user ?: return null
        updateState { copy(name = name) }
        savedStateHandle[KEY_NAME] = name
        return user
    }

    fun updateProfileImage(uri: Uri): UserDTO? {
        val user = user ?: return null
        val uriString = uri.toString()
        updateState { copy(localImageUri = uriString) }
        savedStateHandle[KEY_IMAGE_URI] = uriString
        return user
    }

    @Throws(IOException::class)
    private fun readImage(imageUri: Uri): AvatarUpload? {
        // A missing type falls back to a wildcard image type, and a type without a known extension
        // gets jpg; image/png gives profile_image.png.
        val mime = contentResolver.getType(imageUri) ?: "image/*"
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "jpg"
        val filename = "profile_image.$ext"
        // Reads the whole file into memory; a null stream makes this return null, and save then
        // keeps the current avatar URL.
        val bytes = contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
        return bytes?.let { AvatarUpload(imageUri.toString(), filename, mime, it) }
    }

    fun save(onDone: () -> Unit) {
        viewModelScope.launch {
            // Any exception here, including one from onDone, leads to the alert branch below;
            // saving is cleared in both outcomes.
            val result = runCatching {
                mutableUiState.update { it.copy(saving = true) }
                val imageData = uiState.value.localImageUri?.let { Uri.parse(it) }?.let { readImage(it) }
                val remoteUrl = imageData?.let { userRepository.uploadAvatar(it) }
                user?.let { currentUser ->
                    val updatedUser = currentUser.copy(
                        name = uiState.value.name,
                        surname = uiState.value.lastName ?: "",
                        avatarUrlString = remoteUrl ?: currentUser.avatarUrlString
                    )
                    userRepository.updateUser(updatedUser)
                }
                // With the saved values as the draft, hasChanges turns false, so a later back
                // press navigates without an alert.
                draftState.value = uiState.value
                onDone()
            }
            mutableUiState.update { it.copy(saving = false) }
            if (result.isFailure) {
                if (!getConnectionCheck().isConnected())
                    mutableUiState.update { it.copy(alert = EditAccountUiState.AccountAlert.NoneAlert) }
                else
                    mutableUiState.update { it.copy(alert = EditAccountUiState.AccountAlert.GenericAlert()) }
            }
        }
    }

    /**
     * Used before the repository emits, holding restored edits or empty strings; both flows start
     * from this same value, so hasChanges starts false.
     */
    private fun createInitialState(): EditAccountUiState {
        val name = savedStateHandle.get<String?>(KEY_NAME) ?: ""
        val lastName = savedStateHandle.get<String?>(KEY_LAST_NAME) ?: ""
        val localUri = savedStateHandle.get<String?>(KEY_IMAGE_URI)
        return EditAccountUiState(
            remoteImageUrl = "",
            name = name,
            lastName = lastName,
            localImageUri = localUri
        )
    }

    private companion object {
        const val KEY_IMAGE_URI = "account_profile_image"
        const val KEY_LAST_NAME = "account_lastname"
        const val KEY_NAME = "account_name"
    }
}
