package helpers;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;

/**
 * Compound drawable helpers for text views.
 */
public final class DrawableUtils
{
    private DrawableUtils()
    {
    }

    /**
     * Prepares the compound drawables on the given sides: each is mirrored in right-to-left
     * layouts when autoMirror is set, and tinted with tintColor unless it is null. Sides without
     * a drawable are left alone.
     */
    public static void applyDrawables(TextView textView, List<DrawableSide> sides, boolean autoMirror, Integer tintColor)
    {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (DrawableSide side : sides)
        {
            int index = side.ordinal();
            Drawable drawable = drawables[index];
            if (drawable == null)
                continue;
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setAutoMirrored(drawable, autoMirror);
            if (tintColor != null)
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintColor));
            drawables[index] = drawable;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
