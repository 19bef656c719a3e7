package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout-land/layout_more_info_pf11a1: the same
 * views as the portrait layout.
 */
public class LayoutMoreInfoPf11a1BindingLandImpl extends LayoutMoreInfoPf11a1BindingImpl {
    public LayoutMoreInfoPf11a1BindingLandImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
