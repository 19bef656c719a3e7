package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_more_info_pf11a1; no code binds its views
 * through it.
 */
public class LayoutMoreInfoPf11a1BindingImpl extends PlainDataBinding {
    public LayoutMoreInfoPf11a1BindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
