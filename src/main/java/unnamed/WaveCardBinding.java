/*
 * Collects the required children of an inflated wave card and holds them, with the root card, in
 * final fields. bind looks up each child by id in a fixed nested order. The first lookup that
 * returns null stops the search, logs that view's resource name and makes bind return null, so
 * callers must handle a null result. The constructor is private and is reached only after every
 * lookup succeeds, so every field of an instance is non-null. Several field names differ from
 * their layout ids; the mappings are noted below.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.HourlyTabLayout;
import com.melvenix.fishingpoints.forecasts.marine.chart.FP_WavesChartView;
import com.melvenix.fishingpoints.custom.FP_WaveView;

/**
 * View binding for the waves card layout.
 */
public final class WaveCardBinding implements ViewBinding {
    /**
     * The view passed to bind, returned by getRoot; bind casts it to CardView only after every
     * child is found.
     */
    private final CardView root;

    /**
     * Bound to R.id.clWave, the first lookup in bind, so its absence fails the bind at once.
     */
    public final ConstraintLayout clWave;
    public final ConstraintLayout clWaveHeight;
    /**
     * Bound to R.id.fpWaveChartView.
     */
    public final FP_WavesChartView waveChartView;
    /**
     * Bound to R.id.fpWaveView.
     */
    public final FP_WaveView waveView;

    /**
     * Bound to R.id.guideline; quarterGuideline on the next line comes from R.id.guideline1Q.
     */
    public final Guideline guideline;
    public final Guideline quarterGuideline;

    /**
     * Bound, in order, to R.id.ivWaveDirection, R.id.ivWaveDirectionIcon and R.id.ivWavePeriod.
     */
    public final ImageView waveDirectionImage;
    public final ImageView waveDirectionIconImage;
    public final ImageView wavePeriodImage;

    /**
     * Bound to R.id.tlWaves.
     */
    public final HourlyTabLayout tabLayout;

    /**
     * Bound, in order, to tvWaveDirection, tvWaveDirectionCaption, tvWaveEmpty, tvWaveHeight,
     * tvWavePeriod, tvWavePeriodCaption, tvWavesType and tvWavesTypeTitle.
     */
    public final TextView waveDirectionText;
    public final TextView waveDirectionCaptionText;
    public final TextView emptyText;
    public final TextView waveHeightText;
    public final TextView wavePeriodText;
    public final TextView wavePeriodCaptionText;
    public final TextView wavesTypeText;
    public final TextView wavesTypeTitleText;

    /**
     * Bound to R.id.view2, the last lookup, so it is checked only when all other children exist.
     */
    public final View dividerView;

    /**
     * Private, so bind is the only way to get an instance; every argument is stored as given.
     */
    private WaveCardBinding(
            CardView root,
            ConstraintLayout clWave,
            ConstraintLayout clWaveHeight,
            FP_WavesChartView waveChartView,
            FP_WaveView waveView,
            Guideline guideline,
            Guideline quarterGuideline,
            ImageView waveDirectionImage,
            ImageView waveDirectionIconImage,
            ImageView wavePeriodImage,
            HourlyTabLayout tabLayout,
            TextView waveDirectionText,
            TextView waveDirectionCaptionText,
            TextView emptyText,
            TextView waveHeightText,
            TextView wavePeriodText,
            TextView wavePeriodCaptionText,
            TextView wavesTypeText,
            TextView wavesTypeTitleText,
            View dividerView) {

        this.root = root;
        this.clWave = clWave;
        this.clWaveHeight = clWaveHeight;
        this.waveChartView = waveChartView;
        this.waveView = waveView;
        this.guideline = guideline;
        this.quarterGuideline = quarterGuideline;
        this.waveDirectionImage = waveDirectionImage;
        this.waveDirectionIconImage = waveDirectionIconImage;
        this.wavePeriodImage = wavePeriodImage;
        this.tabLayout = tabLayout;
        this.waveDirectionText = waveDirectionText;
        this.waveDirectionCaptionText = waveDirectionCaptionText;
        this.emptyText = emptyText;
        this.waveHeightText = waveHeightText;
        this.wavePeriodText = wavePeriodText;
        this.wavePeriodCaptionText = wavePeriodCaptionText;
        this.wavesTypeText = wavesTypeText;
        this.wavesTypeTitleText = wavesTypeTitleText;
        this.dividerView = dividerView;
    }

    /**
     * Implements ViewBinding and narrows the return type to CardView.
     */
    @Override
    public CardView getRoot() {
        return root;
    }

