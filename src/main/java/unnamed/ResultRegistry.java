/*
 * Wraps an insertion-ordered map that getEntries returns directly. requireEntry passes the value
 * for a request code, or null if absent, to Checks.ensure.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

public final class ResultRegistry {
    private final Map entries = new LinkedHashMap();

    public final Map getEntries() {
        return this.entries;
    }

    public final Unit requireEntry(int requestCode, String callerName) {
        Checks.ensure(this.entries.get(Integer.valueOf(requestCode)));
        return null;
    }
}
