/*
 * Wraps the layout_help_card layout, whose root is a HelpCard. bind casts the given view without a
 * child lookup, and both inflate overloads build the layout and hand it to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.HelpCard;

public final class LayoutHelpCardBinding implements ViewBinding {
  @NonNull
  private final HelpCard rootView;

  private LayoutHelpCardBinding(@NonNull HelpCard rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HelpCard getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHelpCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHelpCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only. Attaching happens below on request and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_help_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHelpCardBinding bind(@NonNull View rootView) {
    // A root of any other type throws a ClassCastException.
    return new LayoutHelpCardBinding((HelpCard) rootView);
  }
}
