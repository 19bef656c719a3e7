package unnamed;

/** Written from its users, SharedInstances2 and SharedInstances4. */
public class SharedInstance {
}
