/*
 * Shows a card with default bag limits and gear rules for species that have no rules of their own,
 * chosen by a region code and a water type. A caller passes both to setRegion, which stores them
 * and calls applyRegulationUI. That method picks one per-region method from the upper-cased code,
 * using the Florida method for unknown or null codes. Every per-region method shows the timeline,
 * rebuilds it through updateTimeline as one open season covering the whole year, and then sets the
 * visibility, titles and text of four sections. Views are looked up once during construction and
 * kept in nullable fields, so each later update skips any view the layout lacks.
 */
package com.melvenix.fishingpoints.species.ui.views.reg

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.json.JSON_RegulationData_Legacy
import regulations.DateFormatter
import regulations.SeasonType
import regulations.Strings
import regulations.WaterType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Locale

//TODO fix hardcoded strings
class SpeciesUnregulatedBagLimitView_Legacy @JvmOverloads constructor(
    context: Context, var attrs: AttributeSet? = null, defStyle: Int = 0
) : CardView(context, attrs, defStyle) {
    private var container: ConstraintLayout? = null
    private var title: TextView? = null
    private var specialAreaName: TextView? = null

    /**
     * Receives the entries built by updateTimeline through setData; every per-region method makes
     * it visible.
     */
    private var timeline: SpeciesSeasonTimelineView_Legacy? = null

    /**
     * Daily bag limit section. The per-region methods switch it on and off only through the
     * container's visibility. The legal gear, illegal gear and additional info groups below follow
     * the same pattern.
     */
    private var dailyBagLimitContainer : ConstraintLayout? = null
    private var dailyBagLimitTitle: TextView? = null
    private var dailyBagLimitText: TextView? = null

    private var legalGearContainer : ConstraintLayout? = null
    private var legalGearTitle: TextView? = null
    private var legalGearText: TextView? = null

    private var illegalGearContainer : ConstraintLayout? = null
    private var illegalGearTitle: TextView? = null
    private var illegalGearText: TextView? = null

    private var additionalInfoContainer : ConstraintLayout? = null
    private var additionalInfoTitle: TextView? = null
    private var additionalInfoText: TextView? = null

    /**
     * Set only by setRegion and read by applyRegulationUI; null until the first setRegion call.
     */
    private var stateCode: String? = null
    private var waterType: WaterType? = null

    init {
        // Runs once per instance from every constructor overload that @JvmOverloads generates, so
        // the view fields are filled before any setRegion call.
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = LayoutInflater.from(this.context)
        // Passing this as root attaches the inflated layout as children of the card, so the
        // findViewById calls below search it.
        inflater.inflate(R.layout.sp_unreg_bag_view_legacy, this)
        // Safe casts leave a field null when the id is missing or the view has another type. Every
        // later access uses ?., so such a view is skipped instead of throwing.
        container = findViewById<View>(R.id.clContainer) as? ConstraintLayout
        title = findViewById<View>(R.id.tvTitle) as? TextView
        specialAreaName = findViewById<View>(R.id.tvSpecialAreaName) as? TextView
        timeline = findViewById<View>(R.id.vTimeline) as? SpeciesSeasonTimelineView_Legacy

        dailyBagLimitContainer = findViewById<View>(R.id.clDailyBagLimit) as? ConstraintLayout
        dailyBagLimitTitle = findViewById<View>(R.id.tvDailyBagLimitTitle) as? TextView
        dailyBagLimitText = findViewById<View>(R.id.tvDailyBagLimitText) as? TextView

        legalGearContainer = findViewById<View>(R.id.clLegalGear) as? ConstraintLayout
        legalGearTitle = findViewById<View>(R.id.tvLegalGearTitle) as? TextView
        legalGearText = findViewById<View>(R.id.tvLegalGearText) as? TextView

        illegalGearContainer = findViewById<View>(R.id.clIllegalGear) as? ConstraintLayout
        illegalGearTitle = findViewById<View>(R.id.tvIllegalGearTitle) as? TextView
        illegalGearText = findViewById<View>(R.id.tvIllegalGearText) as? TextView

        additionalInfoContainer = findViewById<View>(R.id.clAdditionalInfo) as? ConstraintLayout
        additionalInfoTitle = findViewById<View>(R.id.tvAdditionalInfoTitle) as? TextView
        additionalInfoText = findViewById<View>(R.id.tvAdditionalInfoText) as? TextView

        // Zero elevation draws the card without a shadow.
        cardElevation = 0f
    }

    // Builds a whole-year "open" season timeline; the 2021 entry is only shown while the current year is 2021
    private fun updateTimeline() {
        val timelineEntries: MutableList<SpeciesSeasonTimelineView_Legacy.TimelineEntry> = ArrayList()
        // Season ranges are built in code here as regulation data entries of type "open", not read
        // from outside.
        val test: MutableList<JSON_RegulationData_Legacy> = ArrayList()

        // Joda's DateTime.now() uses the default time zone, while the activity check below
        // compares against the current instant in UTC.
        val currentYear = DateTime.now().getYear()
        if(currentYear == 2021) {
            test.add(JSON_RegulationData_Legacy("2021-01-01", "2021-12-31", "open"))
        }
        // Example: in 2021 the list gets 2021 and then 2022; in 2025 it gets only 2025-01-01 to
        // 2025-12-31.
        val seasonYear = maxOf(currentYear, 2022)
        test.add(JSON_RegulationData_Legacy("$seasonYear-01-01", "$seasonYear-12-31", "open"))

        // Counted before the validity check, so is_first and is_last refer to positions in test
        // even when an entry is skipped.
        var i = -1
        // Carries whether the previous valid entry was active into the next entry's flags.
        var wasCurrentEntryActive = false
        var wasLastEntryActive = false
        // Starts at 0, so the first valid entry takes the true branch whenever its start.getYear() is
        // positive. Later entries take it only when their value is strictly larger than any seen
        // before.
        var included = 0
        for (entry in test) {
            i++
            val season = entry.getType()
            // Entries with no type or failing isValid add nothing to the timeline. The !! below
            // throw if a date is still null after isValid passes.
            if (season != null && entry.isValid()) {
                val start = entry.getStartDate()!!.withTimeAtStartOfDay()
                // Ending at 23:59:59 rather than midnight keeps the whole last day inside the
                // season.
                val end = entry.getEndDate()!!.withTime(23, 59, 59, 0)!!
                val now = DateTime(DateTimeZone.UTC)
                // Both bounds are strict, so the exact start or end instant counts as inactive.
                val isActive = now.isAfter(start) && now.isBefore(end)
                val is_first = i == 0
                val is_last = i == test.size - 1
                // Only the last entry gets an end label; the others pass null. For the single
                // current-year entry, is_first and is_last are both true, so formatEnd receives
                // true for both.
                val endText = if (is_last) {
                    if (!isActive) {
                        wasLastEntryActive = false
                    }
                    DateFormatter.formatEnd(is_first, true, end)
                } else {
                    null
                }
                // Two entries with the same start.getYear() value show the first with the true flag and
                // the second with false. For the 2021 and 2022 entries, both get true.
                val startText: String = if (start.getYear() > included) {
                    included = start.getYear()
                    DateFormatter.formatStart(is_first, false, start, true)
                } else {
                    DateFormatter.formatStart(is_first, false, start, false)
                }
                // The fifth argument is also true when the previous entry was active. Example: in
                // 2021 the 2021 entry is active, so the 2022 entry gets true there although its
                // own isActive is false. The sixth stays false, because wasLastEntryActive is only
                // set once the last entry has been processed.
                timelineEntries.add(
                    SpeciesSeasonTimelineView_Legacy.TimelineEntry(
                        startText,
                        SeasonType.fromName(season), is_first,
                        endText,
                        wasCurrentEntryActive || isActive,
                        wasLastEntryActive || isActive,
                        isActive
                    )
                )
                // Both branches store isActive as the previous entry's state; only the last entry
                // also copies it into wasLastEntryActive.
                if (is_last) {
                    wasCurrentEntryActive = isActive
                    wasLastEntryActive = wasCurrentEntryActive
                } else {
                    wasCurrentEntryActive = isActive
                }
            }
        }
        // setData receives the list even when it is empty, which happens only if every entry was
        // skipped.
        timeline?.setData(timelineEntries)
    }

    private fun applyRegulationUI() {
        // Every region hides the special area name.
        specialAreaName?.visibility = View.GONE

        title?.text = "Bag limits for unregulated species"

        val code = stateCode
        val type = waterType

        // waterType comes from setRegion's non-null parameter, so the else branch runs when
        // stateCode is null and then shows the saltwater rules.
        if(code != null && type != null) {
            // Upper-casing lets "vic" or "Vic" match. Any code not listed uses the Florida method
            // with the given water type.
            when(code.uppercase(Locale.getDefault())) {
                "VIC" -> setUnregulatedUIForVictoria(type)
                "FL" -> setUnregulatedUIForFlorida(type)
                "QLD" -> setUnregulatedUIForQueensland(type)
                "NSW" -> setUnregulatedUIForNewSouthWales(type)
                "TX" -> setUnregulatedUIForTexas(type)
                "LA" -> setUnregulatedUIForLouisiana(type)
                else -> setUnregulatedUIForFlorida(type)
            }
        } else {
            setUnregulatedUIForFlorida(WaterType.SALTWATER)
        }
    }

    /**
     * Called for "FL", for unknown codes and when stateCode is null. Saltwater and mixed show all
     * four sections. Any other water type hides the bag limit and gear sections and shows only the
     * additional info text.
     */
    private fun setUnregulatedUIForFlorida(waterType: WaterType) {
        timeline?.visibility = View.VISIBLE

        // The timeline is rebuilt on every region change, so its active flags reflect the current
        // time.
        updateTimeline()

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            val floridaLimitFish = "Two fish"
            val floridaLimitPounds = "100 pounds"
            val floridaLimitText = "$floridaLimitFish or $floridaLimitPounds per person, per day - whichever is more."

            val floridaLimitExplained =
                "-For smaller fish like white grunt, the limit is 100 pounds regardless of the number of fish it takes to reach that total weight." +
                "\n\nFor larger fish such as the southern stingray, if you harvest two fish that have a combined weight of 150 pounds, that is your limit for that species."

            // The statement and its explanation are separated by a blank line inside one text
            // view.
            val floridaDailyBagLimit = "$floridaLimitText\n\n$floridaLimitExplained"

            dailyBagLimitContainer?.visibility = View.VISIBLE
            dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()
            dailyBagLimitText?.text = floridaDailyBagLimit

            // The combined text is much longer than 16 characters, so this branch always sets 14sp
            // here. No other path in this class changes the text size.
            if(floridaDailyBagLimit.length > 16) {
                dailyBagLimitText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }

            legalGearContainer?.visibility = View.VISIBLE
            legalGearTitle?.text = "Legal gear"
            legalGearText?.text = "Hook and line, spears, gigs, haul seines and cast nets (gear restrictions apply in certain locations)"

            illegalGearContainer?.visibility = View.VISIBLE
            illegalGearTitle?.text = "Illegal gear"
            illegalGearText?.text = "Chemicals, explosives, electricity, bang sticks, fish traps, etc."

            additionalInfoContainer?.visibility = View.VISIBLE
            additionalInfoTitle?.text = Strings.additionalInfoTitle()
            additionalInfoText?.text = "The term “unregulated” can be misleading because standard recreational gear requirements still apply, and there is a default bag limit (below) established by Florida Statute for any species harvested by a recreational angler. Harvesting amounts that exceed the default recreational bag limit (which are defined as commercial quantities) and commercial sale of all unregulated species require a saltwater products license."
        } else {
            // Hidden sections only get their titles reset; body text set by an earlier call stays
            // in the hidden views.
            dailyBagLimitContainer?.visibility = View.GONE
            dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()

            legalGearContainer?.visibility = View.GONE
            legalGearTitle?.text = "Legal gear"

            illegalGearContainer?.visibility = View.GONE
            illegalGearTitle?.text = "Illegal gear"

            additionalInfoContainer?.visibility = View.VISIBLE
            additionalInfoTitle?.text = Strings.additionalInfoTitle()
            additionalInfoText?.text = "Fishes considered to be nongame fishes have no bag or possession limits, except as noted in individual Fish Management Area regulations."
        }
    }

    /**
     * Shows only the timeline and the additional info section; MIXED water gets the saltwater
     * text.
     */
    private fun setUnregulatedUIForLouisiana(waterType: WaterType) {
        timeline?.visibility = View.VISIBLE

        updateTimeline()

        dailyBagLimitContainer?.visibility = View.GONE
        dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()

        legalGearContainer?.visibility = View.GONE
        legalGearTitle?.text = "Legal gear"

        illegalGearContainer?.visibility = View.GONE
        illegalGearTitle?.text = "Illegal gear"

        additionalInfoContainer?.visibility = View.VISIBLE
        additionalInfoTitle?.text = Strings.additionalInfoTitle()

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            additionalInfoText?.text = "No size limits, possession limits for saltwater fish are the same as the daily bag limit."
        } else {
            additionalInfoText?.text = "Recreational anglers must not exceed the daily bag limit for any species while on the water."
        }
    }

    /**
     * Shows the bag limit for every water type and picks the possession text by water type, with
     * MIXED treated as saltwater.
     */
    private fun setUnregulatedUIForNewSouthWales(waterType: WaterType) {
        timeline?.visibility = View.VISIBLE

        updateTimeline()

        dailyBagLimitContainer?.visibility = View.VISIBLE
        dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()

        dailyBagLimitText?.text = "A maximum daily bag limit of 20 applies to any fish or invertebrate."

        legalGearContainer?.visibility = View.GONE
        legalGearTitle?.text = "Legal gear"

        illegalGearContainer?.visibility = View.GONE
        illegalGearTitle?.text = "Illegal gear"

        additionalInfoContainer?.visibility = View.VISIBLE
        additionalInfoTitle?.text = Strings.additionalInfoTitle()

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            additionalInfoText?.text = "The possession limit equals the bag limit."
        } else {
            additionalInfoText?.text = "The possession limit is equal to twice the daily bag limit."
        }
    }

    /**
     * The waterType parameter does not change the output; every call shows the same possession
     * text in additional info.
     */
    private fun setUnregulatedUIForQueensland(waterType: WaterType) {
        timeline?.visibility = View.VISIBLE

        updateTimeline()

        dailyBagLimitContainer?.visibility = View.GONE
        dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()

        legalGearContainer?.visibility = View.GONE
        legalGearTitle?.text = "Legal gear"

        illegalGearContainer?.visibility = View.GONE
        illegalGearTitle?.text = "Illegal gear"

        additionalInfoContainer?.visibility = View.VISIBLE
        additionalInfoTitle?.text = Strings.additionalInfoTitle()
        additionalInfoText?.text = "A maximum possession limit of 20 applies to any fish or invertebrate."
    }

    /**
     * Like the Louisiana method, it shows only additional info, with text chosen by water type and
     * MIXED treated as saltwater.
     */
    private fun setUnregulatedUIForTexas(waterType: WaterType) {
        timeline?.visibility = View.VISIBLE

        updateTimeline()

        dailyBagLimitContainer?.visibility = View.GONE
        dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()

        legalGearContainer?.visibility = View.GONE
        legalGearTitle?.text = "Legal gear"

        illegalGearContainer?.visibility = View.GONE
        illegalGearTitle?.text = "Illegal gear"

        additionalInfoContainer?.visibility = View.VISIBLE
        additionalInfoTitle?.text = Strings.additionalInfoTitle()

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            additionalInfoText?.text = "No bag, possession, or length limits on game or nongame fish"
        } else {
            additionalInfoText?.text = "No statewide daily bag or length limits"
        }
    }

    /**
     * Shows the bag limit and both gear sections and hides additional info. The gear texts differ
     * between saltwater or mixed and other water types.
     */
    private fun setUnregulatedUIForVictoria(waterType: WaterType) {
        timeline?.visibility = View.VISIBLE

        updateTimeline()

        dailyBagLimitContainer?.visibility = View.VISIBLE
        dailyBagLimitTitle?.text = Strings.dailyBagLimitTitle()

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            dailyBagLimitText?.text = "A maximum daily bag limit of 5."
        } else {
            dailyBagLimitText?.text = "A maximum daily bag limit of 5."
        }

        legalGearContainer?.visibility = View.VISIBLE
        legalGearTitle?.text = "Legal gear"

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            legalGearText?.text = "The number, shape and size of equipment used to catch fish in Victoria is important in determining whether it is legal or illegal to use. In addition, some types of legal equipment cannot be used in certain locations (e.g. closed waters), at certain times (closed seasons) or to catch some species (e.g. spear guns to take rock lobster). Not all the fishing gear for sale in tackle shops or online is legal to use in Victorian waters."
        } else {
            legalGearText?.text = "The number, shape and size of equipment used to catch fish in Victoria is important in determining whether it is legal or illegal to use. In addition, some types of legal equipment cannot be used at all (e.g. spear guns in inland waters), or in certain locations (e.g. closed waters). Not all the fishing gear for sale in tackle shops or online is legal to use in Victoria."
        }

        illegalGearContainer?.visibility = View.VISIBLE
        illegalGearTitle?.text = "Illegal gear"

        if(waterType == WaterType.SALTWATER || waterType == WaterType.MIXED) {
            illegalGearText?.text = "You must not use or possess illegal equipment in, on or next to Victorian waters, including private waters. Explosives, firearms and bows and arrows cannot be used to take, attempt to take, injure or destroy fish. You may not tow, drag or haul any net behind a motor boat under propulsion in any Victorian waters. The following equipment is illegal to use in Victoria: set lines, mesh nets, cast nets, snares, snoods, explosives, firearms, Opera House nets, mussel rakes, harpoons, crab pots, bow and arrows, open top lift nets (marine waters), drum nets."
        } else {
            illegalGearText?.text = "You must not use or possess illegal equipment in, on or next to Victorian waters, including private waters. Explosives, firearms and bows and arrows cannot be used to take, attempt to take, injure or destroy fish. You may not tow, drag or haul any net behind a motor boat under propulsion in any Victorian waters. The following equipment is illegal to use in Victoria: set lines, drum nets, mesh nets, cast nets, snares, snoods, explosives, firearms, mussel rakes, harpoons, crab pots, bow and arrows, spear guns, hand-held spears, Opera House nets."
        }

        additionalInfoContainer?.visibility = View.GONE
        additionalInfoTitle?.text = Strings.additionalInfoTitle()
    }

    /**
     * Can be called repeatedly. Every per-region method sets the visibility of the timeline and
     * all four containers, replacing whatever the previous region showed, and rebuilds the
     * timeline.
     */
    fun setRegion(stateCode: String?, waterType: WaterType) {
        this.stateCode = stateCode
        this.waterType = waterType
        applyRegulationUI()
    }
}
