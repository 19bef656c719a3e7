/*
 * Reports whether the current user is unlocked by calling UserManager.isUserUnlocked, a method
 * available from API 24, through the nested helper.
 */
package unnamed;

import android.content.Context;
import android.os.UserManager;

public abstract class UserManagerCompat {
    public static boolean isUserUnlocked2(Context context) {
        return Api24Impl.isUserUnlocked3(context);
    }

    abstract static class Api24Impl {
        static boolean isUserUnlocked3(Context context) {
            UserManager um = context.getSystemService(UserManager.class);
            return um.isUserUnlocked();
        }
    }
}
