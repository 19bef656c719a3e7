/*
 * Binds the landscape more-info layout, which declares no variables, so all its work happens in
 * the constructors. The public constructor collects the views in one pass over the tree, and the
 * private one hands them to the base class in slot order. The remaining overrides report nothing
 * to bind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;

import com.melvenix.fishingpoints.R;

/**
 * The data binding that DataBinderMapperImpl makes for layout-land/layout_more_info_pf11a3: each view with an id in its
 * slot of the base binding.
 */
public class LayoutMoreInfoPf11a3BindingLandImpl extends LayoutMoreInfoBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so adding
     * a view means a new index here and a larger count in the public constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button, 1);
        sViewsWithIds.put(R.id.buttonRow, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.subtitleText, 5);
        sViewsWithIds.put(R.id.detailText, 6);
    }

    public LayoutMoreInfoPf11a3BindingLandImpl(DataBindingComponent component, View root) {
        // The count 7 must exceed the highest slot, 6. A slot whose view is not found stays null
        // in the array mapBindings returns.
        this(component, root, mapBindings(component, root, 7, null, sViewsWithIds));
    }

    private LayoutMoreInfoPf11a3BindingLandImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (Button) bindings[1],
                (ConstraintLayout) bindings[0],
                (LinearLayout) bindings[2],
                (ImageView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Only schedules a rebind, and executeBindings is empty, so no view changes as a result.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
