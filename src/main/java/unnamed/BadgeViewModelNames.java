/*
 * Holds the badge view model's fully qualified class name in a non-final static string.
 */
package unnamed;

public abstract class BadgeViewModelNames {
    public static String BADGE_VIEW_MODEL_CLASS = "com.melvenix.fishingpoints.onboarding.ui.badges.BadgeViewModel";
}
