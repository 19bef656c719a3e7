/*
 * Turns a GPX document, fed through a SAX parser, into new-location, trotline and trolling
 * builders. startElement opens a wpt, rte or trk by clearing per-element values and points,
 * collects coordinates from the lat and lon attributes of wpt, trkpt and rtept, and switches on a
 * reading flag for each text element it knows. characters appends text to every field whose flag
 * is on. endElement switches flags off and, on closing wpt, rte or trk, calls flushBuilder, which
 * picks the builder kind by point count and appends it to one of the three public lists the caller
 * reads after parsing.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder

import java.util.Date

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class GpxImportHandler : DefaultHandler() {

    // xml state flags
    private var inWpt = false
    private var inTrk = false
    private var inRte = false
    /**
     * Each reading flag is set by its element's start tag and cleared by its end tag; while it is
     * set, characters appends incoming text to the matching field.
     */
    private var readingName = false
    private var readingComment = false
    private var readingRate = false
    private var readingIcon = false
    private var readingIconName = false
    private var readingIconName2 = false
    private var readingIconColor = false
    private var readingAvgSpeed = false
    private var readingExportDate = false
    private var readingCreateDate = false
    private var readingAccuracy = false

    private var singlePoint = false
    private var trotlineMode = false
    private var trollingMode = false

    // builder state
    private var nameBuffer = StringBuilder()
    private val depthBuffer = StringBuilder()
    private var commentBuffer = StringBuilder()

    /**
     * Text of the icon element; flushBuilder may replace it with a legacy id derived from
     * icon_name, and turns "" or " " into "-1".
     */
    private var iconId: String = ""
    private var iconName: String = ""
    private var iconName2: String = ""
    private var iconColor: String = ""
    private var exportDate: String = ""
    private var createDate: String = ""
    private var rate: String = ""
    private var avgSpeed: String = ""
    private var accuracy: String = ""

    private val defaultName = "No Name"

    private val latAttribute = "lat"
    private val lonAttribute = "lon"

    /**
     * Results of the whole parse, one entry per flushed wpt, rte or trk; nothing in this class
     * clears them, so parsing a second document with the same instance appends to them.
     */
    val locations = ArrayList<FP_NewLocationBuilder>()
    val trotlines = ArrayList<FP_NewTrotlineBuilder>()
    val trollings = ArrayList<FP_NewTrollingBuilder>()

    /**
     * Coordinates of the wpt, rte or trk currently open; cleared when the next one starts and read
     * by flushBuilder when it ends.
     */
    private val points = ArrayList<FP_Coordinate>()

    /**
     * Builds one object from the values gathered for the element that just closed, picking its
     * kind by point count: 1 gives a location, 2 a trotline, 3 or more a trolling; with 0 points
     * nothing is added.
     */
    private fun flushBuilder() {
        if (points.size > 0) {
            var name = nameBuffer.toString()
            // Only an exactly empty name or a single space counts as missing; two spaces or a
            // padded name are kept as they are.
            if (name.equals("", ignoreCase = true) || name.equals(" ", ignoreCase = true)) name =
                defaultName

            var legacyIconName: String = ""
            if (iconName.isNotEmpty()) {
                // When NumericUtils.isIconName accepts icon_name, that name is kept for
                // MarkerIcons.resolveIcon and iconId is replaced by NumericUtils.legacyIdOf the
                // icon it names, overriding any icon element.
                if (NumericUtils.isIconName(iconName)) {
                    legacyIconName = iconName
                    iconId =
                        NumericUtils.legacyIdOf(NumericUtils.iconFromName(legacyIconName)).toString()
                }
            }

            if (iconId.equals("", ignoreCase = true) || iconId.equals(" ", true))
                iconId =
                    "-1"

            val alternateIconName: String
            val alternateIconColor: String

            // The alternate icon is used only when both icon_name2 and icon_clr have text; with
            // either missing, both are emptied and the marker id path is taken instead.
            if (iconName2.isNotEmpty() && iconColor.isNotEmpty()) {
                alternateIconName = iconName2
                alternateIconColor = iconColor

            } else {
                alternateIconName = ""
                alternateIconColor = ""
            }

            if (createDate.equals("", ignoreCase = true) || createDate.equals(" ", ignoreCase = true))
                createDate =
                    Date().time.toString()

            if (exportDate.equals("", ignoreCase = true) || exportDate.equals(" ", ignoreCase = true))
                exportDate = "0"

            // Text is not trimmed, so an icon of "12" gives 12, while " 12 ", "abc" or an empty
            // icon (turned into "-1") fall back to NumericUtils.defaultIconId().
            val markerId = if (iconId != "-1" && isInteger(iconId))
                Integer.parseInt(iconId)
            else
                NumericUtils.defaultIconId()

            var iconReference: LocationRef? = null

            // Since both alternates are either set or empty, this branch runs only when both had
            // text; otherwise resolveIcon may return null, and then no builder receives setIcon.
            if (alternateIconName.isNotEmpty() || alternateIconColor.isNotEmpty()) {
                iconReference = LocationRef.fromColorAndName(alternateIconColor, alternateIconName)
            } else {
                val ref = MarkerIcons.resolveIcon(markerId, legacyIconName, null)
                if (ref != null) {
                    iconReference = ref
                }
            }
            // A createdate that is not a whole number, such as a date string, makes parseLong
            // throw NumberFormatException out of endElement; an absent one became the current time
            // in milliseconds above.
            val crD = java.lang.Long.parseLong(createDate)
            Date().time
            // Notes come from the comment, description, desc or cmt text with HTML stripped; a
            // null result becomes "".
            var notes = HtmlUtils.stripHtml(commentBuffer.toString())
            if (notes == null) notes = ""

            if (points.size == 1) {
                singlePoint = true
                trotlineMode = false
                trollingMode = false
                // An empty or single-space accuracy becomes "0"; any other non-numeric text makes
                // parseDouble below throw NumberFormatException.
                if (accuracy.equals("", ignoreCase = true) || accuracy.equals(
                        " ",
                        ignoreCase = true
                    )
                ) accuracy = "0"
                val uLoc = FP_NewLocationBuilder()
                uLoc.setName(name)
                uLoc.setLegacyIconId(markerId)
                if (iconReference != null) uLoc.setIcon(iconReference)
                uLoc.setCreatedDate(crD)
                uLoc.setNotes(notes)
                uLoc.setTypeName("import")
                val point = points[0]
                // The point is rebuilt so its accuracy comes from the accuracy element, while id,
                // position, speed, timestamp and index are kept.
                val coordinate = FP_Coordinate(point.id, point.latitude, point.longitude, java.lang.Double.parseDouble(accuracy), point.speed, point.timestamp, point.index)
                uLoc.setCoordinate(coordinate)
                locations.add(uLoc)

            } else if (points.size == 2) {
                singlePoint = false
                trotlineMode = true
                trollingMode = false

                val uT = FP_NewTrotlineBuilder()
                uT.setName(name)
                uT.setLegacyIconId(markerId)
                if (iconReference != null) uT.setIcon(iconReference)
                uT.setCreatedDate(crD)
                uT.setNotes(notes)
                uT.setTypeName("import")
                // A copy: points is cleared when the next wpt, rte or trk starts.
                uT.setCoordinates(ArrayList(points))
                trotlines.add(uT)

            } else if (points.size > 2) {
                singlePoint = false
                trotlineMode = false
                trollingMode = true
                if (avgSpeed.equals("", ignoreCase = true) || avgSpeed.equals(
                        " ",
                        ignoreCase = true
                    )
                ) avgSpeed = "0"
                val uT = FP_NewTrollingBuilder()
                uT.setName(name)
                uT.setLegacyIconId(markerId)
                if (iconReference != null) uT.setIcon(iconReference)
                uT.setCreatedDate(crD)
                uT.setNotes(notes)
                uT.setTypeName("import")
                // The trolling receives what GeoRoutes.thinRoute returns for the points, not the
                // raw list that was read.
                uT.setCoordinates(GeoRoutes.thinRoute(points))
                trollings.add(uT)
            }

        }
    }

    /**
     * SAX may deliver one element's text across several calls, so every field is appended to
     * rather than assigned; fields are emptied by their own start tag or by resetValues.
     */
    override fun characters(ch: CharArray, start: Int, length: Int) {
        super.characters(ch, start, length)
        if (readingName) {
            nameBuffer.append(String(ch, start, length))
        }
        if (readingComment) {
            commentBuffer.append(String(ch, start, length))
        }
        if (readingRate) rate += String(ch, start, length)
        if (readingIcon) iconId += String(ch, start, length)
        if (readingIconName) iconName += String(ch, start, length)
        if (readingIconName2) iconName2 += String(ch, start, length)
        if (readingIconColor) iconColor += String(ch, start, length)
        if (readingAvgSpeed) avgSpeed += String(ch, start, length)
        if (readingAccuracy) accuracy += String(ch, start, length)
        if (readingExportDate) exportDate += String(ch, start, length)
        if (readingCreateDate) createDate += String(ch, start, length)
    }

    /**
     * True only for text Integer.parseInt accepts: "42" and "-7" pass, while "", " 42", "4.2" and
     * "3000000000" (above Int range) give false.
     */
    fun isInteger(input: String): Boolean {
        try {
            Integer.parseInt(input)
            return true
        } catch (e: NumberFormatException) {
            return false
        }

    }

    /**
     * Closing wpt, trk or rte is what triggers flushBuilder, so each such element yields at most
     * one builder; other tags only clear their reading flag.
     */
    override fun endElement(uri: String, localName: String, qName: String) {
        // Matching uses localName, which SAX fills only when the parser processes namespaces; tag
        // names are compared ignoring case.
        if (localName.equals("wpt", ignoreCase = true)) {
            inWpt = false
            flushBuilder()
        } else if (localName.equals("trk", ignoreCase = true)) {
            inTrk = false
            flushBuilder()
        } else if (localName.equals("rte", ignoreCase = true)) {
            inRte = false
            flushBuilder()

        } else if (localName.equals("name", ignoreCase = true) && inWpt) {
            readingName = false
        } else if (localName.equals("name", ignoreCase = true) && inRte) {
            readingName = false

        } else if (localName.equals("name", ignoreCase = true) && inTrk) {
            readingName = false

        } else if (localName.equals("comment", ignoreCase = true) || localName.equals(
                "description",
                ignoreCase = true
            ) || localName.equals("desc", ignoreCase = true) || localName.equals(
                "cmt",
                ignoreCase = true
            )
        ) {
            readingComment = false

        } else if (localName.equals("rate", ignoreCase = true)) {
            readingRate = false
        } else if (localName.equals("icon", ignoreCase = true)) {
            readingIcon = false
        } else if (localName.equals("icon_name", ignoreCase = true)) {
            readingIconName = false
        } else if (localName.equals("icon_name2", ignoreCase = true)) {
            readingIconName2 = false
        } else if (localName.equals("icon_clr", ignoreCase = true)) {
            readingIconColor = false
        } else if (localName.equals("avgspeed", ignoreCase = true)) {
            readingAvgSpeed = false
        } else if (localName.equals("accuracy", ignoreCase = true)) {
            readingAccuracy = false
        } else if (localName.equals("exportdate", ignoreCase = true)) {
            readingExportDate = false
        } else if (localName.equals("createdate", ignoreCase = true)) {
            readingCreateDate = false
        }
    }

    /** Each wpt, rte and trk starts without the previous element's name, notes, icon, dates and values. */
    private fun resetValues() {
        nameBuffer = StringBuilder()
        commentBuffer = StringBuilder()
        iconId = ""; iconName = ""; iconName2 = ""; iconColor = ""
        exportDate = ""; createDate = ""; rate = ""; avgSpeed = ""; accuracy = ""
    }

    /**
     * Opens a container by resetting values and points, adds a point for each wpt, trkpt or rtept
     * carrying non-empty lat and lon, and sets the reading flag of each known text element after
     * emptying its field.
     */
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        if (localName.equals("wpt", ignoreCase = true)) {
            inWpt = true
            resetValues()
            // resetValues and clearing points must come before the wpt's own coordinate is added,
            // or the new point would be wiped or mixed with the previous element's points.
            points.clear()

            if (attributes.length >= 2) {
                val lat = attributes.getValue(latAttribute)
                val lon = attributes.getValue(lonAttribute)
                if (lat != null && lon != null && lat.isNotEmpty() && lon.isNotEmpty()) {
                    val coordinate =
                        FP_Coordinate.fromLatLng(lat.toDouble(), lon.toDouble())
                    points.add(coordinate)
                }
            }

        } else if (localName.equals("rte", ignoreCase = true)) {
            inRte = true
            resetValues()
            points.clear()

        } else if (localName.equals("trk", ignoreCase = true)) {
            inTrk = true
            resetValues()
            points.clear()

        } else if (localName.equals("name", ignoreCase = true) && inWpt) {
            //this is the name of the location
            nameBuffer = StringBuilder()
            readingName = true

        } else if (localName.equals("name", ignoreCase = true) && inRte) {
            nameBuffer = StringBuilder()
            readingName = true

        } else if (localName.equals("name", ignoreCase = true) && inTrk) {
            nameBuffer = StringBuilder()
            readingName = true

        } else if (localName.equals("trkpt", ignoreCase = true) || localName.equals(
                "rtept",
                ignoreCase = true
            )
        ) {

            // Each trkpt or rtept adds one coordinate in document order, so a trk with 2 such
            // points becomes a trotline and one with 3 or more a trolling.
            if (attributes.length >= 2) {
                val lat = attributes.getValue(latAttribute)
                val lon = attributes.getValue(lonAttribute)
                if (lat != null && lon != null && lat.isNotEmpty() && lon.isNotEmpty()) {
                    val coordinate =
                        FP_Coordinate.fromLatLng(lat.toDouble(), lon.toDouble())
                    points.add(coordinate)
                }
            }
        } else if (localName.equals("comment", ignoreCase = true) || localName.equals(
                "description",
                ignoreCase = true
            ) || localName.equals("desc", ignoreCase = true) || localName.equals(
                "cmt",
                ignoreCase = true
            )
        ) {
            // All four comment tags share one buffer that is reset at each start tag, so a wpt
            // with both cmt and desc keeps only the text of the later one.
            commentBuffer = StringBuilder()
            readingComment = true

        } else if (localName.equals("rate", ignoreCase = true)) {
            rate = ""
            readingRate = true
        } else if (localName.equals("icon", ignoreCase = true)) {
            iconId = ""
            readingIcon = true
        } else if (localName.equals("icon_name", ignoreCase = true)) {
            iconName = ""
            readingIconName = true
        } else if (localName.equals("icon_name2", ignoreCase = true)) {
            iconName2 = ""
            readingIconName2 = true
        } else if (localName.equals("icon_clr", ignoreCase = true)) {
            iconColor = ""
            readingIconColor = true
        } else if (localName.equals("avgspeed", ignoreCase = true)) {
            avgSpeed = ""
            readingAvgSpeed = true
        } else if (localName.equals("accuracy", ignoreCase = true)) {
            accuracy = ""
            readingAccuracy = true
        } else if (localName.equals("exportdate", ignoreCase = true)) {
            exportDate = ""
            readingExportDate = true
        } else if (localName.equals("createdate", ignoreCase = true)) {
            createDate = ""
            readingCreateDate = true
        }
    }
}
