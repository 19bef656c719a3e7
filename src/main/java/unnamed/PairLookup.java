/*
 * Reads a key from a Preferences snapshot and falls back to the default when it is unset;
 * getClass() throws on a null snapshot or key.
 */
package unnamed;

import androidx.datastore.preferences.core.Preferences;

public abstract class PairLookup {
    public static final Object getOrDefault(final Preferences thisRef, final Preferences.Key key, final Object defaultValue) {
        thisRef.getClass();
        key.getClass();
        final Object value = thisRef.get(key);
        return value == null ? defaultValue : value;
    }

}
