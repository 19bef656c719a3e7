/*
 * Stores the current user as one Gson JSON string under a single preferences key and reads it back
 * into a UserDTO.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvenix.fishingpoints.account.model.UserDTO

class UserPreferencesStore(context: Context) : BaseRepository2(context), UserRepository {
    override suspend fun getUser() = runAction(userPreferencesKey)

    override suspend fun updateUser(userDTO: UserDTO?) {
        submitAction(userPreferencesKey, Gson().toJson(userDTO))
    }

    override suspend fun getCurrentUser(): UserDTO? {
        val result =
            fetchAndApply(userPreferencesKey, String.emptyString())
        // An empty result, whether stored or the default passed above, means no user and returns
        // null without parsing.
        return if (result.isEmpty())
            null else
            Gson().fromJson(result, UserDTO::class.java)
    }

    companion object {
        private val userPreferencesKey = stringPreferencesKey("user_preferences_key")
    }
}
