package unnamed;

public abstract class ProviderHolder {
    /**
     * Single shared Provider, created when this class is first loaded.
     */
    public static final Provider INSTANCE = new Provider();
}
