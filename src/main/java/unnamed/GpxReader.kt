package unnamed

import android.util.Xml
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import org.xmlpull.v1.XmlSerializer
import java.io.File
import java.io.FileOutputStream

/**
 * Writes places as GPX 1.1: a location is a waypoint, a trotline a route and a trolling a track.
 * The counterpart of KmlExporter for the share dialog's GPX choice.
 */
class GpxReader(private val places: List<FP_BaseLocation>) {

    /** All places into [fileName] (".gpx" is part of the name) in [directory]; the name, or null on failure. */
    fun exportToFolder(fileName: String, directory: String): String? {
        return try {
            write(File(directory, fileName), fileName.removeSuffix(".gpx"), places)
            fileName
        } catch (e: Exception) {
            null
        }
    }

    /** One file per place in [directory], named after the place; the names of the files written. */
    fun exportFiles(directory: String): ArrayList<String> {
        val written = ArrayList<String>()
        for (place in places) {
            // A slash would act as a path separator, so "Bay/North" gives "Bay-North.gpx".
            val base = (place.name ?: "").replace("/", "-")
            var name = "$base.gpx"
            var n = 2
            while (name in written) name = "$base (${n++}).gpx"
            try {
                write(File(directory, name), name.removeSuffix(".gpx"), listOf(place))
                written.add(name)
            } catch (e: Exception) {
            }
        }
        return written
    }

    private fun write(file: File, title: String, items: List<FP_BaseLocation>) {
        FileOutputStream(file).use { out ->
            val s = Xml.newSerializer()
            s.setOutput(out, "UTF-8")
            s.startDocument("UTF-8", true)
            s.startTag("", "gpx")
            s.attribute("", "version", "1.1")
            s.attribute("", "creator", "Fishing Points")
            s.attribute("", "xmlns", "http://www.topografix.com/GPX/1/1")
            s.startTag("", "metadata")
            text(s, "name", title)
            s.endTag("", "metadata")
            // GPX wants waypoints before routes and routes before tracks.
            for (p in items) if (p is FP_Location && p.hasCoordinate()) point(s, "wpt", p.coordinate, p)
            for (p in items) if (p is FP_Trotline) {
                s.startTag("", "rte")
                describe(s, p)
                for (c in p.coordinates) point(s, "rtept", c, null)
                s.endTag("", "rte")
            }
            for (p in items) if (p is FP_Trolling) {
                s.startTag("", "trk")
                describe(s, p)
                s.startTag("", "trkseg")
                for (c in p.coordinates) point(s, "trkpt", c, null)
                s.endTag("", "trkseg")
                s.endTag("", "trk")
            }
            s.endTag("", "gpx")
            s.endDocument()
            s.flush()
        }
    }

    private fun point(s: XmlSerializer, tag: String, c: FP_Coordinate, place: FP_BaseLocation?) {
        s.startTag("", tag)
        s.attribute("", "lat", c.latitude.toString())
        s.attribute("", "lon", c.longitude.toString())
        if (place != null) describe(s, place)
        s.endTag("", tag)
    }

    private fun describe(s: XmlSerializer, place: FP_BaseLocation) {
        text(s, "name", place.name ?: "")
        place.description?.takeIf { it.isNotEmpty() }?.let { text(s, "desc", it) }
    }

    private fun text(s: XmlSerializer, tag: String, value: String) {
        s.startTag("", tag)
        s.text(value)
        s.endTag("", tag)
    }
}
