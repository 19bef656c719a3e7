/*
 * Gives typed access to the views of the tide_chart layout. inflate builds the layout and hands
 * its root to bind. bind finds each required child by id and creates the binding only once all
 * eight are present; otherwise it fails naming the first missing view. The root must be a
 * NestedScrollView, because bind casts it to one. Each field is set once, in the private
 * constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.tides.chart.FP_TidesChartView;

public final class TideChartBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FP_TidesChartView chart;

  @NonNull
  public final Button highlightButton;

  @NonNull
  public final TextView highTimesText;

  @NonNull
  public final TextView highHeightsText;

  @NonNull
  public final TextView lowTimesText;

  @NonNull
  public final TextView lowHeightsText;

  @NonNull
  public final LinearLayout noDataLayout;

  @NonNull
  public final TextView noDataText;

  /**
   * Private: only bind creates instances, and only after every lookup succeeded, so none of the
   * public fields is ever null.
   */
  private TideChartBinding(@NonNull NestedScrollView rootView, @NonNull FP_TidesChartView chart, @NonNull Button highlightButton, @NonNull TextView highTimesText, @NonNull TextView highHeightsText, @NonNull TextView lowTimesText, @NonNull TextView lowHeightsText, @NonNull LinearLayout noDataLayout, @NonNull TextView noDataText) {
    this.rootView = rootView;
    this.chart = chart;
    this.highlightButton = highlightButton;
    this.highTimesText = highTimesText;
    this.highHeightsText = highHeightsText;
    this.lowTimesText = lowTimesText;
    this.lowHeightsText = lowHeightsText;
    this.noDataLayout = noDataLayout;
    this.noDataText = noDataText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TideChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places getRoot() in its hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TideChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so inflate returns the layout's own root rather than
    // the parent, while parent still supplies layout params. The root is added by hand below when
    // asked; passing true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.tide_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TideChartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup. When a view is absent, the break leaves the block with
    // id still naming that view, and the code after the block builds its message from it.
    missingId: {
      id = R.id.chart;
      FP_TidesChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.highlightButton;
      Button highlightButton = ViewBindings.findChildViewById(rootView, id);
      if (highlightButton == null) {
        break missingId;
      }

      id = R.id.highTimesText;
      TextView highTimesText = ViewBindings.findChildViewById(rootView, id);
      if (highTimesText == null) {
        break missingId;
      }

      id = R.id.highHeightsText;
      TextView highHeightsText = ViewBindings.findChildViewById(rootView, id);
      if (highHeightsText == null) {
        break missingId;
      }

      id = R.id.lowTimesText;
      TextView lowTimesText = ViewBindings.findChildViewById(rootView, id);
      if (lowTimesText == null) {
        break missingId;
      }

      id = R.id.lowHeightsText;
      TextView lowHeightsText = ViewBindings.findChildViewById(rootView, id);
      if (lowHeightsText == null) {
        break missingId;
      }

      id = R.id.noDataLayout;
      LinearLayout noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }

      id = R.id.noDataText;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      // Reached only when all eight views were found. The cast throws a ClassCastException if the
      // layout's root is not a NestedScrollView.
      return new TideChartBinding((NestedScrollView) rootView, chart, highlightButton, highTimesText, highHeightsText, lowTimesText, lowHeightsText, noDataLayout, noDataText);
    }
    // getResourceName turns the int id into its full resource name, so the error names the missing
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
