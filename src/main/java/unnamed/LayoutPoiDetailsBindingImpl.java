/*
 * Binds the point-of-interest details layout, which declares no variables. The public constructor
 * gathers the views by id in one pass over the tree, and the private constructor passes them in
 * slot order to the base class. Every update hook then either does nothing or returns false.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.databinding.DataBindingComponent;

import com.melvenix.fishingpoints.R;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_poi_details: each view with an id in its
 * slot of the base binding.
 */
public class LayoutPoiDetailsBindingImpl extends LayoutPoiDetailsBinding {
    /**
     * Holds slots 1 to 9, one per id. The constructor's count of 10 covers these plus slot 0, the
     * root, which the private constructor casts to ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photoView, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.titleText, 6);
        sViewsWithIds.put(R.id.subtitleText, 7);
        sViewsWithIds.put(R.id.addressText, 8);
        sViewsWithIds.put(R.id.detailsText, 9);
    }

    public LayoutPoiDetailsBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 10, null, sViewsWithIds));
    }

    private LayoutPoiDetailsBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The argument order must match the base constructor's parameters. A view whose type
        // differs from its cast throws ClassCastException here, while an empty slot passes through
        // as null.
        super(component, root, 0,
                (ConstraintLayout) bindings[0],
                (ImageView) bindings[1],
                (LinearLayout) bindings[2],
                (NestedScrollView) bindings[3],
                (ProgressBar) bindings[4],
                (View) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[8],
                (TextView) bindings[9]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With no variables, nothing can be pending, even right after invalidateAll.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so a caller that tries to set one gets false and the views
        // stay as they are.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
