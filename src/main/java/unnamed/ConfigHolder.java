/*
 * Wraps one Settings instance that is fixed at construction.
 */
package unnamed;

public class ConfigHolder {
    private final Settings config;

    public ConfigHolder(Settings config) {
        this.config = config;
    }
}
