/*
 * Turns a document chosen by URI into builders for plain locations, trotlines and trollings.
 * parseImport gets the MIME type, stream and file name through FileAccess, sends the stream to the
 * KMZ, KML or GPX parser, and closes it afterwards. KML and GPX are read by a namespace-aware SAX
 * reader whose handler collects builders, while KMZ unzips the archive and passes each KML entry
 * to the KML parser. Parser exceptions are caught inside each parse method, so a failing stream
 * adds no builders. An empty result becomes ParsedImportEmpty, and a non-empty one has its missing
 * lengths filled in and is wrapped in ParsedImportFile.
 */
package unnamed

import android.net.Uri
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import java.io.FileNotFoundException
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import unnamed.FileTypeHelper.Companion.isGpxMimeType
import unnamed.FileTypeHelper.Companion.isKmlMimeType
import unnamed.FileTypeHelper.Companion.isKmzMimeType

class ImportParser(private val resolver: FileAccess) {

    /**
     * Common result type of parseImport; both implementations take type from the document's MIME
     * type.
     */
    interface ParsedImport {
        val type: FileTypeHelper.FileType
    }

    /**
     * Returned when there is no stream, the type is unsupported, or parsing found nothing.
     */
    data class ParsedImportEmpty(override val type: FileTypeHelper.FileType, val name: String) : ParsedImport
    /**
     * id defaults to a new random UUID for each instance, so two parses of the same file get
     * different ids and, as a data class, compare unequal.
     */
    data class ParsedImportFile(
        val id: String = UUID.randomUUID().toString(),
        override val type: FileTypeHelper.FileType,
        val name: String,
        val locations: List<FP_NewBaseLocationBuilder>,
        val trotlines: List<FP_NewTrotlineBuilder>,
        val trollings: List<FP_NewTrollingBuilder>,
        ) : ParsedImport {

        /**
         * Concatenates in a fixed order: plain locations first, then trotlines, then trollings.
         */
        fun getAllLocations() = locations + trotlines + trollings
        /**
         * Takes the first list that holds exactly one item, checked in the order locations,
         * trotlines, trollings. For example, 3 locations and 1 trotline return the trotline, so
         * this does not prove that the whole import has a single item.
         */
        fun getSingleLocation(): FP_NewBaseLocationBuilder? {
            return when {
                locations.size == 1 -> locations.first()
                trotlines.size == 1 -> trotlines.first()
                trollings.size == 1 -> trollings.first()
                else -> null
            }
        }
        /**
         * True once the three lists together hold two or more items, for example 1 location plus 1
         * trolling.
         */
        fun hasMultipleItems() : Boolean = (locations.size + trotlines.size + trollings.size) > 1
    }

    // Fills in missing lengths of trotlines and trollings from their coordinates
    private fun normalizeBuilders(
        trotlines: List<FP_NewTrotlineBuilder>,
        trollings: List<FP_NewTrollingBuilder>
    ) {
        // A length of zero or less counts as missing. It is only filled in when there are exactly
        // two coordinates, using the straight distance between them.
        trotlines.forEach { builder ->
            if (builder.getLength() <= 0.0 && builder.hasExactlyTwoCoordinates()) {
                builder.setLength(GeoRoutes.distanceBetween(builder.getFirstLatLng(), builder.getSecondLatLng()).toDouble())
            }
        }
        // Trollings get the length of the whole path through all their coordinates; the !! relies
        // on hasCoordinates() meaning the list is non-null.
        trollings.forEach { builder ->
            if (!builder.hasLength() && builder.hasCoordinates()) {
                builder.setLength(GeoRoutes.pathLength(builder.getCoordinates()!!).toDouble())
            }
        }
    }

    /**
     * Builders are copied out of the handler only after parse returns, so any exception leaves all
     * three lists empty; here the catch ignores the error silently.
     */
    private fun parseGpxStream(inputStream: InputStream): Triple<List<FP_NewBaseLocationBuilder>, List<FP_NewTrotlineBuilder>, List<FP_NewTrollingBuilder>> {
        val locationBuilders = ArrayList<FP_NewBaseLocationBuilder>()
        val trolineBuilders = ArrayList<FP_NewTrotlineBuilder>()
        val trollingBuilders = ArrayList<FP_NewTrollingBuilder>()
        try {
            // Namespace-aware, so the handlers get each element's local name.
            val sp = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser()
            val reader = sp.xmlReader
            // external entities resolve to nothing
            reader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            val gpxHandler = GpxImportHandler()
            reader.contentHandler = gpxHandler
            reader.parse(InputSource(inputStream))
            locationBuilders.addAll(gpxHandler.locations)
            trolineBuilders.addAll(gpxHandler.trotlines)
            trollingBuilders.addAll(gpxHandler.trollings)
        }
        catch (_: Exception) {}
        return Triple(locationBuilders, trolineBuilders, trollingBuilders)
    }

