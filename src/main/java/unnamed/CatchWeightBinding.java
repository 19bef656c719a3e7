/*
 * Binds the catch_weight layout's toolbar, kilogram and gram inputs and their labels to typed
 * fields. inflate inflates the layout without attaching it, adds it to the parent only on request,
 * and passes the root to bind. bind looks up the five ids in order and throws with the first
 * missing id's resource name. The root must be a LinearLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class CatchWeightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText kilogramsInput;

  @NonNull
  public final TextView kilogramsLabel;

  @NonNull
  public final EditText gramsInput;

  @NonNull
  public final TextView gramsLabel;

  /**
   * Only bind calls this, after all five views are found, so every public field is non-null.
   */
  private CatchWeightBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull EditText kilogramsInput, @NonNull TextView kilogramsLabel, @NonNull EditText gramsInput, @NonNull TextView gramsLabel) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.kilogramsInput = kilogramsInput;
    this.kilogramsLabel = kilogramsLabel;
    this.gramsInput = gramsInput;
    this.gramsLabel = gramsLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatchWeightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatchWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still passing the parent keeps the XML layout params and returns the
    // layout root. A null parent with attachToParent true throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.catch_weight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatchWeightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the lookup in progress, so a break reports the exact view that is missing. Lookups
    // search only the root's descendants.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.kilogramsInput;
      EditText kilogramsInput = ViewBindings.findChildViewById(rootView, id);
      if (kilogramsInput == null) {
        break missingId;
      }

      id = R.id.kilogramsLabel;
      TextView kilogramsLabel = ViewBindings.findChildViewById(rootView, id);
      if (kilogramsLabel == null) {
        break missingId;
      }

      id = R.id.gramsInput;
      EditText gramsInput = ViewBindings.findChildViewById(rootView, id);
      if (gramsInput == null) {
        break missingId;
      }

      id = R.id.gramsLabel;
      TextView gramsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gramsLabel == null) {
        break missingId;
      }

      // The root is cast only after all five views are found, so a root that is not a LinearLayout
      // throws a ClassCastException here.
      return new CatchWeightBinding((LinearLayout) rootView, toolbar, kilogramsInput, kilogramsLabel, gramsInput, gramsLabel);
    }
    // The error message uses the full resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
