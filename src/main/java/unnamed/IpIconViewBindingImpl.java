package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/ip_icon_view; no code binds its views
 * through it.
 */
public class IpIconViewBindingImpl extends PlainDataBinding {
    public IpIconViewBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
