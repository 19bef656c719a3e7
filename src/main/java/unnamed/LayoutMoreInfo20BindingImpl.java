/*
 * Builds the data binding for layout_more_info20. A static table assigns each view id to a slot,
 * mapBindings fills a slot array from the view tree, and the constructor passes the slots, cast to
 * their view types, to the base binding. With no variables or observed fields, nothing is written
 * to the views after setup.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;

import com.melvenix.fishingpoints.R;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_more_info20: each view with an id in its
 * slot of the base binding.
 */
public class LayoutMoreInfo20BindingImpl extends MoreInfoBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        // Keys are view ids and values are slot indices 1 to 13. Slot 0 is not in the table and is
        // left for mapBindings to fill.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionButton, 1);
        sViewsWithIds.put(R.id.contentLayout, 2);
        sViewsWithIds.put(R.id.infoLayout, 3);
        sViewsWithIds.put(R.id.cardView, 4);
        sViewsWithIds.put(R.id.imageFrame, 5);
        sViewsWithIds.put(R.id.detailsLayout, 6);
        sViewsWithIds.put(R.id.primaryIcon, 7);
        sViewsWithIds.put(R.id.secondaryIcon, 8);
        sViewsWithIds.put(R.id.titleText, 9);
        sViewsWithIds.put(R.id.subtitleText, 10);
        sViewsWithIds.put(R.id.addressText, 11);
        sViewsWithIds.put(R.id.valueText, 12);
        sViewsWithIds.put(R.id.divider, 13);
    }

    public LayoutMoreInfo20BindingImpl(DataBindingComponent component, View root) {
        // The array size 14 is the highest slot, 13, plus one, so every index in the table fits.
        this(component, root, mapBindings(component, root, 14, null, sViewsWithIds));
    }

    private LayoutMoreInfo20BindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange never reacting.
        super(component, root, 0,
                (Button) bindings[1],
                (ConstraintLayout) bindings[2],
                (ConstraintLayout) bindings[3],
                (CardView) bindings[4],
                (FrameLayout) bindings[5],
                (LinearLayout) bindings[6],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[11],
                (TextView) bindings[12],
                (View) bindings[13]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Because executeBindings is empty, the rebind requested here runs without changing any
        // view.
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
        // Returning false for every id means no variable can be set on this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
