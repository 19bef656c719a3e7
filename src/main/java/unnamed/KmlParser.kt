/*
 * Turns a KML document into builders for fishing locations, trotlines and trolling routes as a SAX
 * parser feeds it events. startElement clears a field and raises its flag, characters appends text
 * while the flag is up, and endElement lowers it. The end of a Placemark runs flushPlacemark,
 * which reads the collected coordinates, fills defaults and picks the builder kind from the point
 * count. The three public lists are only added to, so one instance gathers every Placemark of a
 * parse, and callers read the lists afterwards.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import java.util.Date
import java.util.Scanner
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

/**
 * SAX handler. It collects a Placemark's text and, at its end tag, adds at most one builder to one
 * of the three lists. Each Placemark starts without the previous one's name, coordinates, notes,
 * icon, dates and values.
 */
class KmlParser : DefaultHandler() {

    private var inPlacemark = false
    private var inName = false
    private var inLineString = false
    private var inPoint = false
    private var inCoordinates = false
    private var inCoord = false
    private var inComment = false
    private var inRate = false
    private var inIcon = false
    private var inIconName = false
    private var inIconName2 = false
    private var inIconColor = false
    private var inAvgSpeed = false
    private var inExportDate = false
    private var inCreateDate = false
    private var inAccuracy = false
    private var pointSeen = false
    private var lineSeen = false
    private var inGxTrack = false
    /**
     * Set by flushPlacemark from the last stored Placemark's point count and not reset at a new
     * Placemark, so it carries over and changes how the next Placemark's coordinates text is
     * split.
     */
    private var singleLocation = false
    private var trotline = false
    private var trolling = false
    /**
     * Raw text of each coord of the current gx:track, one entry per coord; null until a gx:track
     * starts and again after flushPlacemark has read it.
     */
    private var trackCoords: MutableList<String>? = null
    private var nameText = StringBuilder()
    private var coordinatesText = StringBuilder()
    private var descriptionText = StringBuilder()
    private var coordText = StringBuilder()

    /**
     * Text of the icon element; flushPlacemark may overwrite it with a legacy id derived from a
     * valid icon_name.
     */
    private var iconId = ""
    private var iconName = ""
    private var iconName2 = ""
    private var iconColor = ""

    private var exportDate = ""
    private var createDate = ""
    private var rate = ""
    private var avgSpeed = ""
    private var accuracy = ""
    private val defaultName = "No Name"

    /**
     * Gets one builder per Placemark with exactly one point; trotlineBuilders takes two-point
     * Placemarks and trollingBuilders those with more.
     */
    var locationBuilders: ArrayList<FP_NewLocationBuilder> = ArrayList()
        private set

    var trotlineBuilders: ArrayList<FP_NewTrotlineBuilder> = ArrayList()
        private set

    var trollingBuilders: ArrayList<FP_NewTrollingBuilder> = ArrayList()
        private set

