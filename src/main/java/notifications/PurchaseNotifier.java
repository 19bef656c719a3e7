package notifications;

import android.app.NotificationManager;
import android.content.Context;

/** After a purchase, the sale notification (id 303030, the one the purchase screens cancel) goes. */
public final class PurchaseNotifier {

    private static final PurchaseNotifier INSTANCE = new PurchaseNotifier();
    private static final int SALE_NOTIFICATION_ID = 303030;

    private PurchaseNotifier() {
    }

    public static PurchaseNotifier get() {
        return INSTANCE;
    }

    public void dismissFor(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(SALE_NOTIFICATION_ID);
    }
}
