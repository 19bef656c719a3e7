/*
 * Gives typed access to the views of the layout_map_overlays layout, whose root is a
 * NestedScrollView. Both inflate overloads inflate that layout and hand the result to bind, which
 * looks up each child by id and throws as soon as one is absent. All fields are final and set once
 * in the private constructor, so a binding either holds all nine child views or is never created.
 * For a view that is already inflated, bind can be called directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class FragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the root's concrete type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout overlaysLayout;

  @NonNull
  public final TextView waterHeader;

  @NonNull
  public final LinearLayout waterTypesLayout;

  @NonNull
  public final TextView poiHeader;

  @NonNull
  public final ProgressBar poiProgress;

  @NonNull
  public final TextView poiStatusText;

  @NonNull
  public final LinearLayout poiTypesLayout;

  @NonNull
  public final ComposeView helpComposeView;

  private FragmentBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout contentLayout, @NonNull LinearLayout overlaysLayout, @NonNull TextView waterHeader, @NonNull LinearLayout waterTypesLayout, @NonNull TextView poiHeader, @NonNull ProgressBar poiProgress, @NonNull TextView poiStatusText, @NonNull LinearLayout poiTypesLayout, @NonNull ComposeView helpComposeView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.overlaysLayout = overlaysLayout;
    this.waterHeader = waterHeader;
    this.waterTypesLayout = waterTypesLayout;
    this.poiHeader = poiHeader;
    this.poiProgress = poiProgress;
    this.poiStatusText = poiStatusText;
    this.poiTypesLayout = poiTypesLayout;
    this.helpComposeView = helpComposeView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the XML root's layout params have no container to resolve against and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is passed as false here even when attachToParent is true. The inflater then
    // returns the inflated root rather than the parent, while still using parent to build the
    // root's layout params. Any attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_map_overlays, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching. When a lookup comes back null, the break leaves
    // id holding the missing view's id for the message after the block.
    missingId: {
      id = R.id.contentLayout;
      // findChildViewById searches the root's descendants, not the root itself. If the view found
      // under an id has another class, the assignment throws ClassCastException.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.overlaysLayout;
      LinearLayout overlaysLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlaysLayout == null) {
        break missingId;
      }

      id = R.id.waterHeader;
      TextView waterHeader = ViewBindings.findChildViewById(rootView, id);
      if (waterHeader == null) {
        break missingId;
      }

      id = R.id.waterTypesLayout;
      LinearLayout waterTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterTypesLayout == null) {
        break missingId;
      }

      id = R.id.poiHeader;
      TextView poiHeader = ViewBindings.findChildViewById(rootView, id);
      if (poiHeader == null) {
        break missingId;
      }

      id = R.id.poiProgress;
      ProgressBar poiProgress = ViewBindings.findChildViewById(rootView, id);
      if (poiProgress == null) {
        break missingId;
      }

      id = R.id.poiStatusText;
      TextView poiStatusText = ViewBindings.findChildViewById(rootView, id);
      if (poiStatusText == null) {
        break missingId;
      }

      id = R.id.poiTypesLayout;
      LinearLayout poiTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (poiTypesLayout == null) {
        break missingId;
      }

      id = R.id.helpComposeView;
      ComposeView helpComposeView = ViewBindings.findChildViewById(rootView, id);
      if (helpComposeView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the bound view to be a
      // NestedScrollView.
      return new FragmentBinding((NestedScrollView) rootView, contentLayout, overlaysLayout, waterHeader, waterTypesLayout, poiHeader, poiProgress, poiStatusText, poiTypesLayout, helpComposeView);
    }
    // Converts the numeric id into its resource name so the exception names the view. For example,
    // a layout without poiProgress stops at that lookup and reports that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
