package unnamed;

/** Written from its only user, ClusterRenderer. */
public class ClusterMarker {
}
