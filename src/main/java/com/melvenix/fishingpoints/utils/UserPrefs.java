package com.melvenix.fishingpoints.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import settings.AppSettings;

/**
 * The app's settings as the first purchase screen reads them: its product groups, the sale and
 * the user's history.
 */
public class UserPrefs extends AppSettings {

    /** The yearly products whose prices the first purchase screen asks for: default, promo and test groups. */
    public static final String[] SKUS_A = {SkuProvider.DEFAULT_YEARLY_SKU};
    public static final String[] SKUS_B = {SkuProvider.PROMO_YEARLY_SKU};
    public static final String[] SKUS_C = {PurchasePrefs.BASIC_SKU};
    public static final String[] SKUS_D = {PurchasePrefs.ADVANCED_SKU};

    private final SharedPreferences prefs;

    public UserPrefs(Context context) {
        super(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Part of the store key kept in this class; the key is not in this source tree. */
    public static String getUserKey() {
        return "";
    }

    /** The user has opened the purchase screen before. */
    public boolean isReturningUser() {
        return getViewCount() > 1;
    }

    /** The user has used the app for more than one session. */
    public boolean isExistingUser() {
        return getSessionCount() > 1;
    }

    /** Counts a purchase made on the purchase screen. */
    public void recordPurchase() {
        prefs.edit().putInt("settings_purchase_cnt", prefs.getInt("settings_purchase_cnt", 0) + 1).apply();
    }

    public boolean isSaleActive() {
        return hasRegularSale();
    }

    public int getSaleDaysLeft() {
        return getRegularSaleDaysLeft();
    }

    public void clearSale() {
        clearRegularSale();
    }
}