    /**
     * Example: if tvWaveEmpty is absent, the 13 lookups up to and including it run, the remaining
     * ones are skipped, and the log names tvWaveEmpty.
     */
    public static WaveCardBinding bind(View view) {
        // Holds the id of the most recent lookup; it is read only on the failure path, to name the
        // view that was not found.
        int id;

        // The assignment inside the argument records the id before the lookup, and
        // findChildViewById returns null when no descendant has that id.
        ConstraintLayout cl = (ConstraintLayout) ViewBindings.findChildViewById(view, id = R.id.clWave);

        // Each null check guards the next lookup; a null sends control past all nested blocks
        // straight to the log call.
        if (cl != null) {
            ConstraintLayout cl_wave_height = (ConstraintLayout) ViewBindings.findChildViewById(view, id = R.id.clWaveHeight);

            if (cl_wave_height != null) {
                FP_WavesChartView waves_chart = (FP_WavesChartView) ViewBindings.findChildViewById(view, id = R.id.fpWaveChartView);

                if (waves_chart != null) {
                    FP_WaveView wave_height = (FP_WaveView) ViewBindings.findChildViewById(view, id = R.id.fpWaveView);

                    if (wave_height != null) {
                        // Guidelines are looked up like any other view, so a layout without them
                        // fails the bind even though they draw nothing.
                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id = R.id.guideline);

                        if (guideline != null) {
                            Guideline quarterline = (Guideline) ViewBindings.findChildViewById(view, id = R.id.guideline1Q);

                            if (quarterline != null) {
                                ImageView wave_direction_image = (ImageView) ViewBindings.findChildViewById(view, id = R.id.ivWaveDirection);

                                if (wave_direction_image != null) {
                                    ImageView wave_direction_image_icon = (ImageView) ViewBindings.findChildViewById(view, id = R.id.ivWaveDirectionIcon);

                                    if (wave_direction_image_icon != null) {
                                        ImageView wave_period_image = (ImageView) ViewBindings.findChildViewById(view, id = R.id.ivWavePeriod);

                                        if (wave_period_image != null) {
                                            // The cast to HourlyTabLayout means a different view
                                            // type under tlWaves throws ClassCastException instead
                                            // of returning null.
                                            HourlyTabLayout tab_layout = (HourlyTabLayout) ViewBindings.findChildViewById(view, id = R.id.tlWaves);

                                            if (tab_layout != null) {
                                                TextView wave_direction_text = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWaveDirection);

                                                if (wave_direction_text != null) {
                                                    TextView wave_direction_caption = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWaveDirectionCaption);

                                                    if (wave_direction_caption != null) {
                                                        TextView wave_day_champ_empty_text = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWaveEmpty);

                                                        if (wave_day_champ_empty_text != null) {
                                                            TextView wave_height_text = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWaveHeight);

                                                            if (wave_height_text != null) {
                                                                TextView wave_period_text = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWavePeriod);

                                                                if (wave_period_text != null) {
                                                                    TextView wave_period_caption = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWavePeriodCaption);

                                                                    if (wave_period_caption != null) {
                                                                        TextView wave_type_text = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWavesType);

                                                                            if (wave_type_text != null) {
                                                                                TextView wave_type_title = (TextView) ViewBindings.findChildViewById(view, id = R.id.tvWavesTypeTitle);

                                                                                if (wave_type_title != null) {
                                                                                    // Looked up as a plain View, so any view type under
                                                                                    // view2 is accepted.
                                                                                    View divider_view = ViewBindings.findChildViewById(view, id = R.id.view2);

                                                                                    if (divider_view != null) {
                                                                                        // Reached only when all 19 children exist, and the
                                                                                        // cast requires the root itself to be a CardView.
                                                                                        return new WaveCardBinding(
                                                                                                (CardView) view,
                                                                                                cl,
                                                                                                cl_wave_height,
                                                                                                waves_chart,
                                                                                                wave_height,
                                                                                                guideline,
                                                                                                quarterline,
                                                                                                wave_direction_image,
                                                                                                wave_direction_image_icon,
                                                                                                wave_period_image,
                                                                                                tab_layout,
                                                                                                wave_direction_text,
                                                                                                wave_direction_caption,
                                                                                                wave_day_champ_empty_text,
                                                                                                wave_height_text,
                                                                                                wave_period_text,
                                                                                                wave_period_caption,
                                                                                                wave_type_text,
                                                                                                wave_type_title,
                                                                                                divider_view);
                                                                                    }
                                                                                }
                                                                            }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName returns the full package:type/entry name, so the log names the exact id,
        // for example one ending in id/tvWaveEmpty.
        ErrorLogger.logError("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));

        // A failed bind is signalled by null only; no exception is thrown.
        return null;

    }

}
