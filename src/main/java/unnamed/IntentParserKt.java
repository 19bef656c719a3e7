package unnamed;

import android.content.Intent;

public abstract class IntentParserKt {
    /**
     * Delegates entirely to IntentHelper.toIntentData.
     */
    public static final IntentData parseIntent(Intent intent) {
        return IntentHelper.toIntentData(intent);
    }
}
