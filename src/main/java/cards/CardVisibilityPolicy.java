package cards;

import android.content.Context;

import settings.AppSettings;

/**
 * Whether the About screen shows its subscription card: only after a subscription was bought on
 * this install.
 */
public class CardVisibilityPolicy {
    private final AppSettings settings;

    public CardVisibilityPolicy(Context context) {
        settings = new AppSettings(context);
    }

    public boolean isVisible() {
        return settings.isPremiumActive();
    }
}
