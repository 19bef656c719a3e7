package com.melvenix.fishingpoints.utils;

import android.content.Context;

import com.melvenix.fishingpoints.AppClass;

import unnamed.SaleManager;

/** The remote sale (a campaign with its code) as the older purchase screens ask for it. */
public class SaleCodeManager {

    private final SaleManager saleManager;

    public SaleCodeManager(Context context) {
        saleManager = ((AppClass) context.getApplicationContext()).getSaleManager();
    }

    public boolean isSaleCodeActive() {
        return saleManager.isCampaignActive();
    }

    public boolean hasSaleCode() {
        return isSaleCodeActive();
    }

    public String getSaleCode() {
        return saleManager.getCampaignCode();
    }

    /** The remote sale's notification was opened. */
    public void onSaleNotificationOpened() {
        saleManager.onRemoteSaleOpened();
    }

    public void markNotificationOpened() {
        onSaleNotificationOpened();
    }

    public void onNotificationOpened() {
        onSaleNotificationOpened();
    }
}
