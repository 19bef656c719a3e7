/*
 * Checks that AppPreferences reads the country from the configured locale: the language qualifier
 * is switched on the shared Robolectric runtime, and the same context is queried after each
 * switch.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's first language tells the app which country's users it serves. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void hindiCountsAsIndiaAndIndonesianAsIndonesia() {
        Context context = ApplicationProvider.getApplicationContext();

        // setQualifiers changes the configuration the existing context reports, so no new context
        // is needed; "in" is Java's legacy code for Indonesian.
        RuntimeEnvironment.setQualifiers("hi");
        assertTrue(AppPreferences.isIndiaLocale(context));
        assertFalse(AppPreferences.isIndonesiaLocale(context));

        RuntimeEnvironment.setQualifiers("in");
        assertTrue(AppPreferences.isIndonesiaLocale(context));
        assertFalse(AppPreferences.isIndiaLocale(context));
    }
}
