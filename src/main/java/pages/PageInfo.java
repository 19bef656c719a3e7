package pages;

/** Which screen a page is (the screens of the older lists name themselves so). */
public class PageInfo
{
    public enum PageType
    {
        UNKNOWN,
        LOCATION_LIST,
        CATCH_LIST
    }
}
