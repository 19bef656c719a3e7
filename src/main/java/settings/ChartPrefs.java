package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * One-time hints and intro flags of the chart, forecast and tide screens, and the user type
 * names that analytics report.
 */
public class ChartPrefs {
    private final Context context;
    private final SharedPreferences prefs;

    public ChartPrefs(Context context) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /** Values are read on each call; kept for the callers that load first. */
    public void load() {
    }

    /** Marks the onboarding intro as done. */
    public void apply() {
        prefs.edit().putBoolean("settings_intro_done", true).apply();
    }

    public boolean shouldShowHelp() {
        return !prefs.getBoolean("settings_chart_help_dismissed", false);
    }

    public void dismissHelp() {
        prefs.edit().putBoolean("settings_chart_help_dismissed", true).apply();
    }

    public void markFirstIntroShown() {
        prefs.edit().putBoolean("settings_fa_intro_1", true).apply();
    }

    public void markSecondIntroShown() {
        prefs.edit().putBoolean("settings_fa_intro_2", true).apply();
    }

    public void markNotificationIntroShown() {
        prefs.edit().putBoolean("settings_fa_intro_notif", true).apply();
    }

    /** Premium bought on this install. */
    public boolean isPremiumSettings() {
        return new AppSettings(context).isPremiumActive();
    }

    public boolean isOfferPending() {
        return prefs.getBoolean("settings_offer_pending", false);
    }

    public boolean isTooltipShown() {
        return prefs.getBoolean("settings_tides_tooltip", false);
    }

    public void markTooltipShown() {
        prefs.edit().putBoolean("settings_tides_tooltip", true).apply();
    }

    public static String getUserType(boolean isBasicUser, boolean isAdvancedUser) {
        if (isAdvancedUser) return "advanced";
        if (isBasicUser) return "basic";
        return "free";
    }

    public static String userType(boolean hasBasicPlus, boolean hasAdFree, boolean hasMonthly, boolean hasYearly) {
        if (hasYearly) return "yearly";
        if (hasMonthly) return "monthly";
        if (hasAdFree) return "ad free";
        if (hasBasicPlus) return "basic plus";
        return "free";
    }
}
