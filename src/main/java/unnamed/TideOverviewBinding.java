/*
 * Gives typed access to the views of the tide_overview layout: content, city name, list, no-data
 * area with its text, refresh button and progress bar. inflate builds the layout, optionally adds
 * it to a parent, and passes the root to bind. bind looks up each of the seven required children
 * by id and fails with the name of the first one missing. The root must be a FrameLayout, since
 * bind casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class TideOverviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView cityNameText;

  @NonNull
  public final RecyclerView overviewList;

  @NonNull
  public final LinearLayout noDataView;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final ProgressBar progressView;

  /**
   * Private: bind is the only caller, and only once every view was found, so the public fields are
   * never null.
   */
  private TideOverviewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentView, @NonNull TextView cityNameText, @NonNull RecyclerView overviewList, @NonNull LinearLayout noDataView, @NonNull TextView noDataText, @NonNull Button refreshButton, @NonNull ProgressBar progressView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.cityNameText = cityNameText;
    this.overviewList = overviewList;
    this.noDataView = noDataView;
    this.noDataText = noDataText;
    this.refreshButton = refreshButton;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TideOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TideOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns this layout's root and not the parent, while the
    // parent still sets layout params. Attaching happens by hand below; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.tide_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TideOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it holding the absent view's id, which the
    // message after the block uses.
    missingId: {
      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.cityNameText;
      TextView cityNameText = ViewBindings.findChildViewById(rootView, id);
      if (cityNameText == null) {
        break missingId;
      }

      id = R.id.overviewList;
      RecyclerView overviewList = ViewBindings.findChildViewById(rootView, id);
      if (overviewList == null) {
        break missingId;
      }

      id = R.id.noDataView;
      LinearLayout noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.noDataText;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // Only reached with all seven views present. The cast fails with a ClassCastException if the
      // layout's root is not a FrameLayout.
      return new TideOverviewBinding((FrameLayout) rootView, contentView, cityNameText, overviewList, noDataView, noDataText, refreshButton, progressView);
    }
    // Turns the numeric id into its resource name, so the thrown error says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either a complete binding or this failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
