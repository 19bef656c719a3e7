/*
 * Edits a coordinate as two decimal degree text fields, one for latitude and one for longitude.
 * Values come in through setCoordinates, formatted by CoordinateFormatter.formatDegrees, or
 * through setStringCoordinates. They go out through getCoordinates, which parses both fields into
 * a LatLng, or through getCoordinatesString, which returns the text normalized but unparsed.
 * getTextForError gives the raw field text, and the nested DecimalDegreesString carries the
 * normalized pair between these calls.
 */
package com.melvenix.fishingpoints.ui_fragments.add.views

import unnamed.CoordinateFormatter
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

open class DecimalDegreesCoordinateView : ConstraintLayout {

    interface CoordinateChangeListener

    internal var context: Context? = null
    internal var displayMetrics: DisplayMetrics? = null

    //views
    internal var tvLatitude: TextView? = null
    internal var etLatitude: EditText? = null

    internal var tvLongitude: TextView? = null
    internal var etLongitude: EditText? = null

    internal var mListener: CoordinateChangeListener? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /** Inflated from a layout. */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Called from the three-argument constructor, which the two-argument one reaches with defStyle
     * 0, so each instance inflates the layout and finds its fields exactly once.
     */
    private fun init(context: Context?) {
        this.context = context

        View.inflate(context, R.layout.item_coordinate_dd, this)

        tvLatitude = findViewById(R.id.tvLatitude)
        etLatitude = findViewById(R.id.etLatitude)

        tvLongitude = findViewById(R.id.tvLongitude)
        etLongitude = findViewById(R.id.etLongitude)

        addTextWatchers()
    }

    private fun addTextWatchers() {
        etLatitude!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        etLongitude!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Returns null when either field is missing or parseDecimal yields null. The !! on each
     * element means parseDecimal must fill both slots whenever it returns an array.
     */
    fun getCoordinates(): LatLng? {

        var latLng: LatLng? = null
        if (etLatitude != null && etLongitude != null) {

            CoordinateFormatter.parseDecimal(
                etLatitude!!.text.toString(),
                etLongitude!!.text.toString()
            )?.let {

                latLng = LatLng(it[0]!!.toDouble(), it[1]!!.toDouble())
            }
        }

        return latLng
    }

    fun getCoordinatesString(): DecimalDegreesString {

        val latitude = etLatitude!!.text.toString()
        val longitude = etLongitude!!.text.toString()

        return DecimalDegreesString(latitude, longitude)
    }

    /**
     * Unlike getCoordinatesString, no comma replacement or normalizing is done, so the text
     * matches exactly what is in the fields.
     */
    fun getTextForError(): Pair<String, String> {
        return Pair(etLatitude!!.text.toString(), etLongitude!!.text.toString())
    }

    /**
     * A null LatLng and a null formatter result both clear the fields. The coordinate is narrowed
     * to Float first, so only about seven significant digits reach the formatter; 27.959612345
     * arrives as roughly 27.959612.
     */
    fun setCoordinates(latLng: LatLng?) {

        latLng?.let {
            val coordinateStrings = CoordinateFormatter.formatDegrees(
                latLng.latitude.toFloat(),
                latLng.longitude.toFloat()
            )

            if (coordinateStrings != null) {
                etLatitude?.setText(coordinateStrings[0])
                etLongitude?.setText(coordinateStrings[1])
            } else {
                etLatitude?.setText("")
                etLongitude?.setText("")
            }
        } ?: kotlin.run {
            etLatitude?.setText("")
            etLongitude?.setText("")
        }
    }

    /**
     * Puts the already-normalized strings into the fields as they stand, without passing them
     * through the formatter.
     */
    fun setStringCoordinates(decimalDegreesCoordinateString: DecimalDegreesString) {
        etLatitude?.setText(decimalDegreesCoordinateString.getLatitude())
        etLongitude?.setText(decimalDegreesCoordinateString.getLongitude())
    }

    fun setListener(mListener: CoordinateChangeListener) {

    }


    /**
     * Built from raw field text. On each side commas become dots before CoordinateFormatter
     * normalizes the value, so "27,9596" is passed on as "27.9596".
     */
    class DecimalDegreesString(lat: String, lon: String) {
        private var latitude: String = ""
        private var longitude: String = ""

        init {
            this.latitude = lat.replace(",", ".")
            this.longitude = lon.replace(",", ".")

            this.latitude = CoordinateFormatter.normalizeLatitude(this.latitude)
            this.longitude = CoordinateFormatter.normalizeLongitude(this.longitude)
        }

        fun getLatitude() = latitude
        fun getLongitude() = longitude

    }


}
