/*
 * Holds the views of the waves card layout, a CardView root with the sea state title and tabs, the
 * wave indicator, height, period and direction texts, the wave chart and the no data text. The
 * inflate methods inflate the layout and pass the root to bind, which looks up each child by id
 * and builds the binding only when all ten are found; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_WaveView;
import com.melvenix.fishingpoints.forecasts.marine.chart.FP_WavesChartView;

public final class WavesCardBinding implements ViewBinding {
  /**
   * The inflated CardView, handed out by getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView waveTypeTitle;

  @NonNull
  public final TabLayout waveTypeTabs;

  @NonNull
  public final LinearLayout wavesContentView;

  @NonNull
  public final FP_WaveView waveIndicator;

  @NonNull
  public final TextView waveHeightView;

  @NonNull
  public final TextView wavePeriodView;

  @NonNull
  public final ImageView waveDirectionIcon;

  @NonNull
  public final TextView waveDirectionView;

  @NonNull
  public final FP_WavesChartView waveChart;

  @NonNull
  public final TextView noDataView;

  private WavesCardBinding(@NonNull CardView rootView, @NonNull TextView waveTypeTitle, @NonNull TabLayout waveTypeTabs, @NonNull LinearLayout wavesContentView, @NonNull FP_WaveView waveIndicator, @NonNull TextView waveHeightView, @NonNull TextView wavePeriodView, @NonNull ImageView waveDirectionIcon, @NonNull TextView waveDirectionView, @NonNull FP_WavesChartView waveChart, @NonNull TextView noDataView) {
    this.rootView = rootView;
    this.waveTypeTitle = waveTypeTitle;
    this.waveTypeTabs = waveTypeTabs;
    this.wavesContentView = wavesContentView;
    this.waveIndicator = waveIndicator;
    this.waveHeightView = waveHeightView;
    this.wavePeriodView = wavePeriodView;
    this.waveDirectionIcon = waveDirectionIcon;
    this.waveDirectionView = waveDirectionView;
    this.waveChart = waveChart;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The card is inflated with no parent and is not attached to anything.
   */
  @NonNull
  public static WavesCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WavesCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches itself; attaching is done by addView below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.waves_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up in layout order under the root, and the first view not found stops the
   * lookup; e.g. with waveChart missing, the error names waveChart even if noDataView is also
   * missing.
   */
  @NonNull
  public static WavesCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this block skips the return and goes to the error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.waveTypeTitle;
      TextView waveTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (waveTypeTitle == null) {
        break missingId;
      }

      id = R.id.waveTypeTabs;
      TabLayout waveTypeTabs = ViewBindings.findChildViewById(rootView, id);
      if (waveTypeTabs == null) {
        break missingId;
      }

      id = R.id.wavesContentView;
      LinearLayout wavesContentView = ViewBindings.findChildViewById(rootView, id);
      if (wavesContentView == null) {
        break missingId;
      }

      id = R.id.waveIndicator;
      FP_WaveView waveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (waveIndicator == null) {
        break missingId;
      }

      id = R.id.waveHeightView;
      TextView waveHeightView = ViewBindings.findChildViewById(rootView, id);
      if (waveHeightView == null) {
        break missingId;
      }

      id = R.id.wavePeriodView;
      TextView wavePeriodView = ViewBindings.findChildViewById(rootView, id);
      if (wavePeriodView == null) {
        break missingId;
      }

      id = R.id.waveDirectionIcon;
      ImageView waveDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (waveDirectionIcon == null) {
        break missingId;
      }

      id = R.id.waveDirectionView;
      TextView waveDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (waveDirectionView == null) {
        break missingId;
      }

      id = R.id.waveChart;
      FP_WavesChartView waveChart = ViewBindings.findChildViewById(rootView, id);
      if (waveChart == null) {
        break missingId;
      }

      id = R.id.noDataView;
      TextView noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      // The root itself is cast to CardView, so a layout with another root type fails here with a
      // ClassCastException.
      return new WavesCardBinding((CardView) rootView, waveTypeTitle, waveTypeTabs, wavesContentView, waveIndicator, waveHeightView, wavePeriodView, waveDirectionIcon, waveDirectionView, waveChart, noDataView);
    }
    // The id is turned into its resource name so the error message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
