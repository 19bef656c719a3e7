package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/dialog_fragment_share_locations; no code binds its views
 * through it.
 */
public class DialogFragmentShareLocationsBindingImpl extends PlainDataBinding {
    public DialogFragmentShareLocationsBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
