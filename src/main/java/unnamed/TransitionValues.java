package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * TransitionValues holds values captured for a View.
 */
@SuppressWarnings("WeakerAccess")
public class TransitionValues {

    /**
     * The View with these values
     */
    @SuppressWarnings("WeakerAccess")
    public View view;

    /**
     * The set of values tracked for this view
     */
    public final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * List of targets for this view.
     */
    final ArrayList targets = new ArrayList<>();

    /**
     * The only valid constructor is given a View
     */
    public TransitionValues(View view) {
        // view is public and not final; changing it, or values, after use as a hash key changes
        // hashCode.
        this.view = view;
    }

    /**
     * Two TransitionValues objects are equal if they are for the same view
     * object and contain the same data in their values map.
     */
    @Override
    public boolean equals(Object other) {
        // The view is compared by identity, the values map by content.
        return other instanceof TransitionValues && view == ((TransitionValues) other).view
                && values.equals(((TransitionValues) other).values);
    }

    @Override
    public int hashCode() {
        // Requires a non-null view. This matches equals, because equal objects share the view and
        // have equal maps.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }

}
