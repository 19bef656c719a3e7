/*
 * Shows one coordinate as four text fields (degrees and minutes for latitude, then for longitude)
 * and converts between those fields, a LatLng and a string holder. Construction inflates the
 * layout and looks up the fields, and every getter and setter below works through those field
 * references. Reading joins each degree and minute pair with a colon and passes both strings to
 * CoordinateFormatter.parseCoordinates. Writing asks CoordinateFormatter.formatMinutes for four
 * strings and fills the fields in order, clearing all four when the input or the result is null.
 */
package com.melvenix.fishingpoints.ui_fragments.add.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import unnamed.CoordinateFormatter

/**
 * Both constructors end in the init block, so the fields are looked up before any caller can read
 * or write coordinates.
 */
class DegreesMinutesCoordinateView(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /** Inflated from a layout. */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Holds the context passed to initViews.
     */
    internal var context: Context? = null
    internal var displayMetrics: DisplayMetrics? = null

    /**
     * These six references stay null until initViews assigns them from the inflated layout.
     */
    internal var tvLatitude: TextView? = null
    internal var etLatitudeMinutesDeg: EditText? = null
    internal var etLatitudeMinutesMin: EditText? = null
    internal var tvLongitude: TextView? = null
    internal var etLongitudeMinutesDeg: EditText? = null
    internal var etLongitudeMinutesMin: EditText? = null

    // No listener is kept: reads always give null and writes are ignored.
    internal var mListener: DecimalDegreesCoordinateView.CoordinateChangeListener?
        get() = null
        set(mListener) {}

    /**
     * Runs during construction, so the layout is inflated before any getter or setter below is
     * used.
     */
    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        this.context = context

        // Inflating with this view as root adds the layout's views as children, which is why
        // findViewById on this view finds them next.
        inflate(context, R.layout.view_dm_coordinates, this)
        tvLatitude = findViewById(R.id.tvLatitude)
        etLatitudeMinutesDeg = findViewById(R.id.etLatitudeMinutesDeg)
        etLatitudeMinutesMin = findViewById(R.id.etLatitudeMinutesMin)
        tvLongitude = findViewById(R.id.tvLongitude)
        etLongitudeMinutesDeg = findViewById(R.id.etLongitudeMinutesDeg)
        etLongitudeMinutesMin = findViewById(R.id.etLongitudeMinutesMin)

        // Has to come after the lookups, because it dereferences each field with !!.
        addTextWatchers()
    }

    /**
     * Attaches one watcher to each of the four fields, and each watcher's afterTextChanged only
     * reads mListener.
     */
    private fun addTextWatchers() {

        etLatitudeMinutesDeg!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                mListener
            }
        })

        etLatitudeMinutesMin!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                mListener
            }
        })

        etLongitudeMinutesDeg!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                mListener
            }
        })
        etLongitudeMinutesMin!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                mListener
            }
        })

    }

    /**
     * Joins degrees and minutes with an underscore for each axis, so fields 45, 30.5, 12 and 7
     * give ("45_30.5", "12_7"). Unlike coordinates, it needs all four fields to be non-null.
     */
    val textForError: Pair<String, String>
        get() {
            var sLatitude = etLatitudeMinutesDeg!!.text.toString()
            sLatitude += "_" + etLatitudeMinutesMin!!.text.toString()
            var sLongitude = etLongitudeMinutesDeg!!.text.toString()
            sLongitude += "_" + etLongitudeMinutesMin!!.text.toString()

            return Pair(sLatitude, sLongitude)
        }

    val coordinates: LatLng?
        get() {
            // Returns null when any field was not found, before anything is parsed.
            if (etLatitudeMinutesDeg == null || etLatitudeMinutesMin == null || etLongitudeMinutesDeg == null || etLongitudeMinutesMin == null)
                return null
            var sLatitude = etLatitudeMinutesDeg!!.text.toString()
            // Joins with a colon, so 45 and 30.5 give "45:30.5". The text is passed as typed, and
            // any commas are kept.
            sLatitude += ":" + etLatitudeMinutesMin!!.text

            var sLongitude = etLongitudeMinutesDeg!!.text.toString()
            sLongitude += ":" + etLongitudeMinutesMin!!.text

            val f = CoordinateFormatter.parseCoordinates(sLatitude, sLongitude)
            // A null parser result yields null. Otherwise its first two entries become latitude
            // and longitude.
            return if (f != null) LatLng(f[0].toDouble(), f[1].toDouble()) else null
        }

    /**
     * The texts go through DegreesMinutesCoordinateString, so the result has commas turned into
     * dots and the degrees normalized.
     */
    fun getCoordinatesString() : DegreesMinutesCoordinateString {
        return DegreesMinutesCoordinateString(
            etLatitudeMinutesDeg!!.text.toString(),
            etLatitudeMinutesMin!!.text.toString(),
            etLongitudeMinutesDeg!!.text.toString(),
            etLongitudeMinutesMin!!.text.toString(),)
    }

    /**
     * Copies the holder's four texts into the fields, and the safe calls skip any field that is
     * null.
     */
    fun setStringCoordinates(degreesMinutesCoordinateString: DegreesMinutesCoordinateString)
    {
        etLatitudeMinutesDeg?.setText(degreesMinutesCoordinateString.latitudeDegrees)
        etLatitudeMinutesMin?.setText(degreesMinutesCoordinateString.latitudeMinutes)

        etLongitudeMinutesDeg?.setText(degreesMinutesCoordinateString.longitudeDegrees)
        etLongitudeMinutesMin?.setText(degreesMinutesCoordinateString.longitudeMinutes)
    }

    fun setCoordinates(latLng: LatLng?) {
        if (latLng != null) {
            // The values are narrowed to Float before formatting. The four results are read as
            // latitude degrees, latitude minutes, longitude degrees and longitude minutes.
            val coords = CoordinateFormatter.formatMinutes(latLng.latitude.toFloat(), latLng.longitude.toFloat())

            if (coords != null) {
                etLatitudeMinutesDeg?.setText(coords[0])
                etLatitudeMinutesMin?.setText(coords[1])
                etLongitudeMinutesDeg?.setText(coords[2])
                etLongitudeMinutesMin?.setText(coords[3])
            } else {
                // When the formatter gives null, all four fields are cleared, as they are for a
                // null input.
                etLatitudeMinutesDeg?.setText("")
                etLatitudeMinutesMin?.setText("")
                etLongitudeMinutesDeg?.setText("")
                etLongitudeMinutesMin?.setText("")
            }
        } else {
            etLatitudeMinutesDeg?.setText("")
            etLatitudeMinutesMin?.setText("")
            etLongitudeMinutesDeg?.setText("")
            etLongitudeMinutesMin?.setText("")
        }
    }

    fun setListener(mListener: DecimalDegreesCoordinateView.CoordinateChangeListener) {
    }

    /**
     * Each value is set once in init, and the private setters keep the values read-only outside
     * the class.
     */
    class DegreesMinutesCoordinateString(latDeg: String, latMin: String, lonDeg: String, lonMin: String) {
        public var latitudeDegrees:String = ""
            private set
        public var latitudeMinutes: String = ""
            private set
        public var longitudeDegrees: String = ""
            private set
        public var longitudeMinutes: String = ""
            private set

        init{

            // Turns a comma into a dot, so "30,5" becomes "30.5".
            latitudeDegrees = latDeg.replace(",", ".")
            latitudeMinutes = latMin.replace(",", ".")
            longitudeDegrees = lonDeg.replace(",", ".")
            longitudeMinutes = lonMin.replace(",", ".")

            // Only the degree parts are normalized. The minutes keep the text after comma
            // replacement.
            latitudeDegrees = CoordinateFormatter.normalizeLatitude(latitudeDegrees)
            longitudeDegrees = CoordinateFormatter.normalizeLongitude(longitudeDegrees)

        }
    }
}
