package com.melvenix.fishingpoints;

/**
 * Base of screens that share the app-wide managers of BaseActivity.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
