package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_map_water_overlay_switch; no code binds its views
 * through it.
 */
public class LayoutMapWaterOverlaySwitchBindingImpl extends PlainDataBinding {
    public LayoutMapWaterOverlaySwitchBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
