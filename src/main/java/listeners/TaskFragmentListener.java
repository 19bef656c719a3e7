package listeners;

/** A screen that hosts the list screens' task fragments (delete, export); they report to it through their own callbacks. */
public interface TaskFragmentListener
{
    /** A task fragment of this screen was attached again (after recreation). */
    default void onTaskFragmentAttached() {}
}
