package re;

/** Told when a place's catches changed. */
public interface CatchListener
{
    void onCatchListChanged();
}
