/*
 * Turns a list of regulation records into a season card: a timeline of seasons, plus optional
 * federal permit, federal gear and additional info sections. setData drops hidden records and
 * turns on the federal sections if any record is federal. It then calls updateViews, which reads
 * both results. updateViews walks the records once to build timeline entries and collect federal
 * text, hands the entries to the timeline view, then walks them again for additional info. Each
 * text section is shown only when it has text and is set to GONE otherwise.
 */
package com.melvenix.fishingpoints.species.ui.views.reg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.json.JSON_RegulationData_Legacy

import helpers.DateFormatter
import helpers.SeasonType
import helpers.Strings

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class SpeciesSeasonView_Legacy(context: Context, var attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr)
{
    /**
     * Non-hidden records from the last setData call, or null if that call received null.
     */
    private var regulations: List<JSON_RegulationData_Legacy>? = null
    /**
     * setData sets this to true when any record is federal and never clears it, so it stays true
     * for later calls on the same view.
     */
    private var showFederal = false

    private var container: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var timelineView: SpeciesSeasonTimelineView_Legacy? = null

    private var permitContainer: ConstraintLayout? = null
    private var permitTitleView: TextView? = null
    private var permitTextView: TextView? = null

    private var gearContainer: ConstraintLayout? = null
    private var gearTitleView: TextView? = null
    private var gearTextView: TextView? = null

    private var additionalInfoContainer: ConstraintLayout? = null
    private var additionalInfoTitle: TextView? = null
    private var additionalInfoText: TextView? = null

    init
    {
        initViews(context)
    }

    private fun initViews(context: Context)
    {
        // Inflating with this card as the root attaches the layout's children directly to the
        // card, which is where the lookups below search.
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.sp_reg_season_view_legacy, this)

        // Each lookup uses a safe cast, so a missing id or a different view type leaves the field
        // null; all later uses go through safe calls.
        container = findViewById<View>(R.id.clContainer) as? ConstraintLayout
        titleView = findViewById<View>(R.id.tvTitle) as? TextView
        timelineView = findViewById<View>(R.id.vTimeline) as? SpeciesSeasonTimelineView_Legacy

        permitContainer = findViewById<View>(R.id.clFedPermit) as? ConstraintLayout
        permitTitleView = findViewById<View>(R.id.tvFedPermitTitle) as? TextView
        permitTextView = findViewById<View>(R.id.tvFedPermitText) as? TextView

        gearContainer = findViewById<View>(R.id.clFedGear) as? ConstraintLayout
        gearTitleView = findViewById<View>(R.id.tvFedGearTitle) as? TextView
        gearTextView = findViewById<View>(R.id.tvFedGearText) as? TextView

        additionalInfoContainer = findViewById<View>(R.id.clAdditionalInfo) as? ConstraintLayout
        additionalInfoTitle = findViewById<View>(R.id.tvAdditionalInfoTitle) as? TextView
        additionalInfoText = findViewById<View>(R.id.tvAdditionalInfoText) as? TextView

        cardElevation = 0f
    }

    private fun updateViews()
    {
        // With no data set, the views keep whatever they last showed.
        if(regulations == null)
            return

        titleView?.text = Strings.seasonTitle()

        val entryList: ArrayList<SpeciesSeasonTimelineView_Legacy.TimelineEntry> = ArrayList()
        // Active state of the previous entry (start marker) and of the last entry (end marker)
        var passedActiveEntry = false
        var passedActiveEnd = false
        var regYear = 0
        var takePermits: String? = null
        var takeGears: String? = null

        regulations?.let {

            // Every record is counted, including those skipped as invalid or lacking a season, so
            // first and last refer to positions in the whole list.
            var totalRegIndex = -1

            it.forEach {

                totalRegIndex++
                val seasonOrName = it.season()
                if(seasonOrName != null && it.isValid())
                {
                    // The !! assumes both dates are non-null once isValid passes. The end is moved
                    // to 23:59:59 so the whole last day counts.
                    val start = it.startDate()!!.withTimeAtStartOfDay()
                    val end = it.endDate()!!.withTime(23, 59, 59, 0)
                    val now = DateTime(DateTimeZone.UTC)

                    val isFirstReg = totalRegIndex == 0
                    val isLastReg = totalRegIndex == (regulations?.size ?: 0) - 1

                    // The comparisons are strict, so a moment exactly at start or end counts as
                    // inactive.
                    val isStartRegActive = now.isAfter(start) && now.isBefore(end)
                    val isEndRegActive = isLastReg && isStartRegActive

                    var regNote: String? = null

                    // Only the record at the last index gets a note, its formatted end date, which
                    // the timeline draws beside the closing marker; if that record is skipped,
                    // there is no note.
                    if(isLastReg) {
                        regNote = DateFormatter.formatTimelineDate(isFirstReg, true, end)

                        if(isEndRegActive == false && passedActiveEnd)
                            passedActiveEnd = false
                    }

                    // The year is passed to the date formatter only when start.getYear() rises above
                    // every earlier value, starting from 0, so the first valid entry gets it.
                    val yearChange = start.getYear() > regYear
                    // For start years Y, Y, Y+1 the flag comes out true, false, true.
                    if(start.getYear() > regYear)
                        regYear = start.getYear()

                    // The start marker also ends the previous entry's line, so it is filled when
                    // this entry or the previous one is active. For example, with an active first
                    // entry and an inactive second, both start markers are filled.
                    entryList?.add(SpeciesSeasonTimelineView_Legacy.TimelineEntry(
                        DateFormatter.formatTimelineDate(isFirstReg, false, start, yearChange),
                        SeasonType.Companion.fromName(seasonOrName),
                        isFirstReg,
                        regNote,
                        (passedActiveEntry || isStartRegActive),
                        (passedActiveEnd || isStartRegActive),
                        isStartRegActive))

                    // The active state carries forward so the next entry's start marker can use
                    // it.
                    if(isLastReg) {
                        passedActiveEnd = isEndRegActive
                        passedActiveEntry = passedActiveEnd
                    } else
                        passedActiveEntry = isStartRegActive
                }

                // Federal text is collected from every record, including records left out of the
                // timeline.
                if(showFederal)
                {
                    it.federalPermit()?.let {
                        if(takePermits == null) {
                            takePermits = it.toString()
                        } else {
                            // Values are joined with newlines and skipped when the collected text
                            // already contains them, so "A", "A", "B" gives "A\nB"; a value that
                            // is a substring of earlier text is skipped as well.
                            if(takePermits!!.contains(it) == false)
                                takePermits = takePermits + "\n" +  it.toString()
                        }
                    }

                    it.federalGear()?.let {
                        if(takeGears == null) {
                            takeGears = it.toString()
                        } else {
                            if(takeGears!!.contains(it) == false)
                                takeGears = takeGears + "\n" +  it.toString()
                        }
                    }
                }
            }
        }

        // The timeline view stores this list and requests its own layout and redraw.
        timelineView?.setData(entryList)

        // Each federal section is shown only when federal display is on and some text was
        // collected.
        if(showFederal && takePermits != null) {
            permitContainer?.visibility = VISIBLE
            permitTitleView?.text = Strings.federalPermitTitle()
            permitTextView?.text = takePermits
        } else {
            permitContainer?.visibility = GONE
        }

        if(showFederal && takeGears != null) {
            gearContainer?.visibility = VISIBLE
            gearTitleView?.text = Strings.federalGearTitle()
            gearTextView?.text = takeGears
        } else {
            gearContainer?.visibility = GONE
        }

        var takeAddInfo: String? = null

        // Additional info is gathered from every record, whether or not any record is federal,
        // with the same newline and containment rule.
        regulations?.let {
            it.forEach {
                it.additionalInfo()?.let {
                    if(takeAddInfo == null)
                        takeAddInfo = it
                    else {
                        if(takeAddInfo!!.contains(it) == false)
                            takeAddInfo = takeAddInfo + "\n" + it
                    }
                }
            }
        }

        if(takeAddInfo != null)
        {
            additionalInfoContainer?.visibility = VISIBLE
            additionalInfoTitle?.text = Strings.additionalInfoTitle()
            additionalInfoText?.text = takeAddInfo
        } else {
            additionalInfoContainer?.visibility = GONE
        }
    }

    fun setData(regulations: List<JSON_RegulationData_Legacy>?)
    {
        // Hidden records are filtered into a new list; a null element makes the !! throw a
        // NullPointerException.
        this.regulations = regulations?.filterTo(ArrayList()) {!it!!.isHidden() }

        // A single federal record is enough to enable the federal sections.
        this.regulations?.let {
            it.forEach {
                if(it.isFederal() == true)
                    showFederal = true
            }
        }

        updateViews()
    }
}
