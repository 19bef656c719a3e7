package com.melvenix.fishingpoints.other;

/**
 * Base of the injected screens whose Hilt base injects through injectActivity().
 */
public abstract class BaseAppActivity extends BaseActivity {

    /** Injection hook; the screen's Hilt base overrides it. */
    protected void injectActivity() {
    }
}
