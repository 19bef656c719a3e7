package com.melvenix.fishingpoints.custom.custom_bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melvenix.fishingpoints.R;

/**
 * Behavior of the app bar that belongs to the location details sheet. The bar stays hidden while
 * the sheet is hidden, collapsed or half open, and shows once the sheet's top reaches the bar's
 * bottom. Its toolbar carries the location name, the back arrow and the sheet's menu.
 */
public class MergedAppBarLayoutBehavior extends CoordinatorLayout.Behavior<View>
{
    private final Toolbar toolbar;

    public MergedAppBarLayoutBehavior(Toolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void setToolbarTitle(String title)
    {
        toolbar.setTitle(title);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener)
    {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener)
    {
        toolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency)
    {
        return dependency.getId() == R.id.locationDetailsBottomSheet;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency)
    {
        boolean show = dependency.getVisibility() == View.VISIBLE && dependency.getY() <= child.getHeight();
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        if (child.getVisibility() != visibility)
            child.setVisibility(visibility);
        return false;
    }
}
