package com.melvenix.fishingpoints;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plain pages that show an action bar and nothing of the app's managers.
 */
public abstract class BaseActionBarActivity extends AppCompatActivity {
}
