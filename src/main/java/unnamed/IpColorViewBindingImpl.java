package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/ip_color_view; no code binds its views
 * through it.
 */
public class IpColorViewBindingImpl extends PlainDataBinding {
    public IpColorViewBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