    private fun flushPlacemark() {
        val coords = ArrayList<FP_Coordinate>()

        var skipCoords = false
        // Both sources may run for one Placemark; the track points then follow the coordinates
        // points in the same list.
        if (coordinatesText.isNotEmpty() || trackCoords?.isNotEmpty() == true) {
            // Example: "12.5,45.1" is under 50 chars and has 2 comma parts, so it becomes the one
            // token "12.5,45.1,0"; "12.5,45.1,0 13.0,45.2,0" has 5 parts and is split on
            // whitespace into two tokens.
            if (coordinatesText.isNotEmpty()) {
                // A lone "lon,lat" pair gets a zero altitude appended
                val coordinatLines: Array<String> =
                    if (coordinatesText.length < 50 && coordinatesText.toString().split(Regex("\\,")).size == 2) {
                        (coordinatesText.toString().trim() + ",0").split(Regex("\\s+")).toTypedArray()
                    } else {
                        // The space is appended to the buffer itself; the trailing separator
                        // yields an empty last token, and hasNext is false for it, so it adds no
                        // point.
                        if (singleLocation) {
                            coordinatesText.append(" ").toString().split(Regex("\\s+")).toTypedArray()
                        } else {
                            coordinatesText.toString().split(Regex("\\s+")).toTypedArray()
                        }
                    }
                // Only the first token is tested; when it starts with ",," both loops break at
                // once and the whole Placemark, track points included, is dropped.
                skipCoords = coordinatLines[0].startsWith(",,")
                for (s in coordinatLines) {
                    val scanner = Scanner(s)
                    scanner.useDelimiter(",")
                    if (skipCoords) break
                    if (scanner.hasNext()) {
                        val lon = scanner.next().toDouble()
                        val lat = scanner.next().toDouble()
                        val alt = if (scanner.hasNext()) scanner.next() else null
                        coords.add(FP_Coordinate.fromLatLon(lat, lon))
                    }
                }
            }

            // Each entry is space-separated lon lat alt, and all three are read, so an entry
            // without a third value makes Scanner.next throw.
            if (trackCoords != null) {
                for (line in trackCoords!!) {
                    val scanner = Scanner(line)
                    scanner.useDelimiter("\\s+")
                    if (trackCoords!!.size == 1) {
                    }
                    if (skipCoords) break
                    if (scanner.hasNext()) {
                        val lon = scanner.next().toDouble()
                        val lat = scanner.next().toDouble()
                        val alt = scanner.next()
                        coords.add(FP_Coordinate.fromLatLon(lat, lon))
                    }
                    scanner.close()
                }
                // Cleared so that a later Placemark without its own gx:track does not reuse these
                // points, since startElement does not reset them.
                trackCoords = null
            }

            if (!skipCoords) {
                var name = nameText.toString()
                if (name.equals("", ignoreCase = true) || name.equals(" ", ignoreCase = true)) {
                    name = defaultName
                }

                var icon_name = ""
                var icon_name2 = ""
                var icon_color = ""
                // A valid icon_name wins over the icon element: its parsed form is mapped to a
                // legacy id that replaces iconId.
                if (iconName.isNotEmpty()) {
                    if (NumericUtils.isValidIconName(iconName)) {
                        icon_name = iconName
                        iconId = NumericUtils.toLegacyIconId(NumericUtils.parseIconName(icon_name)).toString()
                    }
                }
                // An empty or single-space iconId becomes "-1", which tempId below maps to the
                // default icon id.
                if (iconId.equals("", ignoreCase = true) || iconId.equals(
                        " ",
                        ignoreCase = true
                    )
                ) iconId = "-1"
                // icon_name2 and icon_clr are taken only as a pair, so icon_name2 and icon_color
                // are either both empty or both set.
                if (iconName2.isNotEmpty() && iconColor.isNotEmpty()) {
                    icon_name2 = iconName2
                    icon_color = iconColor
                }
                if (iconId.equals("", ignoreCase = true) || iconId.equals(
                        " ",
                        ignoreCase = true
                    )
                ) iconId = "-1"
                // A missing createdate becomes the current time in epoch milliseconds; a present
                // but non-numeric one makes createDate.toLong throw below.
                if (createDate.equals("", ignoreCase = true) || createDate.equals(
                        " ",
                        ignoreCase = true
                    )
                ) createDate =
                    Date().time.toString()
                if (exportDate.equals("", ignoreCase = true) || exportDate.equals(
                        " ",
                        ignoreCase = true
                    )
                ) exportDate = "0"

                // Example: iconId "-1" or "abc" gives NumericUtils.defaultIconId(), while "42"
                // gives 42.
                var tempId: Int
                tempId = if (iconId == "-1") {
                    NumericUtils.defaultIconId()
                } else {
                    if (isInteger(iconId)) {
                        iconId.toInt()
                    } else {
                        NumericUtils.defaultIconId()
                    }
                }

                var icon: LocationRef? = null
                // Without a colour pair the icon is resolved from the legacy id and icon_name;
                // with one it is built from the colour and the second name.
                if (icon_name2.isEmpty() && icon_color.isEmpty()) icon =
                    MarkerIcons.resolveIcon(tempId, icon_name, null) else icon = LocationRef.fromColorAndName(
                    icon_color,
                    icon_name2
                )

                val createDateSec = createDate.toLong()
                val exportDateSec = Date().time

                // Notes come from comment or description text with HTML stripped, and a null
                // result is stored as an empty string.
                var description = HtmlUtils.stripHtml(descriptionText.toString())
                if (description == null) description = ""
                // One point is a location, two a trotline, more a trolling route
                if (coords.size == 1) {
                    // These kind flags stay set after this call; of them, only singleLocation is
                    // read again, when the next Placemark's coordinates are split.
                    singleLocation = true
                    trotline = false
                    trolling = false
                    // A missing accuracy becomes 0 and replaces the parsed point's accuracy, while
                    // its other fields are copied unchanged.
                    if (accuracy.equals("", ignoreCase = true) || accuracy.equals(
                            " ",
                            ignoreCase = true
                        )
                    ) accuracy = "0"

                    val b = FP_NewLocationBuilder()
                    b.setName(name)
                    b.setLegacyIconId(tempId)
                    if (icon != null) b.setIcon(icon)
                    b.setCreatedDate(createDateSec)
                    b.setNotes(description)
                    b.setTypeName("import")
                    val point = coords[0]
                    b.setCoordinate(FP_Coordinate(point.id, point.latitude, point.longitude, accuracy.toDouble(), point.speed, point.timestamp, point.index))
                    locationBuilders.add(b)
                } else if (coords.size == 2) {
                    singleLocation = false
                    trotline = true
                    trolling = false
                    val b = FP_NewTrotlineBuilder()
                    b.setName(name)
                    b.setLegacyIconId(tempId)
                    if (icon != null) b.setIcon(icon)
                    b.setCreatedDate(createDateSec)
                    b.setNotes(description)
                    b.setTypeName("import")
                    b.setCoordinates(coords)
                    trotlineBuilders.add(b)
                } else if (coords.size > 2) {
                    singleLocation = false
                    trotline = false
                    trolling = true
                    if (avgSpeed.equals("", ignoreCase = true) || avgSpeed.equals(
                            " ",
                            ignoreCase = true
                        )
                    ) avgSpeed = "0"

                    val b = FP_NewTrollingBuilder()
                    b.setName(name)
                    b.setLegacyIconId(tempId)
                    if (icon != null) b.setIcon(icon)
                    b.setCreatedDate(createDateSec)
                    b.setNotes(description)
                    b.setTypeName("import")
                    b.setAvgSpeed(avgSpeed.toDouble())

                    // Points of a route with three or more points go through GeoRoutes.thinRoute,
                    // and only its result is stored.
                    val thinnedCoords = GeoRoutes.thinRoute(
                        coords
                    )
                    b.setCoordinates(thinnedCoords)
                    trollingBuilders.add(b)
                }
            }
        }
    }

    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        // SAX may split one element's text into several calls. Name, coordinates, coord and
        // description append each chunk, and so do the single-value fields.
        super.characters(ch, start, length)
        // Each check is independent, so a chunk goes to every field whose flag is up; a flag drops
        // only at its matching end tag.
        if (inName) {
            nameText.append(String(ch, start, length))
        }
        if (inCoordinates) {
            coordinatesText.append(String(ch, start, length))
        }
        if (inCoord) {
            coordText.append(String(ch, start, length))
        }
        if (inComment) {
            descriptionText.append(String(ch, start, length))
        }
        if (inRate) {
            rate += String(ch, start, length)
        }
        if (inIcon) {
            iconId += String(ch, start, length)
        }
        if (inIconName) {
            iconName += String(ch, start, length)
        }
        if (inIconName2) {
            iconName2 += String(ch, start, length)
        }
        if (inIconColor) {
            iconColor += String(ch, start, length)
        }
        if (inAvgSpeed) {
            avgSpeed += String(ch, start, length)
        }
        if (inAccuracy) {
            accuracy += String(ch, start, length)
        }
        if (inExportDate) {
            exportDate += String(ch, start, length)
        }
        if (inCreateDate) {
            createDate += String(ch, start, length)
        }
    }

    /**
     * True when s parses as a base-10 Int: "42" and "-7" pass, while "4.2", " 42" and "3000000000"
     * fail, the last being beyond the Int range.
     */
    fun isInteger(s: String): Boolean {
        return try {
            Integer.parseInt(s)
            true
        } catch (nfe: NumberFormatException) {
            false
        }
    }

    /**
     * Matches on localName, which SAX fills only when the parser is namespace-aware; gx:track is
     * matched on its qualified name instead, so it needs exactly the gx prefix.
     */
    override fun endElement(uri: String, localName: String, qName: String) {
        if (localName.equals("Placemark", ignoreCase = true)) {
            inPlacemark = false
            flushPlacemark()
        }
        if (localName.equals("name", ignoreCase = true) && inPlacemark) {
            inName = false
        }
        if (localName.equals("coordinates", ignoreCase = true)) {
            inCoordinates = false
        }
        if (localName.equals("LineString", ignoreCase = true)) {
            inLineString = false
        }
        if (localName.equals("Point", ignoreCase = true)) {
            inPoint = false
        }
        if (qName.equals("gx:track", ignoreCase = true)) {
            inGxTrack = false
        }
        if (localName.equals("coord", ignoreCase = true)) {
            inCoord = false
            // A coord is expected only inside a gx:track, because trackCoords is created at the
            // gx:track start tag; each coord adds one entry.
            trackCoords!!.add(coordText.toString())
        }
        // comment and description share one buffer, and each start tag clears it, so the later of
        // the two in a Placemark is the one kept.
        if (localName.equals("comment", ignoreCase = true) || localName.equals(
                "description",
                ignoreCase = true
            )
        ) {
            inComment = false
        }
        if (localName.equals("rate", ignoreCase = true)) {
            inRate = false
        }
        if (localName.equals("icon", ignoreCase = true)) {
            inIcon = false
        }
        if (localName.equals("icon_name", ignoreCase = true)) {
            inIconName = false
        }
        if (localName.equals("icon_name2", ignoreCase = true)) {
            inIconName2 = false
        }
        if (localName.equals("icon_clr", ignoreCase = true)) {
            inIconColor = false
        }
        if (localName.equals("avgspeed", ignoreCase = true)) {
            inAvgSpeed = false
        }
        if (localName.equals("accuracy", ignoreCase = true)) {
            inAccuracy = false
        }
        if (localName.equals("exportdate", ignoreCase = true)) {
            inExportDate = false
        }
        if (localName.equals("createdate", ignoreCase = true)) {
            inCreateDate = false
        }
    }

    /**
     * Each tracked element's start tag clears its field first, so when an element repeats within
     * one Placemark only its last occurrence's text is kept.
     */
    override fun startElement(
        uri: String, localName: String,
        qName: String, attributes: Attributes
    ) {
        // Leaves trackCoords and the kind flags untouched; trackCoords is cleared in
        // flushPlacemark once it has been read.
        if (localName.equals("Placemark", ignoreCase = true)) {
            inPlacemark = true
            nameText = StringBuilder()
            coordinatesText = StringBuilder()
            descriptionText = StringBuilder()
            iconId = ""; iconName = ""; iconName2 = ""; iconColor = ""
            exportDate = ""; createDate = ""; rate = ""; avgSpeed = ""; accuracy = ""
        }
        // A name is collected only inside a Placemark, so names of enclosing elements are not
        // taken as a Placemark's name.
        if (localName.equals("name", ignoreCase = true) && inPlacemark) {
            nameText = StringBuilder()
            inName = true
        }
        if (localName.equals("coordinates", ignoreCase = true)) {
            // Resetting here means a Placemark with several coordinates elements keeps only the
            // last one.
            coordinatesText = StringBuilder()
            inCoordinates = true
        }
        if (localName.equals("LineString", ignoreCase = true)) {
            inLineString = true
            lineSeen = true
        }
        if (localName.equals("Point", ignoreCase = true)) {
            inPoint = true
            pointSeen = true
        }
        if (qName.equals("gx:track", ignoreCase = true)) {
            inGxTrack = true
            // A new list per gx:track, so a second track in one Placemark replaces the points of
            // the first.
            trackCoords = ArrayList()
        }
        if (localName.equals("coord", ignoreCase = true)) {
            coordText = StringBuilder()
            inCoord = true
        }
        if (localName.equals("comment", ignoreCase = true) || localName.equals(
                "description",
                ignoreCase = true
            )
        ) {
            descriptionText = StringBuilder()
            inComment = true
        }
        if (localName.equals("rate", ignoreCase = true)) {
            rate = ""
            inRate = true
        }
        if (localName.equals("icon", ignoreCase = true)) {
            iconId = ""
            inIcon = true
        }
        if (localName.equals("icon_name", ignoreCase = true)) {
            iconName = ""
            inIconName = true
        }
        if (localName.equals("icon_name2", ignoreCase = true)) {
            iconName2 = ""
            inIconName2 = true
        }
        if (localName.equals("icon_clr", ignoreCase = true)) {
            iconColor = ""
            inIconColor = true
        }
        if (localName.equals("avgspeed", ignoreCase = true)) {
            avgSpeed = ""
            inAvgSpeed = true
        }
        if (localName.equals("accuracy", ignoreCase = true)) {
            accuracy = ""
            inAccuracy = true
        }
        if (localName.equals("exportdate", ignoreCase = true)) {
            exportDate = ""
            inExportDate = true
        }
        if (localName.equals("createdate", ignoreCase = true)) {
            createDate = ""
            inCreateDate = true
        }
    }

}
