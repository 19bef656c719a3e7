/*
 * Binds the fragment_species_list layout, whose root is a FrameLayout. It covers two ComposeViews,
 * a TabLayout, a RecyclerView, a TextView and a ProgressBar. The inflate overloads inflate that
 * layout and call bind. bind looks up the six children one after another and builds the binding
 * only once all are found. The first missing child stops the walk with a NullPointerException that
 * names its id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.fishingpoints.R;

public final class FragmentSpeciesListBinding implements ViewBinding {
  /**
   * Private root, reachable through getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView searchComposeView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView speciesList;

  @NonNull
  public final ComposeView noResultsComposeView;

  @NonNull
  public final TextView emptyFavouritesView;

  @NonNull
  public final ProgressBar loadingView;

  private FragmentSpeciesListBinding(@NonNull FrameLayout rootView, @NonNull ComposeView searchComposeView, @NonNull TabLayout tabLayout, @NonNull RecyclerView speciesList, @NonNull ComposeView noResultsComposeView, @NonNull TextView emptyFavouritesView, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.searchComposeView = searchComposeView;
    this.tabLayout = tabLayout;
    this.speciesList = speciesList;
    this.noResultsComposeView = noResultsComposeView;
    this.emptyFavouritesView = emptyFavouritesView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeciesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeciesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the bound view is this layout's root. When attachToParent is
    // true, the view is added by hand and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_species_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeciesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup breaks to the shared throw. Since id is assigned before each search, the
    // exception always names the first child that was not found.
    missingId: {
      id = R.id.searchComposeView;
      // The lookup skips the root itself and searches only its descendants. The view under this id
      // must be a ComposeView or the assignment throws ClassCastException.
      ComposeView searchComposeView = ViewBindings.findChildViewById(rootView, id);
      if (searchComposeView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.speciesList;
      RecyclerView speciesList = ViewBindings.findChildViewById(rootView, id);
      if (speciesList == null) {
        break missingId;
      }

      // Two ComposeViews are looked up under different ids, and each becomes its own field.
      id = R.id.noResultsComposeView;
      ComposeView noResultsComposeView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsComposeView == null) {
        break missingId;
      }

      id = R.id.emptyFavouritesView;
      TextView emptyFavouritesView = ViewBindings.findChildViewById(rootView, id);
      if (emptyFavouritesView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only after all six lookups return views. The root is cast to FrameLayout, which
      // fails for any other root class.
      return new FragmentSpeciesListBinding((FrameLayout) rootView, searchComposeView, tabLayout, speciesList, noResultsComposeView, emptyFavouritesView, loadingView);
    }
    // The resource name replaces the numeric id so the failure names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
