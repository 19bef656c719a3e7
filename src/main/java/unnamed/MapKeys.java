package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public abstract class MapKeys {
    /**
     * Keeps keys whose value is neither hidden nor disabled and for which predicate returns true.
     * The map's iteration order is kept. Keys are cast to String.
     */
    public static final List filterKeys(final Map map, final Function1 predicate) {
        LinkedHashMap filtered = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            final EntryState value = (EntryState) entry.getValue();
            Boolean hidden;
            if (value != null) {
                hidden = value.isHidden();
            } else {
                hidden = null;
            }
            if (hidden != null && !hidden && !value.isDisabled()) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        Iterable set = filtered.keySet();
        ArrayList visibleKeys = new ArrayList();
        for (Object o : set) {
            final String s = (String)o;
            if (!((Boolean)predicate.invoke(s)).booleanValue()) continue;
            visibleKeys.add(o);
        }
        return visibleKeys;
    }
}
