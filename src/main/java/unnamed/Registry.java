package unnamed;

public interface Registry {
    /**
     * Registers the given entry.
     * @param handler entry to be registered.
     */
    void register(RegistryEntry handler);

    /**
     * Unregisters the given entry.
     * @param handler entry to be unregistered.
     */
    void unregister(RegistryEntry handler);

    /**
     * Returns the current entry.
     */
    RegistryEntry getCurrent();
}
