package com.melvenix.fishingpoints.drawer.ui;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DrawerItemState;

/** A drawer row bound to its state. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemViewTest {

    /** The row shows the title of the state it is bound to (it kept the text it had). */
    @Test
    public void rowBoundToAStateShowsItsTitle() {
        DrawerItemView row = new DrawerItemView(ApplicationProvider.getApplicationContext());
        row.setTitle("Tides");
        DrawerItemState weather = new DrawerItemState(null, DrawerItemState.ItemType.WEATHER, true);
        weather.setTitle("Weather");

        row.showState(weather);

        assertEquals("Weather", row.getText().toString());
    }
}
