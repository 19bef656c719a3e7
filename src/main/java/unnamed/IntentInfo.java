/*
 * Holds a data URI, an action string and a type string as one immutable value; the constructor
 * stores each argument as given, and each getter returns it unchanged, null included.
 */
package unnamed;

import android.net.Uri;

/** Written from its users, IntentHelper and IntentParserKt. */
public final class IntentInfo {
    private final Uri data;
    private final String action;
    private final String type;

    public IntentInfo(Uri data, String action, String type) {
        this.data = data;
        this.action = action;
        this.type = type;
    }

    public Uri getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }
}
