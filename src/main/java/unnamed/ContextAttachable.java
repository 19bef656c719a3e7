/*
 * Single-method contract for objects that are handed an Android Context through attach.
 */
package unnamed;

import android.content.Context;

public interface ContextAttachable {
  void attach(Context context);
}
