package re;

/** The host of the places list's details: told when they open and close, and when a snackbar shows over them. */
public interface SheetListener
{
    void onDetailsExpanded();

    void onDetailsCollapsed();

    void onSnackbarShown();
}
