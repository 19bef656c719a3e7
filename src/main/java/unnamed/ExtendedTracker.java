package unnamed;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Adds no members, so implementations need only what GeneratedComponentManager declares.
 */
public interface ExtendedTracker extends GeneratedComponentManager<Object> {}
