/*
 * Holds typed references to the views of the marine_waves layout, so callers reach them without
 * looking up ids themselves. inflate creates the layout and hands its root to bind. bind finds
 * every required view by id in a fixed order, and either builds the binding or throws at the first
 * one that is absent. The root must be a NestedScrollView, since bind casts it, and every public
 * field is non-null once a binding exists.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_WaveView;
import com.melvenix.fishingpoints.forecasts.marine.chart.FP_WavesChartView;

public final class MarineWavesBinding implements ViewBinding {
  /**
   * The layout's root, exposed through getRoot() as the NestedScrollView it is.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView waterTitle;

  @NonNull
  public final LinearLayout waterLayout;

  @NonNull
  public final TextView tvWaterTemperature;

  @NonNull
  public final TextView tvCurrentSpeed;

  @NonNull
  public final ImageView ivCurrentDirection;

  @NonNull
  public final TextView tvCurrentDirection;

  @NonNull
  public final TextView tvNoWaterData;

  @NonNull
  public final TextView hourlyTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvWaveType;

  @NonNull
  public final FP_WaveView waveView;

  @NonNull
  public final TextView tvWaveHeight;

  @NonNull
  public final TextView tvWavePeriod;

  @NonNull
  public final ImageView ivWaveDirection;

  @NonNull
  public final TextView tvWaveDirection;

  @NonNull
  public final FP_WavesChartView wavesChart;

  @NonNull
  public final TextView tvNoWaveData;

  /**
   * Private: instances come only from bind, after every view has been found, which is what makes
   * the non-null fields hold.
   */
  private MarineWavesBinding(@NonNull NestedScrollView rootView, @NonNull TextView waterTitle, @NonNull LinearLayout waterLayout, @NonNull TextView tvWaterTemperature, @NonNull TextView tvCurrentSpeed, @NonNull ImageView ivCurrentDirection, @NonNull TextView tvCurrentDirection, @NonNull TextView tvNoWaterData, @NonNull TextView hourlyTitle, @NonNull TabLayout tabLayout, @NonNull TextView tvWaveType, @NonNull FP_WaveView waveView, @NonNull TextView tvWaveHeight, @NonNull TextView tvWavePeriod, @NonNull ImageView ivWaveDirection, @NonNull TextView tvWaveDirection, @NonNull FP_WavesChartView wavesChart, @NonNull TextView tvNoWaveData) {
    this.rootView = rootView;
    this.waterTitle = waterTitle;
    this.waterLayout = waterLayout;
    this.tvWaterTemperature = tvWaterTemperature;
    this.tvCurrentSpeed = tvCurrentSpeed;
    this.ivCurrentDirection = ivCurrentDirection;
    this.tvCurrentDirection = tvCurrentDirection;
    this.tvNoWaterData = tvNoWaterData;
    this.hourlyTitle = hourlyTitle;
    this.tabLayout = tabLayout;
    this.tvWaveType = tvWaveType;
    this.waveView = waveView;
    this.tvWaveHeight = tvWaveHeight;
    this.tvWavePeriod = tvWavePeriod;
    this.ivWaveDirection = ivWaveDirection;
    this.tvWaveDirection = tvWaveDirection;
    this.wavesChart = wavesChart;
    this.tvNoWaveData = tvNoWaveData;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MarineWavesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarineWavesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root gets layout parameters fitted to
    // that parent. Attaching is done by the explicit addView below, and only when asked.
    View root = inflater.inflate(R.layout.marine_waves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end in bind, so a missing id fails here too.
    return bind(root);
  }

  @NonNull
  public static MarineWavesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below. Reaching the
    // end of the block means all seventeen child views were found.
    missingId: {
      id = R.id.waterTitle;
      // findChildViewById searches the root's descendants, not the root itself. Its result is cast
      // to the declared type, so a view of another class under this id fails with a
      // ClassCastException rather than the missing-view error.
      TextView waterTitle = ViewBindings.findChildViewById(rootView, id);
      if (waterTitle == null) {
        break missingId;
      }

      id = R.id.waterLayout;
      LinearLayout waterLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterLayout == null) {
        break missingId;
      }

      id = R.id.tvWaterTemperature;
      TextView tvWaterTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterTemperature == null) {
        break missingId;
      }

      id = R.id.tvCurrentSpeed;
      TextView tvCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSpeed == null) {
        break missingId;
      }

      id = R.id.ivCurrentDirection;
      ImageView ivCurrentDirection = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentDirection == null) {
        break missingId;
      }

      id = R.id.tvCurrentDirection;
      TextView tvCurrentDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDirection == null) {
        break missingId;
      }

      id = R.id.tvNoWaterData;
      TextView tvNoWaterData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoWaterData == null) {
        break missingId;
      }

      id = R.id.hourlyTitle;
      TextView hourlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (hourlyTitle == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvWaveType;
      TextView tvWaveType = ViewBindings.findChildViewById(rootView, id);
      if (tvWaveType == null) {
        break missingId;
      }

      id = R.id.waveView;
      // FP_WaveView and FP_WavesChartView must be the actual classes in the layout under these ids
      // for the cast to succeed.
      FP_WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      id = R.id.tvWaveHeight;
      TextView tvWaveHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWaveHeight == null) {
        break missingId;
      }

      id = R.id.tvWavePeriod;
      TextView tvWavePeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvWavePeriod == null) {
        break missingId;
      }

      id = R.id.ivWaveDirection;
      ImageView ivWaveDirection = ViewBindings.findChildViewById(rootView, id);
      if (ivWaveDirection == null) {
        break missingId;
      }

      id = R.id.tvWaveDirection;
      TextView tvWaveDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvWaveDirection == null) {
        break missingId;
      }

      id = R.id.wavesChart;
      FP_WavesChartView wavesChart = ViewBindings.findChildViewById(rootView, id);
      if (wavesChart == null) {
        break missingId;
      }

      id = R.id.tvNoWaveData;
      // This is the last required view. The checking order only decides which id the error reports
      // when several are absent.
      TextView tvNoWaveData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoWaveData == null) {
        break missingId;
      }

      // Reached only with every view found; the root cast assumes the layout's top element is a
      // NestedScrollView.
      return new MarineWavesBinding((NestedScrollView) rootView, waterTitle, waterLayout, tvWaterTemperature, tvCurrentSpeed, ivCurrentDirection, tvCurrentDirection, tvNoWaterData, hourlyTitle, tabLayout, tvWaveType, waveView, tvWaveHeight, tvWavePeriod, ivWaveDirection, tvWaveDirection, wavesChart, tvNoWaveData);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception means the inflated layout has no view with that id among the root's
    // descendants.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
