/*
 * A ConstraintLayout that lets the user enter latitude and longitude as degrees, minutes and
 * seconds in six text fields, and converts between those fields and a LatLng. Construction runs
 * initView, which inflates the layout and looks up every field before any other method reads them.
 * getCoordinates joins each triple into one string and hands both to CoordinateFormatter for
 * parsing, while setCoordinates goes the other way through formatSeconds. The nested string holder
 * carries the raw field text with commas turned into dots and the degrees normalized, and
 * setStringCoordinates writes that text back into the fields.
 */
package com.melvenix.fishingpoints.ui_fragments.add.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import unnamed.CoordinateFormatter

open class DegreesMinutesSecondsCoordinateView(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int
) : ConstraintLayout(context, attrs, defStyle) {
    /** Inflated from a layout. */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Set to the constructor's context in initView.
     */
    internal var context: Context? = null
    internal var displayMetrics: DisplayMetrics? = null

    // Layout references
    internal var tvLatitude: TextView? = null
    /**
     * Each latitude field stays null until initView finds it in the inflated layout.
     */
    internal var etLatitudeDegreesDeg: EditText? = null
    internal var etLatitudeDegreesMin: EditText? = null
    internal var etLatitudeDegreesSec: EditText? = null

    internal var tvLongitude: TextView? = null
    internal var etLongitudeDegreesDeg: EditText? = null
    internal var etLongitudeDegreesMin: EditText? = null
    internal var etLongitudeDegreesSec: EditText? = null

    // No listener is kept: the getter always yields null and the setter ignores its value
    internal var mListener: DecimalDegreesCoordinateView.CoordinateChangeListener?
        get() = null
        set(value) {}

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must come
     * after the null field declarations above; placed earlier, those initializers would reset the
     * views that initView has just found.
     */
    init {
        initView(context)
    }

    /**
     * Holds the six parts as strings, not numbers, so text that would not parse can still be
     * carried and shown again unchanged apart from the fixes made in init.
     */
    class DegreesMinutesSecondsCoordinateString(latDeg: String, latMin: String, latSec: String, lonDeg: String, lonMin: String, lonSec: String) {
        private var latDeg: String = ""
        private var latMin: String = ""
        private var latSec: String = ""

        private var lonDeg: String = ""
        private var lonMin: String = ""
        private var lonSec: String = ""

        fun getLatDeg(): String = latDeg
        fun getLatMin(): String = latMin
        fun getLatSec(): String = latSec
        fun getLonDeg(): String = lonDeg
        fun getLonMin(): String = lonMin
        fun getLonSec(): String = lonSec

        /**
         * Every part gets its commas swapped for dots first, so "45,5" becomes "45.5". Only the
         * two degree parts then go through the CoordinateFormatter normalizers, and they receive
         * the dot form; minutes and seconds get the comma swap alone.
         */
        init {
            this.latDeg = latDeg.replace(",", ".")
            this.latMin = latMin.replace(",", ".")
            this.latSec = latSec.replace(",", ".")

            this.lonDeg = lonDeg.replace(",", ".")
            this.lonMin = lonMin.replace(",", ".")
            this.lonSec = lonSec.replace(",", ".")

            // Convert format if necessary
            this.latDeg = CoordinateFormatter.normalizeLatitude(this.latDeg)
            this.lonDeg = CoordinateFormatter.normalizeLongitude(this.lonDeg)
        }
    }

    private fun initView(context: Context) {
        this.context = context

        // Inflating with this as the root attaches the layout's children to this view, which is
        // why the findViewById calls below can see them.
        View.inflate(context, R.layout.view_degrees_minutes_seconds_coordinates, this)

        tvLatitude = findViewById(R.id.tvLatitude)
        etLatitudeDegreesDeg = findViewById(R.id.etLatitudeDegreesDeg)
        etLatitudeDegreesMin = findViewById(R.id.etLatitudeDegreesMin)
        etLatitudeDegreesSec = findViewById(R.id.etLatitudeDegreesSec)

        tvLongitude = findViewById(R.id.tvLongitude)
        etLongitudeDegreesDeg = findViewById(R.id.etLongitudeDegreesDeg)
        etLongitudeDegreesMin = findViewById(R.id.etLongitudeDegreesMin)
        etLongitudeDegreesSec = findViewById(R.id.etLongitudeDegreesSec)

        // Runs last because it dereferences all six fields with !!.
        addTextWatchers()
    }

    fun setListener(mListener: DecimalDegreesCoordinateView.CoordinateChangeListener) {
    }

    /**
     * Returns null when any field was not found or when the parser returns null.
     */
    fun getCoordinates(): LatLng? {
        if (etLatitudeDegreesDeg == null || etLatitudeDegreesMin == null
            || etLatitudeDegreesSec == null || etLongitudeDegreesDeg == null
            || etLongitudeDegreesMin == null || etLongitudeDegreesSec == null) {
            return null
        }

        // Degrees, minutes and seconds are joined with colons, so fields 45, 30 and 15 give
        // "45:30:15". The last part is an Editable that string concatenation turns into text.
        val latString = etLatitudeDegreesDeg!!.text.toString() + ":" + etLatitudeDegreesMin!!.text.toString() + ":" + etLatitudeDegreesSec!!.text
        val lngString = etLongitudeDegreesDeg!!.text.toString() + ":" + etLongitudeDegreesMin!!.text.toString() + ":" + etLongitudeDegreesSec!!.text

        val result = CoordinateFormatter.parseCoordinates(latString, lngString) ?: return null

        return LatLng(result[0].toDouble(), result[1].toDouble())
    }

    /**
     * Builds the same joined text as getCoordinates, but with underscores and without parsing, so
     * 45, 30 and 15 give "45_30_15" whether or not the input is valid.
     */
    fun getTextForError(): Pair<String, String> {
        val latString = etLatitudeDegreesDeg!!.text.toString() + "_" + etLatitudeDegreesMin!!.text.toString() + "_" + etLatitudeDegreesSec!!.text
        val lonString = etLongitudeDegreesDeg!!.text.toString() + "_" + etLongitudeDegreesMin!!.text.toString() + "_" + etLongitudeDegreesSec!!.text

        return Pair(latString, lonString)
    }

    /**
     * Reads the raw field text with no checks; comma replacement and degree normalization happen
     * in the holder's init.
     */
    fun getCoordinatesString(): DegreesMinutesSecondsCoordinateString {
        val latDeg = etLatitudeDegreesDeg!!.text.toString()
        val latMin = etLatitudeDegreesMin!!.text.toString()
        val latSec = etLatitudeDegreesSec!!.text.toString()

        val lonDeg = etLongitudeDegreesDeg!!.text.toString()
        val lonMin = etLongitudeDegreesMin!!.text.toString()
        val lonSec = etLongitudeDegreesSec!!.text.toString()

        return DegreesMinutesSecondsCoordinateString(latDeg, latMin, latSec, lonDeg, lonMin, lonSec)
    }

    fun setCoordinates(loc: LatLng?) {
        if (loc != null) {
            // Latitude and longitude are converted to Float before formatting. The result is read
            // at indices 0 to 2 for latitude degrees, minutes and seconds, and 3 to 5 for
            // longitude.
            val latLngStrings = CoordinateFormatter.formatSeconds(loc.latitude.toFloat(), loc.longitude.toFloat())
            if (latLngStrings != null) {
                etLatitudeDegreesDeg?.setText(latLngStrings[0])
                etLatitudeDegreesMin?.setText(latLngStrings[1])
                etLatitudeDegreesSec?.setText(latLngStrings[2])

                etLongitudeDegreesDeg?.setText(latLngStrings[3])
                etLongitudeDegreesMin?.setText(latLngStrings[4])
                etLongitudeDegreesSec?.setText(latLngStrings[5])
            } else {
                etLatitudeDegreesDeg?.setText("")
                etLatitudeDegreesMin?.setText("")
                etLatitudeDegreesSec?.setText("")

                etLongitudeDegreesDeg?.setText("")
                etLongitudeDegreesMin?.setText("")
                etLongitudeDegreesSec?.setText("")
            }
        } else {
            etLatitudeDegreesDeg?.setText("")
            etLatitudeDegreesMin?.setText("")
            etLatitudeDegreesSec?.setText("")

            etLongitudeDegreesDeg?.setText("")
            etLongitudeDegreesMin?.setText("")
            etLongitudeDegreesSec?.setText("")
        }
    }

    /**
     * Writes the stored strings back as they are, without parsing them again, so the fields show
     * the dot-separated, normalized form.
     */
    fun setStringCoordinates(degreesMinutesSecondsCoordinateString: DegreesMinutesSecondsCoordinateString) {
        etLatitudeDegreesDeg?.setText(degreesMinutesSecondsCoordinateString.getLatDeg())
        etLatitudeDegreesMin?.setText(degreesMinutesSecondsCoordinateString.getLatMin())
        etLatitudeDegreesSec?.setText(degreesMinutesSecondsCoordinateString.getLatSec())

        etLongitudeDegreesDeg?.setText(degreesMinutesSecondsCoordinateString.getLonDeg())
        etLongitudeDegreesMin?.setText(degreesMinutesSecondsCoordinateString.getLonMin())
        etLongitudeDegreesSec?.setText(degreesMinutesSecondsCoordinateString.getLonSec())
    }

    /**
     * Attaches one watcher to each of the six fields. Each watcher's afterTextChanged only reads
     * mListener, whose getter returns null.
     */
    private fun addTextWatchers() {
        etLatitudeDegreesDeg!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                mListener
            }
        })

        etLatitudeDegreesMin!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                mListener
            }
        })

        etLatitudeDegreesSec!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                mListener
            }
        })


        etLongitudeDegreesDeg!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                mListener
            }
        })

        etLongitudeDegreesMin!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                mListener
            }
        })

        etLongitudeDegreesSec!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                mListener
            }
        })

    }

}
