package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/listitem_about; no code binds its views
 * through it.
 */
public class ListitemAboutBindingImpl extends PlainDataBinding {
    public ListitemAboutBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
