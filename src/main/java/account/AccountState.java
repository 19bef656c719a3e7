package account;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;

import unnamed.SaleManager;

/** The sale as the purchase screen's toolbar shows it (a remote campaign or the regular sale). */
public class AccountState {

    private final SaleManager sales;
    private boolean sale;
    private boolean saleActive;

    public AccountState(Context context) {
        sales = ((AppClass) context.getApplicationContext()).getSaleManager();
    }

    public void load() {
        sale = sales.hasSale();
        saleActive = sales.isSaleActive();
    }

    public boolean hasSale() {
        return sale;
    }

    public boolean isSaleActive() {
        return saleActive;
    }
}
