package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding that DataBinderMapperImpl makes for layout/dialog_fragment_share_type2; no code binds its views
 * through it.
 */
public class DialogFragmentShareType2BindingImpl extends PlainDataBinding {
    public DialogFragmentShareType2BindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
