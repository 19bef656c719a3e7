/*
 * Builds an action template named ctsystem_openurl with one string argument, Android, which
 * defaults to empty. Its handler reads that argument and asks the in-app activity to open it. It
 * marks the action handled only when that call succeeds, and marks it completed in every case.
 */
package unnamed;

import kotlin.Unit;

public final class OpenUrlActions {
    public static final OpenUrlActions INSTANCE = new OpenUrlActions();

    private OpenUrlActions() {}

    public static void handleOpenUrl(com.clevertap.android.sdk.inapp.d inAppNotificationActivity, TemplateContext.ActionContext action) {
        String deepLink;
        String str = "Android";
        deepLink = action.getString(str);
        if (StringChecks.hasContent(deepLink)) {
            // A false result from the activity leaves the action unhandled, though it is still
            // completed below.
            if (com.clevertap.android.sdk.inapp.d.j(inAppNotificationActivity, deepLink, null, 2, null)) {
                action.markHandled();
            }
        }
        action.markCompleted();
    }

    public static Unit configureOpenUrlAction(com.clevertap.android.sdk.inapp.d inAppNotificationActivity, ActionTemplate.Builder actionBuilder) {
        actionBuilder.setEnabled(true);
        actionBuilder.setName("ctsystem_openurl");
        actionBuilder.addStringArgument("Android", "");
        actionBuilder.setActionHandler(action -> handleOpenUrl(inAppNotificationActivity, action));
        return Unit.INSTANCE;
    }

    public final ActionTemplate buildOpenUrlAction(com.clevertap.android.sdk.inapp.d activity) {
        return ConfigBuilders.build(true, actionBuilder -> configureOpenUrlAction(activity, actionBuilder));
    }
}
