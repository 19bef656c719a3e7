/*
 * Holds typed references to the views of layout_import_coord: a text field with a search button, a
 * searching section with a progress bar, a recognized section with latitude, longitude and a fill
 * button, and an error text. The inflate methods inflate the layout and then call bind. bind looks
 * up every required view and returns a binding only when all of them exist; otherwise it throws,
 * naming the first one missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class CoordinateImportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final EditText etText;

  @NonNull
  public final Button bSearch;

  @NonNull
  public final ConstraintLayout clSearching;

  @NonNull
  public final ProgressBar pbSearching;

  @NonNull
  public final TextView tvSearching;

  @NonNull
  public final ConstraintLayout clRecognized;

  @NonNull
  public final TextView tvRecognizedTitle;

  @NonNull
  public final TextView tvLatitude;

  @NonNull
  public final TextView tvLongitude;

  @NonNull
  public final Button bFill;

  @NonNull
  public final TextView tvError;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned a view.
   */
  private CoordinateImportBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvSubTitle, @NonNull EditText etText, @NonNull Button bSearch, @NonNull ConstraintLayout clSearching, @NonNull ProgressBar pbSearching, @NonNull TextView tvSearching, @NonNull ConstraintLayout clRecognized, @NonNull TextView tvRecognizedTitle, @NonNull TextView tvLatitude, @NonNull TextView tvLongitude, @NonNull Button bFill, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.etText = etText;
    this.bSearch = bSearch;
    this.clSearching = clSearching;
    this.pbSearching = pbSearching;
    this.tvSearching = tvSearching;
    this.clRecognized = clRecognized;
    this.tvRecognizedTitle = tvRecognizedTitle;
    this.tvLatitude = tvLatitude;
    this.tvLongitude = tvLongitude;
    this.bFill = bFill;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinateImportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no parent LayoutParams to apply to,
    // so the caller must size the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinateImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the view by hand. The parent still supplies
    // LayoutParams for the root. Passing attachToParent as true requires a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.layout_import_coord, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinateImportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before looking it up, so after a break, id holds the view that was
    // not found. For example, if tvSearching is absent, id is R.id.tvSearching and the views after
    // it are never looked up.
    missingId: {
      id = R.id.tvTitle;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the id is absent.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.bSearch;
      Button bSearch = ViewBindings.findChildViewById(rootView, id);
      if (bSearch == null) {
        break missingId;
      }

      id = R.id.clSearching;
      ConstraintLayout clSearching = ViewBindings.findChildViewById(rootView, id);
      if (clSearching == null) {
        break missingId;
      }

      id = R.id.pbSearching;
      ProgressBar pbSearching = ViewBindings.findChildViewById(rootView, id);
      if (pbSearching == null) {
        break missingId;
      }

      id = R.id.tvSearching;
      TextView tvSearching = ViewBindings.findChildViewById(rootView, id);
      if (tvSearching == null) {
        break missingId;
      }

      id = R.id.clRecognized;
      ConstraintLayout clRecognized = ViewBindings.findChildViewById(rootView, id);
      if (clRecognized == null) {
        break missingId;
      }

      id = R.id.tvRecognizedTitle;
      TextView tvRecognizedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognizedTitle == null) {
        break missingId;
      }

      id = R.id.tvLatitude;
      TextView tvLatitude = ViewBindings.findChildViewById(rootView, id);
      if (tvLatitude == null) {
        break missingId;
      }

      id = R.id.tvLongitude;
      TextView tvLongitude = ViewBindings.findChildViewById(rootView, id);
      if (tvLongitude == null) {
        break missingId;
      }

      id = R.id.bFill;
      Button bFill = ViewBindings.findChildViewById(rootView, id);
      if (bFill == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. A different root type throws ClassCastException here,
      // even though all children were found.
      return new CoordinateImportBinding((ConstraintLayout) rootView, tvTitle, tvSubTitle, etText, bSearch, clSearching, pbSearching, tvSearching, clRecognized, tvRecognizedTitle, tvLatitude, tvLongitude, bFill, tvError);
    }
    // getResourceName gives the package:type/entry form, so the message names the missing id, for
    // example one ending in id/tvError.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
