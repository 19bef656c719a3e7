/*
 * Stateless helpers that build a CredentialClient and a Play services SignInClient from a given
 * Context.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;

public abstract class SignInFactory {
   public static CredentialClient createClient(Context context) {
      return CredentialClient.create(context);
   }

   public static SignInClient getSignInClient(Context context) {
      return Identity.getSignInClient(context);
   }
}
