/*
 * Calendar decorator that puts a bitmap span on every day contained in a given collection. The
 * calendar asks shouldDecorate for each day, and for each match decorate adds a BitmapDaySpan
 * built from the stored bitmap and x/y offsets.
 */
package unnamed;

import android.graphics.Bitmap;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class BitmapDayDecorator implements DayViewDecorator {
    private final Bitmap bitmap;
    private final Collection enabledDays;
    private final float offsetX;
    private final float offsetY;

    public BitmapDayDecorator(float offsetX, Collection enabledDays, Bitmap bitmap, float offsetY) {
        this.offsetX = offsetX;
        this.enabledDays = enabledDays;
        this.bitmap = bitmap;
        this.offsetY = offsetY;
    }

    @Override
    public void decorate(DayViewFacade dayViewFacade) {
        // A null bitmap leaves matching days without any span.
        if (bitmap != null) {
            dayViewFacade.addSpan(new BitmapDaySpan(bitmap, this.offsetX, this.offsetY));
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matching goes through the collection's element equality, and the raw Collection accepts
        // any element type.
        return CollectionsKt.contains((Iterable) enabledDays, day);
    }
}
