package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_map_poi_group_overlay_switch; no code binds its views
 * through it.
 */
public class LayoutMapPoiGroupOverlaySwitchBindingImpl extends PlainDataBinding {
    public LayoutMapPoiGroupOverlaySwitchBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
