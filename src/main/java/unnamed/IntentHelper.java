/*
 * Copies an Intent's data URI, action and MIME type into an IntentInfo.
 */
package unnamed;

import android.content.Intent;

abstract class IntentHelper {
    public static final IntentInfo toIntentData(Intent intent) {
        return new IntentInfo(intent.getData(), intent.getAction(), intent.getType());
    }
}
