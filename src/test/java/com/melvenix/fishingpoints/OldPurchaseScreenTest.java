package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import fragments.BasicFragment;

/**
 * The old purchase screen ("/premium/old" links) with the store as it is here (its server offers no
 * products and answers unpaid): it says the products could not be loaded, a tap on the basic
 * plan's button ends in the no-product message without buying anything, and the user stays without
 * premium. Opened from the sale notification, closing it lands on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPurchaseScreenTest
{
    private PurchaseActivity3_plib open(Intent intent)
    {
        PurchaseActivity3_plib activity = Robolectric.buildActivity(PurchaseActivity3_plib.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent()
    {
        return new Intent(ApplicationProvider.getApplicationContext(), PurchaseActivity3_plib.class)
                .putExtra("SOURCE", "deeplink");
    }

    private static String messageOf(AlertDialog dialog)
    {
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void withoutAStoreTheBasicPlanCannotBeBought()
    {
        PurchaseActivity3_plib activity = open(intent());

        // The store's answer (no products, an error) comes from its own threads.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AlertDialog loadError = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(loadError);
        assertTrue(messageOf(loadError).startsWith(activity.getString(R.string.strPurchaseComplete_Error4)));
        loadError.dismiss();

        BasicFragment basic = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BasicFragment)
                basic = (BasicFragment) f;
        assertNotNull(basic);
        basic.requireView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog noProduct = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noProduct != loadError && noProduct.isShowing());
        assertTrue(messageOf(noProduct).startsWith(activity.getString(R.string.strPurchaseComplete_Error3)));
        assertFalse(((AppClass) activity.getApplication()).isPremium());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingItAfterTheSaleNotificationOpensTheMap()
    {
        PurchaseActivity3_plib activity = open(intent().setAction("LUBS"));

        activity.finish();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Maps.class.getName(), next.getComponent().getClassName());
    }
}
