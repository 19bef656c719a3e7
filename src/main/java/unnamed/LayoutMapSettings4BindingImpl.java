package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_map_settings4; no code binds its views
 * through it.
 */
public class LayoutMapSettings4BindingImpl extends PlainDataBinding {
    public LayoutMapSettings4BindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
