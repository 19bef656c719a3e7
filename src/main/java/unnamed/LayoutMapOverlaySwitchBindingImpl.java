package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_map_overlay_switch; no code binds its views
 * through it.
 */
public class LayoutMapOverlaySwitchBindingImpl extends PlainDataBinding {
    public LayoutMapOverlaySwitchBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
