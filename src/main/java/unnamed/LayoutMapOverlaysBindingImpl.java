package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_map_overlays; no code binds its views
 * through it.
 */
public class LayoutMapOverlaysBindingImpl extends PlainDataBinding {
    public LayoutMapOverlaysBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
