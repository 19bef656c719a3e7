package listeners;

/** A screen whose bars take the app's colours, or plain grey while items are selected. */
public interface ColorModeListener
{
    void applyPrimaryColors();

    void applyPlainColors();
}
