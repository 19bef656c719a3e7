package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import account.UserSession;
import unnamed.AnalyticsManager;
import unnamed.AppSettingsStore;
import unnamed.SaleManager;

/**
 * Base of the app's screens: gives them the app-wide managers that the application holds.
 */
public abstract class BaseActivity extends com.melvenix.fishingpoints.other.BaseActivity {

    private UserSession userSession;

    private AppClass appClass() {
        return (AppClass) getApplication();
    }

    protected AnalyticsManager analytics() {
        return appClass().analyticsManager;
    }

    protected SaleManager saleManager() {
        return appClass().saleManager;
    }

    protected PurchaseManager purchaseManager() {
        return appClass().purchaseManager;
    }

    protected AppSettingsStore getAppSettings() {
        return appClass().appSettingsStore;
    }

    protected FishingDataManager databaseManager() {
        return FishingDataManager.getInstance(getApplicationContext());
    }

    protected UserSession userSession() {
        if (userSession == null) {
            userSession = new UserSession(getApplicationContext());
        }
        return userSession;
    }
}
