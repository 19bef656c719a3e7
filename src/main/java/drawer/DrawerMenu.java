package drawer;

/** The entries of the navigation drawer that a screen marks as its own. */
public class DrawerMenu {

    public enum Item {
        MARINEWEATHER
    }

    public enum Section {
        SOLUNAR
    }
}
