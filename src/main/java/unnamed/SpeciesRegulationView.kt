/*
 * Shows one species' bag-limit regulation in a card, with sections for minimum and maximum size,
 * length measure, daily bag limit, possession limit and extra info. setRegulationData stores the
 * regulation along with the region, water-body and unit codes, then renderRegulation shows or
 * hides each section and fills in its text. catchConverter must be assigned before a regulation
 * with a displayable size value is rendered. The two clickable rows read the stored codes when
 * clicked and forward a typed value to the listener. The possession row also depends on the flag
 * set during the last render.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesRegulationBagLimitDTO
import java.util.Locale

/**
 * A null listener is allowed; the click handlers then do nothing.
 */
class SpeciesRegulationView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private val listener: RegulationActionListener?,
) : CardView(context, attrs, defStyle) {

    interface RegulationActionListener {
        fun onLengthUnitSelected(lengthType: LengthType)
        fun onPossessionMeaningSelected(possessionLimitInfo: PossessionLimitInfo)
    }

    private val binding: SpeciesRegulationCardBinding =
        SpeciesRegulationCardBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    /**
     * Used only when a positive size value is shown; reading it unassigned at that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var catchConverter: CatchConverter

    var attrs: AttributeSet? = attrs
    /**
     * Stays false until the first render finds PossessionLimitInfo for the current codes, so
     * possession clicks before any data is set are ignored.
     */
    private var canShowPossessionMeaningButton: Boolean = false

    private var speciesName: String? = null
    private var regionCode: String? = null
    private var waterBodyCode: String? = null
    private var lengthMeasureUnit: String? = null
    private var bagLimitRegulation: SpeciesRegulationBagLimitDTO? = null

    init {
        cardElevation = 0f
        // The click lambdas read the fields when clicked, not when registered, so they always
        // reflect the most recent setRegulationData call.
        binding.lengthMeasureLayout.setOnClickListener { v -> onLengthUnitButtonClick(listener, v) }
        binding.possessionLimitLayout.setOnClickListener { v ->
            onPossessionButtonClick(
                context,
                listener,
                v
            )
        }
    }

    private fun onPossessionButtonClick(
        context: Context,
        listener: RegulationActionListener?,
        v: View?
    ) {
        // The lookup runs again on every click, so the listener fires only when the last render
        // enabled the button and this new lookup is also non-null.
        val info = PossessionLimitInfo.find(regionCode, waterBodyCode, context)
        if (canShowPossessionMeaningButton && info != null && listener != null) {
            listener.onPossessionMeaningSelected(info)
        }
    }

    private fun onLengthUnitButtonClick(listener: RegulationActionListener?, view: View?) {
        // An unknown or null unit code maps to a type that isDefined rejects, so the click is
        // swallowed.
        val lengthType: LengthType = LengthType.Companion.fromCode(lengthMeasureUnit)
        if (LengthType.Companion.isDefined(lengthType) && listener != null) {
            listener.onLengthUnitSelected(lengthType)
        }
    }

    private fun renderRegulation() {
        // The property is copied to a local for smart casting; with no regulation the method
        // returns and leaves whatever the views last showed.
        val r = bagLimitRegulation
        if (r == null) {
            return
        }

        val tipText = r.extra_name
        if (!tipText.isNullOrEmpty()) {
            binding.extraNameText.visibility = VISIBLE
            binding.extraNameText.text = tipText
        } else {
            binding.extraNameText.visibility = GONE
        }

        val federal = r.isFederal
        binding.titleText.setText(context.getString(R.string.string_species_regs_bag_limit))

        val hasLengthUnits = r.hasLengthUnits
        // set once a min or max size value is displayed
        var hasSize = false
        val minSizeVal = r.min_size_limit
        val minSizeNote = r.min_size_limit_note
        // && binds tighter than ||, so a note alone is enough to show the section. For example,
        // min_size_limit 0 with a non-empty note shows the layout and the note but hides the
        // value.
        var showMinSize =
            minSizeVal != null && minSizeVal > 0 && hasLengthUnits || !minSizeNote.isNullOrEmpty()
        if (showMinSize) {
            binding.minSizeLayout.visibility = VISIBLE
            binding.minSizeTitleText.setText(context.getString(R.string.string_species_regs_min_size))
            if (minSizeVal != null && minSizeVal > 0 && hasLengthUnits) {
                binding.minSizeValueText.visibility = VISIBLE
                // The stored number is formatted according to its source unit, e.g. 30 with
                // centimeters goes to formatLengthFromCm(30f).
                if (r.usesCentimeters()) {
                    binding.minSizeValueText.text = catchConverter.formatLengthFromCm(minSizeVal.toFloat())
                } else {
                    binding.minSizeValueText.text = catchConverter.formatLengthFromInches(minSizeVal.toFloat())
                }
                hasSize = true
            } else {
                binding.minSizeValueText.visibility = GONE
                hasSize = false
            }
            if (!minSizeNote.isNullOrEmpty()) {
                binding.minSizeNoteText.text = minSizeNote
                binding.minSizeNoteText.visibility = VISIBLE
            } else {
                binding.minSizeNoteText.text = ""
                binding.minSizeNoteText.visibility = GONE
            }
        } else {
            binding.minSizeLayout.visibility = GONE
            hasSize = false
        }

        val maxSizeVal = r.max_size_limit
        val maxSizeNote = r.max_size_limit_note
        val showMaxSize =
            (maxSizeVal != null && maxSizeVal > 0 && hasLengthUnits) || !maxSizeNote.isNullOrEmpty()
        if (showMaxSize) {
            binding.maxSizeLayout.visibility = VISIBLE
            binding.maxSizeTitleText.setText(context.getString(R.string.string_species_regs_max_size))
            if (maxSizeVal != null && maxSizeVal > 0 && hasLengthUnits) {
                binding.maxSizeValueText.visibility = VISIBLE
                if (r.usesCentimeters()) {
                    binding.maxSizeValueText.text = catchConverter.formatLengthFromCm(maxSizeVal.toFloat())
                } else {
                    binding.maxSizeValueText.text = catchConverter.formatLengthFromInches(maxSizeVal.toFloat())
                }
                // The max branch only sets the flag to true and never clears it, so a shown
                // minimum keeps hasSize true even when no maximum value is shown.
                hasSize = true
            } else {
                binding.maxSizeValueText.visibility = GONE
            }
            if (!maxSizeNote.isNullOrEmpty()) {
                binding.maxSizeNoteText.text = maxSizeNote
                binding.maxSizeNoteText.visibility = VISIBLE
            } else {
                binding.maxSizeNoteText.text = ""
                binding.maxSizeNoteText.visibility = GONE
            }
        } else {
            binding.maxSizeLayout.visibility = GONE
        }

        val lengthType: LengthType = LengthType.Companion.fromCode(lengthMeasureUnit)
        // The unit row is shown only when at least one size value was displayed and the unit code
        // maps to a defined LengthType.
        if (!hasSize || lengthType == LengthType.UNDEFINED) {
            binding.lengthMeasureLayout.visibility = GONE
        } else {
            binding.lengthMeasureText.setText(
                context.getString(
                    R.string.string_species_regs_length_measure_as,
                    lengthType.label(context).lowercase(Locale.ROOT)
                )
            )
            binding.lengthMeasureLayout.visibility = VISIBLE
        }

        val dailyLimitVal = r.daily_bag_limit
        val hasDailyLimit = !dailyLimitVal.isNullOrEmpty()
        val dailyLimitNote = r.daily_bag_limit_note
        val hasDailyLimitNote = !dailyLimitNote.isNullOrEmpty()
        // Unlike the size checks, an empty string counts as absent here for both the limit and the
        // note.
        if (!hasDailyLimit && !hasDailyLimitNote) {
            binding.dailyBagLimitLayout.visibility = GONE
        } else {
            binding.dailyBagLimitLayout.visibility = VISIBLE
            binding.dailyBagLimitTitleText.setText(context.getString(R.string.string_species_regs_daily_bag_limit))
            if (hasDailyLimit) {
                binding.dailyBagLimitValueText.text = dailyLimitVal
                binding.dailyBagLimitValueText.visibility = VISIBLE
                // Every branch sets a text colour, so a red colour from an earlier prohibited
                // regulation does not carry over when the view is rendered again; a null
                // prohibited value renders black.
                val prohibited: Boolean? = r.prohibited
                if (prohibited != null) {
                    if (prohibited) {
                        binding.dailyBagLimitValueText.setTextColor(context.getColor(R.color.stop_rec))
                    } else {
                        binding.dailyBagLimitValueText.setTextColor(context.getColor(R.color.black))
                    }
                } else {
                    binding.dailyBagLimitValueText.setTextColor(context.getColor(R.color.black))
                }
            } else {
                binding.dailyBagLimitValueText.visibility = GONE
            }

            if (hasDailyLimitNote) {
                binding.dailyBagLimitNoteText.text = dailyLimitNote
                binding.dailyBagLimitNoteText.visibility = VISIBLE
            } else {
                binding.dailyBagLimitNoteText.text = ""
                binding.dailyBagLimitNoteText.visibility = GONE
            }
        }

        val possesionLimit = r.possession_limit
        // Presence here is only a null check, so an empty string still shows the layout, with an
        // empty value text.
        val hasPossessionLimit = possesionLimit != null
        val possesionLimNote = r.possession_limit_note
        val hasPossessionLimNote = !possesionLimNote.isNullOrEmpty()

        // The lookup and the icon update run before the visibility check, so the click gate is
        // refreshed even when the possession layout ends up hidden.
        val info = PossessionLimitInfo.find(regionCode, waterBodyCode, context)
        setCanShowPossessionMeaningButton(info != null)

        if (!hasPossessionLimit && !hasPossessionLimNote) {
            binding.possessionLimitLayout.visibility = GONE
        } else {
            binding.possessionLimitLayout.visibility = VISIBLE
            binding.possessionLimitTitleText.setText(context.getString(R.string.string_species_regs_poss_limit))
            if (hasPossessionLimit) {
                binding.possessionLimitValueText.text = possesionLimit ?: ""
                binding.possessionLimitValueText.visibility = VISIBLE
            } else {
                binding.possessionLimitValueText.text = ""
                binding.possessionLimitValueText.visibility = GONE
            }

            if (hasPossessionLimNote) {
                binding.possessionLimitNoteText.text = possesionLimNote
                binding.possessionLimitNoteText.visibility = VISIBLE
            } else {
                binding.possessionLimitNoteText.text = ""
                binding.possessionLimitNoteText.visibility = GONE
            }
        }

        // The additional-info section appears only for non-empty text, and its title is set each
        // time it is shown.
        val extraInfo = r.extra_info
        if (!extraInfo.isNullOrEmpty()) {
            binding.additionalInfoLayout.visibility = VISIBLE
            binding.additionalInfoTitleText.setText(context.getString(R.string.string_species_regs_additional_info))
            binding.additionalInfoText.text = extraInfo
        } else {
            binding.additionalInfoLayout.visibility = GONE
        }
    }

    /**
     * Keeps the info icon's visibility and the click gate in step, so the icon is visible exactly
     * when possession clicks can reach the listener.
     */
    private fun setCanShowPossessionMeaningButton(show: Boolean) {
        binding.possessionInfoIcon.visibility = if (show) VISIBLE else GONE
        canShowPossessionMeaningButton = show
    }

    /**
     * Every stored field is replaced, including with nulls, before rendering, so the click
     * handlers and the next render never mix values from different calls.
     */
    fun setRegulationData(
        regulation: SpeciesRegulationBagLimitDTO?,
        speciesName: String?,
        regionCode: String?,
        lengthMeasureUnit: String?,
        waterBodyCode: String?
    ) {
        bagLimitRegulation = regulation
        this.speciesName = speciesName
        this.regionCode = regionCode
        this.lengthMeasureUnit = lengthMeasureUnit
        this.waterBodyCode = waterBodyCode

        renderRegulation()
    }
}
