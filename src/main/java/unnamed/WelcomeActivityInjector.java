package unnamed;

import com.melvenix.fishingpoints.WelcomeActivity;

/**
 * Injects the welcome screen's fields; the activity component implements it.
 */
public interface WelcomeActivityInjector {
    void injectWelcomeActivity(WelcomeActivity activity);
}
