/*
 * Binds the trolling layout: it inflates the layout, or takes an inflated root, and finds the help
 * card, container, list, compose host and progress bar by id. It keeps them as fields beside the
 * RelativeLayout root. The help card is an included layout, so it is held as its own
 * LayoutHelpCardBinding rather than as a plain view. Both inflate methods end in bind, which
 * throws naming the first id it cannot find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class TrollingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutHelpCardBinding helpCardLayout;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ProgressBar progressBar;

  private TrollingBinding(@NonNull RelativeLayout rootView, @NonNull LayoutHelpCardBinding helpCardLayout, @NonNull FrameLayout containerLayout, @NonNull RecyclerView recyclerView, @NonNull ComposeView composeView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.helpCardLayout = helpCardLayout;
    this.containerLayout = containerLayout;
    this.recyclerView = recyclerView;
    this.composeView = composeView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the root keeps bind working on the layout's root; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.trolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrollingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before every lookup, so breaking out of this block leaves it holding the first
    // missing view's id for the message below, e.g. R.id.recyclerView when the list is absent.
    missingId: {
      id = R.id.helpCardLayout;
      View helpCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpCardLayout == null) {
        break missingId;
      }
      // The included card's binding is built as soon as its root is found, before the remaining
      // ids are checked.
      LayoutHelpCardBinding binding_helpCardLayout = LayoutHelpCardBinding.bind(helpCardLayout);

      id = R.id.containerLayout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new TrollingBinding((RelativeLayout) rootView, binding_helpCardLayout, containerLayout, recyclerView, composeView, progressBar);
    }
    // Turning the id into its resource name makes the exception name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
