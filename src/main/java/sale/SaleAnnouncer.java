package sale;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;

/** After a purchase the running sale is over for this user: its discount counts as used. */
public class SaleAnnouncer {

    public void announce(Context context) {
        ((AppClass) context.getApplicationContext()).getSaleManager().markApplied();
    }
}
