package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/dialog_more_info20; no code binds its views
 * through it.
 */
public class DialogMoreInfo20BindingImpl extends PlainDataBinding {
    public DialogMoreInfo20BindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
