/*
 * Converts an Android Intent to an IntentInfo by delegating to IntentHelper.toIntentData.
 */
package unnamed;

import android.content.Intent;

public abstract class IntentParserKt {
    public static final IntentInfo parseIntent(Intent intent) {
        return IntentHelper.toIntentData(intent);
    }
}
