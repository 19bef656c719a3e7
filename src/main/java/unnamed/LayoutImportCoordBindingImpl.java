package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/layout_import_coord; no code binds its views
 * through it.
 */
public class LayoutImportCoordBindingImpl extends PlainDataBinding {
    public LayoutImportCoordBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
