/*
 * Binds the views of the choose-catch-location layout: inflate builds the view tree from the
 * layout resource, attaches it to the parent if asked, and passes it to bind. bind looks up the
 * container frame and the toolbar by ID. If both are found, it returns an instance holding them
 * and the root. Otherwise it reports the name of the first missing ID through ErrorLogger and
 * returns null, so callers must check for null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class ActivityChooseCatchLocationBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final FrameLayout container;

  public final Toolbar toolbar;

  private ActivityChooseCatchLocationBinding(RelativeLayout rootView,
      FrameLayout container, Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityChooseCatchLocationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChooseCatchLocationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; the view is added afterwards, so the returned root is the
    // inflated layout rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_choose_catch_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityChooseCatchLocationBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the ID that failed; e.g. a missing toolbar leaves id equal to R.id.toolbar.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the bound root view to be a RelativeLayout.
      return new ActivityChooseCatchLocationBinding((RelativeLayout) rootView, container, toolbar
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    ErrorLogger.report("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
