/*
 * Shows a popup over a chart at the highlighted point. It fills text views with the time, wave
 * height, wave direction and wave period for the point's x index, and rotates an icon to the
 * direction. The chart library calls refreshContent with the selected entry and
 * getOffsetForDrawingAtPoint to place the popup. Placement depends on chartWidth and chartHeight,
 * which stay 0 unless callers set them. The four lists are parallel and indexed by the entry's x
 * value; an x past the end of a list shows a dash placeholder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.melvenix.fishingpoints.R;

import java.util.List;

public final class ChartMarkerView extends MarkerView {
  private final UnitFormatter formatter;
  /**
   * Scales both the horizontal gap of 2 and the vertical margin of 8 used in
   * getOffsetForDrawingAtPoint.
   */
  private final float offsetScale;
  private final List timeLabels;
  private final List waveHeights;
  private final List waveDirections;
  private final List wavePeriods;
  private int chartWidth;
  private int chartHeight;
  private float yThreshold = 0.8F;
  private final TextView timeView;
  private final TextView waveHeightView;
  private final TextView waveDirectionView;
  private final ImageView waveDirectionIcon;
  private final TextView wavePeriodView;
  /**
   * Hold the last entry's x, truncated to int, and its y, as recorded by refreshContent.
   */
  private int curId;
  private float curY;

  public ChartMarkerView(Context context, UnitFormatter formatter, int layoutResource, float offsetScale,
                         List timeLabels, List waveHeights,
                         List waveDirections, List wavePeriods) {
    super(context, layoutResource);
    this.formatter = formatter;
    this.offsetScale = offsetScale;
    this.timeLabels = timeLabels;
    this.waveHeights = waveHeights;
    this.waveDirections = waveDirections;
    this.wavePeriods = wavePeriods;
    this.timeView = this.findViewById(R.id.tvTime);
    this.waveHeightView = this.findViewById(R.id.tvWaveHeight);
    this.waveDirectionView = this.findViewById(R.id.tvWaveDirection);
    this.waveDirectionIcon = this.findViewById(R.id.ivWaveDirectionIcon);
    this.wavePeriodView = this.findViewById(R.id.tvWavePeriod);
  }

  public final int getChartHeight() {
    return this.chartHeight;
  }

  public final void setChartHeight(int chartHeight) {
    this.chartHeight = chartHeight;
  }

  public final int getChartWidth() {
    return this.chartWidth;
  }

  public final void setChartWidth(int chartWidth) {
    this.chartWidth = chartWidth;
  }

  public final float getYThreshold() {
    return this.yThreshold;
  }

  public final void setYThreshold(float yThreshold) {
    this.yThreshold = yThreshold;
  }

  @Override
  public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
    // The superclass result is discarded; the offset from getOffset() is overwritten below and
    // returned.
    super.getOffsetForDrawingAtPoint(posX, posY);
    MPPointF offset = this.getOffset();
    int markerHeight = this.getHeight();
    // chartWidth / 2 is integer division. Right of the middle, the marker moves left by its full
    // width plus 2 × offsetScale; otherwise it moves right by 2 × offsetScale. Example: chartWidth
    // 1000, posX 700, width 300, offsetScale 3 gives offset.x = -306.
    if (this.chartWidth / 2 < posX) {
      offset.x = -this.getWidth() - 2.0F * this.offsetScale;
    } else {
      offset.x = 0.0F + 2.0F * this.offsetScale;
    }

    // Integer division happens before the float conversion, so a height of 101 gives -50, roughly
    // centring the marker on posY.
    float centeredTop2 = -markerHeight / 2;
    offset.y = centeredTop2;
    float markerTop = posY + centeredTop2;

    // Keep the marker below the top margin of the chart
    if (markerTop < 8.0F * this.offsetScale) {
      // Example: posY 20, height 100, offsetScale 1 gives a centred top of -30, so offset.y
      // becomes 8 + (-20 + 30) = 18. centeredTop2 keeps this new value for the bottom check below.
      centeredTop2 = 8.0F * this.offsetScale + (-posY + Math.abs(markerTop));
      offset.y = centeredTop2;
    }

    // Keep the marker above the bottom margin of the chart
    if (posY + Math.abs(centeredTop2) > (float)this.chartHeight - 8.0F * this.offsetScale) {
      offset.y = (float)this.chartHeight - 8.0F * this.offsetScale - posY - markerHeight;
    }

    return offset;
  }

  @Override
  public void refreshContent(Entry e, Highlight highlight) {
    // The same truncated x is the index read from each list below.
    this.curId = (int)e.getX();
    this.curY = e.getY();
    if (this.waveDirectionIcon != null && this.timeLabels != null) {
      // Each block compares the list size, as a float, with the raw x. With 5 items, x 4.7 reads
      // index 4, while x 5.0 shows the placeholder.
      if ((float)this.timeLabels.size() > e.getX()) {
        this.timeView.setText((CharSequence)this.timeLabels.get((int)e.getX()));
      } else {
        this.timeView.setText(("--:--"));
      }
    }

    if (this.waveDirectionView != null && this.waveDirectionIcon != null && this.waveDirections != null) {
      if ((float)this.waveDirections.size() > e.getX()) {
        // The direction value is used as rotation degrees for the icon. The same value is then
        // formatted by the companion's formatTemperature and followed by windDirection's text for
        // its int part.
        this.waveDirectionIcon.setRotation(((Number)this.waveDirections.get((int)e.getX())).floatValue());
        this.waveDirectionIcon.setVisibility(View.VISIBLE);
        float direction = ((Number)this.waveDirections.get((int)e.getX())).floatValue();
        WeatherConverter.Companion companion = WeatherConverter.Companion;
        this.waveDirectionView.setText(companion.formatTemperature(direction, true) + " " + companion.windDirection((int)direction));
      } else {
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        this.waveDirectionIcon.setVisibility(View.INVISIBLE);
        this.waveDirectionView.setText(("--"));
      }
    }

    if (this.waveHeightView != null && this.waveHeights != null) {
      if ((float)this.waveHeights.size() > e.getX()) {
        // The height is formatted through the injected formatter's formatSpeed with 1 as its
        // second argument.
        this.waveHeightView.setText(this.formatter.formatSpeed(((Number)this.waveHeights.get((int)e.getX())).floatValue(), 1));
      } else {
        this.waveHeightView.setText("--");
      }
    }

    if (this.wavePeriodView != null && this.wavePeriods != null) {
      if ((float)this.wavePeriods.size() > e.getX()) {
        // Each period element is cast to Float rather than read through Number, so this list must
        // hold Float values or a ClassCastException is thrown.
        this.wavePeriodView.setText(MarineForecastMapper.Companion.formatSeconds((Float) this.wavePeriods.get((int)e.getX())));
      } else {
        this.wavePeriodView.setText("--");
      }
    }

    // Runs after the views are filled, so the superclass's measure and layout pass sees the new
    // text.
    super.refreshContent(e, highlight);
  }

  public final int getCur_id() {
    return this.curId;
  }

  public final void setCur_id(int curId) {
    this.curId = curId;
  }

  public final float getCur_y() {
    return this.curY;
  }

  public final void setCur_y(float curY) {
    this.curY = curY;
  }
}
