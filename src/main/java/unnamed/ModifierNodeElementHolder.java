package unnamed;

/**
 * A holder that can be disposed; SessionListener extends it and TimedCallback overrides its dispose().
 */
public interface ModifierNodeElementHolder {
    void dispose();
}
