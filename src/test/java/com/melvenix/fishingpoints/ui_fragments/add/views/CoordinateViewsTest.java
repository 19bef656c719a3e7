/*
 * Builds the two coordinate entry views directly in a bare Robolectric activity, fills their
 * EditTexts by id, and checks what getCoordinates() returns. Degrees, minutes and seconds are
 * combined into decimal degrees, while a non-numeric or empty field yields null.
 */
package com.melvenix.fishingpoints.ui_fragments.add.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coordinate entry views of the add-location screen read what the user types. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateViewsTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh activity to act
     * as the views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the text directly without key events; the tests expect getCoordinates() to read
     * whatever the field holds at that moment.
     */
    private static void type(android.view.View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void typedDegreesMinutesSecondsGiveThePosition() {
        DegreesMinutesSecondsCoordinateView view = new DegreesMinutesSecondsCoordinateView(
                activity, Robolectric.buildAttributeSet().build(), 0);
        type(view, R.id.etLatitudeDegreesDeg, "46");
        type(view, R.id.etLatitudeDegreesMin, "3");
        // The comma is expected to act as a decimal separator: 46 + 3/60 + 25.5/3600 = 46 + 0.05 +
        // 0.0070833 = 46.0570833.
        type(view, R.id.etLatitudeDegreesSec, "25,5");
        type(view, R.id.etLongitudeDegreesDeg, "-13");
        // The expected -13.5 means that the sign of the degrees also applies to the minutes: -(13
        // + 30/60), not -13 + 0.5 = -12.5.
        type(view, R.id.etLongitudeDegreesMin, "30");
        type(view, R.id.etLongitudeDegreesSec, "0");

        LatLng position = view.getCoordinates();
        assertNotNull(position);
        assertEquals(46.0570833, position.latitude, 1e-5);
        assertEquals(-13.5, position.longitude, 1e-5);

        // Shown again in the same form after a round trip.
        view.setCoordinates(position);
        assertEquals("46", ((EditText) view.findViewById(R.id.etLatitudeDegreesDeg)).getText().toString());
    }

    @Test
    public void typedTextThatIsNoCoordinateGivesNoPosition() {
        DegreesMinutesSecondsCoordinateView view = new DegreesMinutesSecondsCoordinateView(
                activity, Robolectric.buildAttributeSet().build(), 0);
        type(view, R.id.etLatitudeDegreesDeg, "46");
        // A single non-numeric field is enough to make the whole position null.
        type(view, R.id.etLatitudeDegreesMin, "three");
        type(view, R.id.etLatitudeDegreesSec, "0");
        type(view, R.id.etLongitudeDegreesDeg, "13");
        type(view, R.id.etLongitudeDegreesMin, "30");
        type(view, R.id.etLongitudeDegreesSec, "0");
        assertNull(view.getCoordinates());

        DecimalDegreesCoordinateView decimal = new DecimalDegreesCoordinateView(
                activity, Robolectric.buildAttributeSet().build(), 0);
        type(decimal, R.id.etLatitude, "27.9596");
        // An empty longitude gives null; once the field is typed, the next call returns the
        // position, so nothing is cached.
        type(decimal, R.id.etLongitude, "");
        assertNull(decimal.getCoordinates());
        type(decimal, R.id.etLongitude, "-82.4572");
        assertEquals(-82.4572, decimal.getCoordinates().longitude, 1e-4);
    }
}
