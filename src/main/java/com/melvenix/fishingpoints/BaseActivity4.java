package com.melvenix.fishingpoints;

import android.os.Bundle;

import unnamed.SaleManager;

/**
 * Base of screens that share the app-wide managers of BaseActivity.
 */
public abstract class BaseActivity4 extends BaseActivity {

    /** The sale state that the premium offers show. */
    protected SaleManager premiumHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        premiumHelper = ((AppClass) getApplication()).getSaleManager();
        super.onCreate(savedInstanceState);
    }
}
