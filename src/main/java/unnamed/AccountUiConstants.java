/*
 * Exposes one public static String holding a class name; the field is not final, so readers see
 * whatever value it currently has.
 */
package unnamed;

public abstract class AccountUiConstants {

  public static String GET_CREDENTIAL_SCREEN_CLASS_NAME =
      "com.example.fishingpoints.account.ui.b";
}
