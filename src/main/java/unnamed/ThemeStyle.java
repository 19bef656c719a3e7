package unnamed;

/** Written from its only user, ThemePair. */
public class ThemeStyle {
}
