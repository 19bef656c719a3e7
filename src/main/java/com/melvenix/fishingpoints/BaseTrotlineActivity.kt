package com.melvenix.fishingpoints

/**
 * Base of screens that share the app-wide managers of BaseActivity.
 */
abstract class BaseTrotlineActivity : BaseActivity()
