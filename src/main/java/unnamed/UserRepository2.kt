package unnamed

import com.melvenix.fishingpoints.account.model.UserDTO
import kotlinx.coroutines.flow.StateFlow

/** The signed-in user's account profile on the backend (UserAccountManager). */
interface UserRepository2 {
    fun isLoggedIn(): Boolean

    /** The last loaded user; null before a load and after [clear]. */
    fun userFlow(): StateFlow<UserDTO?>

    /** Loads the user, or serves the one loaded less than 30 seconds ago unless [forceRefresh]. */
    suspend fun getUser(forceRefresh: Boolean = false): UserDTO?

    suspend fun updateUser(user: UserDTO)

    /** Uploads the picture and returns its URL, or null when no upload URL was given. */
    suspend fun uploadAvatar(upload: AvatarUpload): String?

    suspend fun deleteAccount(): UserDTO?

    fun clear()
}