    /**
     * Same flow as the GPX parser but with the KML handler, and failures are printed.
     * parseKmzStream also calls it once for each KML entry.
     */
    private fun parseKmlStream(inputStream: InputStream): Triple<List<FP_NewBaseLocationBuilder>, List<FP_NewTrotlineBuilder>, List<FP_NewTrollingBuilder>> {
        val locationBuilders = ArrayList<FP_NewBaseLocationBuilder>()
        val trolineBuilders = ArrayList<FP_NewTrotlineBuilder>()
        val trollingBuilders = ArrayList<FP_NewTrollingBuilder>()
        try {
            // Namespace-aware, so the handlers get each element's local name.
            val sp = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser()
            val reader = sp.xmlReader
            // external entities resolve to nothing
            reader.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            val kmlHandler = KmlParser()
            reader.contentHandler = kmlHandler
            reader.parse(InputSource(inputStream))
            locationBuilders.addAll(kmlHandler.locationBuilders)
            trolineBuilders.addAll(kmlHandler.trotlineBuilders)
            trollingBuilders.addAll(kmlHandler.trollingBuilders)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Triple(locationBuilders, trolineBuilders, trollingBuilders)
    }

    /**
     * Merges the results of every KML entry in the archive. Any entry whose lowercased name
     * contains .kml matches, so both doc.kml and x.kml.bak are parsed.
     */
    private fun parseKmzStream(inputStream: InputStream): Triple<List<FP_NewBaseLocationBuilder>, List<FP_NewTrotlineBuilder>, List<FP_NewTrollingBuilder>> {
        val locationBuilders = ArrayList<FP_NewBaseLocationBuilder>()
        val trolineBuilders = ArrayList<FP_NewTrotlineBuilder>()
        val trollingBuilders = ArrayList<FP_NewTrollingBuilder>()
        try {
            val zipIs = ZipInputStream(inputStream)
            var zipEntry: ZipEntry?
            while ((zipIs.nextEntry.also { zipEntry = it }) != null) {
                val fileName = zipEntry!!.name.lowercase(Locale.getDefault())
                if (fileName.contains(".kml")) {
                    // The wrapper's empty close keeps the parser from closing the shared
                    // ZipInputStream when it finishes an entry, so later entries stay readable.
                    val import = parseKmlStream(object : FilterInputStream(zipIs) { override fun close() {} })
                    locationBuilders.addAll(import.first)
                    trolineBuilders.addAll(import.second)
                    trollingBuilders.addAll(import.third)
                }
            }
            // Runs once after the loop, because nextEntry already closes the previous entry. The
            // ZipInputStream itself is left open, and the use block in parseImport closes the
            // underlying stream.
            zipIs.closeEntry()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

         return Triple(locationBuilders, trolineBuilders, trollingBuilders)
    }

    @Throws(FileNotFoundException::class)
    suspend fun parseImport(uri: Uri) : ParsedImport {

        val mimeType = resolver.getMimeType(uri)
        // A null stream skips parsing entirely and leads to ParsedImportEmpty.
        val inputStream = resolver.openInputStream(uri)
        val fileName = resolver.getFileName(uri)

        // parse the file according to its mime type
        val parsedBuilders = inputStream?.use {
            // Unrecognized MIME types fall through to three empty lists, which also end as
            // ParsedImportEmpty.
            when {
                mimeType.isKmzMimeType() -> parseKmzStream(it)
                mimeType.isKmlMimeType() -> parseKmlStream(it)
                mimeType.isGpxMimeType() -> parseGpxStream(it)
                else -> Triple(emptyList(), emptyList(), emptyList())
            }
        }

        // One non-empty list is enough; for example, a GPX holding a single trolling still becomes
        // ParsedImportFile. The builders are changed in place before they are wrapped.
        parsedBuilders?.takeIf { it.first.isNotEmpty() || it.second.isNotEmpty() || it.third.isNotEmpty()}?.let {
            // Ensure trotlines and trollings with coordinates have a set length
            normalizeBuilders(it.second, it.third)
            // This return sits inside the let lambda but returns from parseImport itself.
            return ParsedImportFile(
                type = FileTypeHelper.FileType.fromMimeType(mimeType),
                name = fileName,
                locations = it.first,
                trotlines = it.second,
                trollings = it.third
            )
        }

        // Reached for a null stream, an unsupported type, or a parse that found nothing.
        return ParsedImportEmpty(type = FileTypeHelper.FileType.fromMimeType(mimeType), name = fileName)
    }
}
