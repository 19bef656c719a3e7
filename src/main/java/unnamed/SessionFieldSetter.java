/*
 * Writes a LoaderHolder straight into a fragment's mapTypeManager field from outside the fragment.
 */
package unnamed;

// Setter-only accessor for WaterStationMapFragment
public abstract class SessionFieldSetter {
    public static void setHolderValue(WaterStationMapFragment fragment, LoaderHolder value) {
        fragment.mapTypeManager = value;
    }
}
