/*
 * Sends feedback from an Activity as an email. sendFeedbackReport collects the device model, the
 * OS release and SDK level, the signed-in user's id, and the Play services version and
 * availability. It then builds a subject from the feedback type and from application and settings
 * flags, and passes subject and body to sendEmail. sendEmail fires a mailto intent and does
 * nothing when no app can take it. configureSystemBars separately makes the system bars visible on
 * an Activity's window.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseUser;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.other.BaseActivity;
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackType;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class FeedbackHelper {

    static public final void configureSystemBars(Activity controller) {
        // getClass() only forces a NullPointerException here when controller is null, before the
        // window is touched.
        controller.getClass();
        WindowInsetsControllerCompat controller3 = new WindowInsetsControllerCompat(controller.getWindow(), controller.getWindow().getDecorView());
        // Shows both the status and navigation bars through a controller bound to the window's
        // decor view.
        controller3.show(WindowInsetsCompat.Type.systemBars());
    }

    //----- SEND EMAIL -----
    public static final void sendEmail(Activity activity, String subject, String notice) {
        activity.getClass();
        // ACTION_SENDTO with a bare mailto: URI restricts handlers to email apps; the recipient,
        // subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

        String[] email = new String[1];
        email[0] = "support@feedback.example";
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, notice);
        // If no app can handle the intent, the exception is swallowed and the call silently sends
        // nothing.
        try {
            activity.startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex) {
        }
    }


    public static final void sendFeedbackReport(BaseActivity activity, FeedbackType type) {
        activity.getClass();
        type.getClass();
        String GMS_PACKAGE = "com.google.android.gms";
        // Stays "-1" when the Play services package is not installed, because
        // NameNotFoundException is ignored.
        String sGMSVersion="-1";
        try {
            sGMSVersion = activity.getPackageManager().getPackageInfo(GMS_PACKAGE, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        GoogleApiAvailability oAPI = GoogleApiAvailability.getInstance();
        oAPI.getClass();

        int iCheckPlay = oAPI.isGooglePlayServicesAvailable(activity.getBaseContext());
        // Only ConnectionResult.SUCCESS counts as available; any other result code is written into
        // the report below.
        boolean bAvailable = iCheckPlay == ConnectionResult.SUCCESS;

        FirebaseUser user = activity.getAuthManager().getCurrentUser();
        String sUserID = null;
        if (user != null)
            sUserID = user.getUid();


        String sInfo = "";

        // A "." is appended to the subject when any of these settings is on
        String sBuild = activity.getSettings().isDeveloperMode() || activity.getSettings().isTester() || activity.getSettings().isBetaTester() ? "." : "";
        sInfo += "Device: " + Build.MODEL + " (" + Build.MANUFACTURER + " "+ Build.DEVICE +")\n";
        sInfo += "System: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n";
        // A signed-out user shows as "ID: /".
        sInfo += "ID: " + (sUserID == null ? "/" : sUserID) + "\n";
        // For example, version "-1" with a result code of 2 gives "Play Services Version: -1 false
        // 2"; when available, the code is left off.
        sInfo += "Play Services Version: " + sGMSVersion + " " + bAvailable + (bAvailable ? "" : " " + String.valueOf(iCheckPlay)) + "\n\n";
        sInfo += "Your Feedback (English): \n";


        // Each of the three handled types overwrites this value; any other type goes to the
        // default branch and returns without sending an email.
        String sType= "Problem Report (4.8.2)";
        switch (type)
        {
            case ProblemReport: sType = "Problem Report (4.8.2)"; break;
            case FeatureRequest: sType = "Feature Request"; break;
            case RatingFeedback: sType = "Feedback"; break;
            default:
                Assertions.throwNoWhenBranchMatched();
                return;
        }

        final Application mApp = activity.getApplication();
        // The suffix checks run only when the application is an AppClass, and the first flag that
        // is true wins, so at most one suffix is added.
        final AppClass mAppClass = mApp instanceof AppClass ? (AppClass) mApp : null;

        if (mAppClass != null && mAppClass.isBa())
            sType += " p Ba";
        else if (mAppClass != null && mAppClass.isAd())
            sType += " p Ad";
        else if (mAppClass != null && mAppClass.isMo())
            sType += " p Mo";
        else if (mAppClass != null && mAppClass.isYe())
            sType += " p Ye";


        // For example, a FeatureRequest from a tester with isBa() true gets the subject "Fishing
        // Points Android Feature Request p Ba." and an empty body; the other types get the device
        // info as the body.
        FeedbackHelper.sendEmail(activity, "Fishing Points Android " + sType + sBuild, type == FeedbackType.FeatureRequest ? "" : sInfo);
    }
}
