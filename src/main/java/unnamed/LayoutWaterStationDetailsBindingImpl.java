package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_water_station_details; no code binds its views
 * through it.
 */
public class LayoutWaterStationDetailsBindingImpl extends PlainDataBinding {
    public LayoutWaterStationDetailsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
