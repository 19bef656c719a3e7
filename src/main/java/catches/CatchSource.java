package catches;

/**
 * Where a catch was recorded.
 */
public final class CatchSource
{
    private CatchSource()
    {
    }

    public enum Kind
    {
        /** Added while a trolling path was being recorded. */
        TROLLING
    }
}
