/*
 * Marker type that places a Quirk in the camera group without adding any members.
 */
package unnamed;

public interface CameraQuirkMarker extends Quirk {
}
