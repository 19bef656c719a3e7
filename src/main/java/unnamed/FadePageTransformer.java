/*
 * Sets each ViewPager page's alpha to one minus its absolute offset, so a centred page is opaque
 * and pages a full page away vanish.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer
{

	@Override
    public void transformPage(View page, float position)
	{

		// Example: position -0.25 gives alpha 0.75, and position 1.0 or beyond gives 0.
		if (position <= -1.0F || position >= 1.0F) {
            page.setAlpha(0.0F);
        } else if( position == 0.0F ) {
			page.setAlpha(1.0F);
		} else {
			// position is between -1.0F & 0.0F OR 0.0F & 1.0F
            page.setAlpha(1.0F - Math.abs(position));
		}
	}
}
