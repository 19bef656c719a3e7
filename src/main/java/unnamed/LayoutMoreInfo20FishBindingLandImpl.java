package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout-land/layout_more_info20_fish; no code binds its views
 * through it.
 */
public class LayoutMoreInfo20FishBindingLandImpl extends PlainDataBinding {
    public LayoutMoreInfo20FishBindingLandImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
