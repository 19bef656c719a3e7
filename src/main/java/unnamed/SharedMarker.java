/*
 * Marker interface that declares nothing beyond what BaseMarker declares.
 */
package unnamed;

public interface SharedMarker extends BaseMarker {
}
