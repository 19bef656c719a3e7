/*
 * Builds the data binding for layout_more_info_pf11a1 by finding each view under root with
 * findViewById instead of a slot table, then handing them to the base binding. With no variables,
 * observed fields or binding logic, this binding never updates the views.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.melvenix.fishingpoints.R;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_more_info_pf11a1: the
 * MoreInfoItemBinding of that layout, with its views found by id. The layout binds no expressions.
 */
public class LayoutMoreInfoPf11a1BindingImpl extends MoreInfoItemBinding {
    public LayoutMoreInfoPf11a1BindingImpl(DataBindingComponent component, View root) {
        // An id absent from the layout yields null, which reaches the base constructor as is.
        super(component, root, 0, root.findViewById(R.id.purchaseButton), root.findViewById(R.id.rootLayout),
                root.findViewById(R.id.featuresContainer), root.findViewById(R.id.premiumTickOne),
                root.findViewById(R.id.premiumTickTwo), root.findViewById(R.id.premiumTickThree),
                root.findViewById(R.id.iconImage), root.findViewById(R.id.footerLayout),
                root.findViewById(R.id.titleText), root.findViewById(R.id.subtitleText));
        // The root's tag is cleared before setRootTag records this binding on the root.
        root.setTag(null);
        setRootTag(root);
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
