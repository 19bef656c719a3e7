package unnamed;

/**
 * Adds no members, so implementations need only what Tracker declares.
 */
public interface ExtendedTracker extends Tracker {}
