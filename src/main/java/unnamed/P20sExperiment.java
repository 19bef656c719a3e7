/*
 * Runs a paywall experiment that prompts users who are past 20 sessions, have not yet seen the
 * prompt and lack access for the screen. maybePrompt logs an exposure event, asks shouldPrompt,
 * marks the prompt as shown in preferences and posts showDialog one second later. Each method that
 * needs preferences creates them lazily from the context. The flag stored under shownKey keeps the
 * prompt from repeating.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.melvenix.fishingpoints.AppClass;

public final class P20sExperiment extends BaseExperiment {
   public static final int experimentVersion;
   private final String shownKey = "exp_p20s_shown";

   static {
      experimentVersion = BaseExperiment.BASE_VERSION;
   }

   public P20sExperiment(Context context) {
      super(context, "exp_p20s");
   }

   public static void showDialog(androidx.fragment.app.p activity, String source, SuperwallManager paywallManager) {
      if (activity != null && source != null) {
         PaywallPresenter.showPaywall(PaywallPresenter.instance, paywallManager, activity, source, "p20s", null, null, false, null, null, null, 1008, null);
      }

   }

   private final boolean shouldShow(AdScreen screen) {
      if (this.getContext() == null) {
         return false;
      } else if (this.isDisabled()) {
         return false;
      } else {
         if (this.getPreferences() == null) {
            this.setPreferences(new AppPreferences(this.getContext()));
         }

         AppPreferences preferences = this.getPreferences();
         preferences.getClass();
         int sessionCount = preferences.getSessionCount();
         Context context = this.getContext();
         context.getClass();
         Context appContext = context.getApplicationContext();
         appContext.getClass();
         boolean allowed;
         // The application object must be an AppClass; an ALLOW verdict means the user already has
         // access, so no prompt is shown.
         if (((AppClass)appContext).accessManager.checkAccess(screen) == EligibilityResult.ALLOW) {
            allowed = true;
         } else {
            allowed = false;
         }

         boolean result;
         // The count must be strictly above 20: a count of 21 qualifies and 20 does not.
         if (sessionCount > 20 && !this.wasShown() && !allowed) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   private final void markShown() {
      if (this.getPreferences() == null) {
         this.setPreferences(new AppPreferences(this.getContext()));
      }

      AppPreferences preferences = this.getPreferences();
      preferences.getClass();
      preferences.setFlagTrue(this.shownKey);
   }

   private final boolean shouldPrompt(AdScreen screen) {
      if (!this.shouldShow(screen)) {
         return false;
      } else if (this.isActive()) {
         return this.isInVariant();
      } else {
         boolean result;
         if (this.isEligible()) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   private final boolean wasShown() {
      if (this.getPreferences() == null) {
         this.setPreferences(new AppPreferences(this.getContext()));
      }

      AppPreferences preferences = this.getPreferences();
      preferences.getClass();
      return preferences.getFlag(this.shownKey);
   }

   public final void maybePrompt(androidx.fragment.app.p activity, String source, AdScreen screen, SuperwallManager paywallManager) {
      paywallManager.getClass();
      // Logged before the variant check, so qualifying users in both groups are recorded.
      if (this.isActive() && this.shouldShow(screen)) {
         EventLogger.Companion.setString(this.getEventName(), this.getEventValue());
      }

      if (this.shouldPrompt(screen)) {
         // Marked before the delayed post, so a second call within the delay does not prompt
         // again.
         this.markShown();
         (new Handler()).postDelayed(() -> {
            showDialog(activity, source, paywallManager);
         }, 1000L);
      }

   }

   @Override
   public boolean isEligible() {
      return super.isEligible();
   }
}
