/*
 * Binds the views of an icon-picker layout for data binding. A static table gives each view id a
 * slot index, mapBindings fills a 21-slot array from the root view, and the private constructor
 * passes those views to the superclass in the superclass's own parameter order. The layout has no
 * variables, so a rebind only clears the dirty flag. invalidateAll sets the flag and requests a
 * rebind, and hasPendingBindings reports whether the flag is set. Every access to the flag happens
 * under the instance lock.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.AnimateScrollView;
import com.melvenix.fishingpoints.species.ui.views.FP_GridLinearLayout;

public class IconSelectionBinding extends IpPickerFragmentBinding {
    /**
     * Maps view ids to slots 1 to 20; slot 0 holds the root ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.pbLoading, 2);
        sViewsWithIds.put(R.id.clTopContainer, 3);
        sViewsWithIds.put(R.id.tvIconColorTitle, 4);
        sViewsWithIds.put(R.id.ivIconPreview, 5);
        sViewsWithIds.put(R.id.clIconColorContainer, 6);
        sViewsWithIds.put(R.id.llColors1, 7);
        sViewsWithIds.put(R.id.llColors2, 8);
        sViewsWithIds.put(R.id.tvSelectedIconName, 9);
        sViewsWithIds.put(R.id.vDivider, 10);
        sViewsWithIds.put(R.id.svIcons, 11);
        sViewsWithIds.put(R.id.clIconsContainer, 12);
        sViewsWithIds.put(R.id.tvFishing, 13);
        sViewsWithIds.put(R.id.glFishing, 14);
        sViewsWithIds.put(R.id.tvStructures, 15);
        sViewsWithIds.put(R.id.glStructures, 16);
        sViewsWithIds.put(R.id.tvNautical, 17);
        sViewsWithIds.put(R.id.glNautical, 18);
        sViewsWithIds.put(R.id.tvOther, 19);
        sViewsWithIds.put(R.id.glOther, 20);
    }

    private IconSelectionBinding(DataBindingComponent component, View root, Object[] bindings) {
        // The superclass takes the views in its own parameter order, not slot order, so each cast
        // picks its slot by looking up sViewsWithIds; for example, bindings[14] is glFishing and
        // bindings[10] is vDivider.
        super(component, root, 0
                , (ConstraintLayout) bindings[6]
                , (ConstraintLayout) bindings[12]
                , (ConstraintLayout) bindings[3]
                , (FP_GridLinearLayout) bindings[14]
                , (FP_GridLinearLayout) bindings[18]
                , (FP_GridLinearLayout) bindings[20]
                , (FP_GridLinearLayout) bindings[16]
                , (ImageView) bindings[5]
                , (LinearLayoutCompat) bindings[7]
                , (LinearLayoutCompat) bindings[8]
                , (ProgressBar) bindings[2]
                , (AnimateScrollView) bindings[11]
                , (Toolbar) bindings[1]
                , (TextView) bindings[13]
                , (TextView) bindings[4]
                , (TextView) bindings[17]
                , (TextView) bindings[19]
                , (TextView) bindings[9]
                , (TextView) bindings[15]
                , (View) bindings[10]
        );
        // -1 marks every bit dirty until invalidateAll below narrows the flag to 1.
        dirtyFlags = -1L;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Ties this binding to the root view after the root layout's own tag has been cleared.
        setRootTag(root);
        // Requests the first rebind, so the binding starts out pending.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no variables or expressions to apply, a rebind has nothing to write and only
            // marks the binding clean.
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending, including the -1 set in the constructor.
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // Called after the lock is released; the rebind it schedules runs executeBindings, which
        // clears the flag set here.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    public IconSelectionBinding(DataBindingComponent component, View root) {
        // 21 slots: the root at slot 0 plus the 20 ids in sViewsWithIds.
        this(component, root, ViewDataBinding.mapBindings(component, root, 21, null, sViewsWithIds));
    }
}
