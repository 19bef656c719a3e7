package unnamed

import com.melvenix.fishingpoints.account.model.UserDTO

/**
 * The signed-in user's profile as kept on the device (UserPreferencesStore): the last one the
 * backend gave, read back when the backend can't be reached.
 */
interface UserRepository {
    /** The stored user; null when none is stored. */
    suspend fun getCurrentUser(): UserDTO?

    suspend fun updateUser(userDTO: UserDTO?)

    /** Forgets the stored user. */
    suspend fun getUser()
}
