package utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Counts the weight of the user's positive actions. Once they add up to 100, the app asks for a
 * rating: the rate prompt's "should rate" flag and its time are set (the keys the rate prompt
 * manager reads), and the count starts again.
 */
public class ReviewPrompt {
    private static final String POINTS_KEY = "user_rate_points";
    private static final int POINTS_NEEDED = 100;

    private final SharedPreferences prefs;

    public ReviewPrompt(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private void addPoints(int points) {
        int total = prefs.getInt(POINTS_KEY, 0) + points;
        if (total >= POINTS_NEEDED) {
            prefs.edit()
                    .putInt(POINTS_KEY, 0)
                    .putBoolean("user_rate_should_rate", true)
                    .putLong("user_rate_should_rate_time", System.currentTimeMillis())
                    .apply();
        } else {
            prefs.edit().putInt(POINTS_KEY, total).apply();
        }
    }

    public void startReview(int points) {
        addPoints(points);
    }

    public void registerAction(int points) {
        addPoints(points);
    }

    public void trigger(int points) {
        addPoints(points);
    }

    public void prompt(int points) {
        addPoints(points);
    }

    /** A premium purchase: the app asks for a rating next. */
    public void onPremiumPurchased() {
        addPoints(POINTS_NEEDED);
    }
}
