/*
 * Shares the okio.Okio logger and recognises AssertionErrors that carry the Android getsockname
 * failure message.
 */
package unnamed;

import java.util.logging.Logger;

import kotlin.text.StringsKt;

public abstract class OkioInternal {
   private static final Logger logger = Logger.getLogger("okio.Okio");

   public static final Logger getLogger() {
      return logger;
   }

   /**
    * True only when the error has a cause and a non-null message that passes the StringsKt.e0
    * check against "getsockname failed"; a null message gives false.
    */
   public static final boolean isAndroidGetsocknameError(AssertionError e) {
      if (e.getCause() != null) {
         String message = e.getMessage();
         if (message != null ? StringsKt.e0(message, "getsockname failed", false, 2, null) : false) {
            return true;
         }
      }
      return false;
   }
}
