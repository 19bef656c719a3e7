package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_more_info20_fish; no code binds its views
 * through it.
 */
public class LayoutMoreInfo20FishBindingImpl extends PlainDataBinding {
    public LayoutMoreInfo20FishBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
