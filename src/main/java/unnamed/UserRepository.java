package unnamed;

import com.melvenix.fishingpoints.account.model.UserDTO;

import kotlin.coroutines.Continuation;

/**
 * Suspend functions called from Java: each returns Object, the result or a suspension marker.
 */
public interface UserRepository {
    Object getCurrentUser(Continuation<? super UserDTO> continuation);

    Object updateUser(UserDTO userDTO, Continuation<? super UserDTO> continuation);

    Object getUser(Continuation continuation);
}
