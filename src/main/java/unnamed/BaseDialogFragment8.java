package unnamed;

import androidx.fragment.app.DialogFragment;

/** Base of ShareDialogFragment, which injects nothing: a plain dialog fragment. */
public abstract class BaseDialogFragment8 extends DialogFragment {
}
