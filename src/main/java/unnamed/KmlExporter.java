/*
 * Writes saved places into KMZ archives, each a zip with one doc.kml entry. exportKmz puts every
 * location into one file, while exportEachLocation writes one file per location and returns the
 * names it wrote. Both walk the list given to the constructor and pick a writer by each location's
 * type; writePlacemark emits a Point, while writeTrotline and writeTrolling emit a LineString from
 * formatCoordinates. All three share writeLocationMetadata, and a type matching none of them
 * produces no output.
 */
package unnamed;

import android.util.Xml;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlSerializer;

public final class KmlExporter {
   /**
    * Suffix added to names only in exportEachLocation; exportKmz uses its name as given.
    */
   private final String fileExtension;
   /**
    * Raw list cast element by element to FP_BaseLocation during export; no method here changes it.
    */
   private final List locations;

   public KmlExporter(List locations) {
      this.locations = locations;
      this.fileExtension = ".kmz";
   }

   /**
    * Writes the shared children in a fixed order: description, icon, icon_name, optionally
    * icon_name2 and icon_clr, exportdate, createdate. A null description or icon name becomes an
    * empty element, and a missing icon resource id is written as -1.
    */
   private final XmlSerializer writeLocationMetadata(FP_BaseLocation location, XmlSerializer serializer) throws IOException {
      serializer.startTag("", "description");
      String description = location.getDescription();
      String descriptionText = description;
      if (description == null) {
         descriptionText = "";
      }

      serializer.text(descriptionText);
      serializer.endTag("", "description");
      serializer.startTag("", "icon");
      MarkerIcons.IconLookup icons = MarkerIcons.IconLookup;
      Integer iconResId = icons.getIconResIdFor(location.getIconId(), null, location.buildIcon());
      int iconValue;
      if (iconResId != null) {
         iconValue = iconResId;
      } else {
         iconValue = -1;
      }

      serializer.text(Integer.toString(iconValue));
      serializer.endTag("", "icon");
      serializer.startTag("", "icon_name");
      String iconName = icons.getIconName(location.getIconId(), null, location.buildIcon());
      String iconNameText = iconName;
      if (iconName == null) {
         iconNameText = "";
      }

      serializer.text(iconNameText);
      serializer.endTag("", "icon_name");
      // icon_name2 and icon_clr appear only when resolveIcon finds an icon, which also uses the
      // icon key.
      LocationRef icon = icons.resolveIcon(location.getIconId(), location.getIconKey(), location.buildIcon());
      if (icon != null) {
         serializer.startTag("", "icon_name2");
         serializer.text(icon.getName());
         serializer.endTag("", "icon_name2");
         serializer.startTag("", "icon_clr");
         serializer.text(icon.getColor());
         serializer.endTag("", "icon_clr");
      }

      serializer.startTag("", "exportdate");
      // exportdate is the current time in epoch milliseconds, taken anew for each location;
      // createdate comes from the location itself.
      serializer.text(Long.toString((new Date()).getTime()));
      serializer.endTag("", "exportdate");
      serializer.startTag("", "createdate");
      serializer.text(Long.toString(location.getCreatedDate()));
      serializer.endTag("", "createdate");
      return serializer;
   }

   /**
    * A null name is written as "/". The metadata sits inside Point before coordinates and
    * accuracy, and a null accuracy is written as 0.0.
    */
   private final XmlSerializer writePlacemark(FP_Location location, XmlSerializer serializer) throws IOException {
      serializer.startTag("", "Placemark");
      serializer.startTag("", "name");
      String name = location.getName();
      String nameText = name;
      if (name == null) {
         nameText = "/";
      }

      serializer.text(nameText);
      serializer.endTag("", "name");
      serializer.startTag("", "Point");
      serializer = this.writeLocationMetadata(location, serializer);
      serializer.startTag("", "coordinates");
      // Wrapping the single coordinate in a list lets one formatter serve points and lines;
      // longitude 13.4 and latitude 52.5 give "13.4,52.5,0".
      serializer.text(this.formatCoordinates(CollectionsKt.listOf(location.getCoordinate())));
      serializer.endTag("", "coordinates");
      serializer.startTag("", "accuracy");
      Double accuracy = location.getCoordinate().getAccuracy();
      double accuracyValue;
      if (accuracy != null) {
         accuracyValue = accuracy;
      } else {
         accuracyValue = 0.0D;
      }

      serializer.text(Double.toString(accuracyValue));
      serializer.endTag("", "accuracy");
      serializer.endTag("", "Point");
      serializer.endTag("", "Placemark");
      return serializer;
   }

   /**
    * An invalid trolling adds nothing and returns the serializer unchanged; a valid one gives a
    * LineString with its track and average speed.
    */
   private final XmlSerializer writeTrolling(FP_Trolling trolling, XmlSerializer serializer) throws IOException {
      if (!trolling.isValid()) {
         return serializer;
      } else {
         serializer.startTag("", "Placemark");
         serializer.startTag("", "name");
         String name = trolling.getName();
         String nameText = name;
         if (name == null) {
            nameText = "/";
         }

         serializer.text(nameText);
         serializer.endTag("", "name");
         serializer.startTag("", "LineString");
         serializer = this.writeLocationMetadata(trolling, serializer);
         serializer.startTag("", "coordinates");
         serializer.text(this.formatCoordinates(trolling.getCoordinates()));
         serializer.endTag("", "coordinates");
         serializer.startTag("", "avgspeed");
         serializer.text(Double.toString(trolling.getAverageSpeed()));
         serializer.endTag("", "avgspeed");
         serializer.endTag("", "LineString");
         serializer.endTag("", "Placemark");
         return serializer;
      }
   }

   /**
    * Same layout as writeTrolling without avgspeed; an invalid trotline adds nothing.
    */
   private final XmlSerializer writeTrotline(FP_Trotline trotline, XmlSerializer serializer) throws IOException {
      if (!trotline.isValid()) {
         return serializer;
      } else {
         serializer.startTag("", "Placemark");
         serializer.startTag("", "name");
         String name = trotline.getName();
         String nameText = name;
         if (name == null) {
            nameText = "/";
         }

         serializer.text(nameText);
         serializer.endTag("", "name");
         serializer.startTag("", "LineString");
         serializer = this.writeLocationMetadata(trotline, serializer);
         serializer.startTag("", "coordinates");
         serializer.text(this.formatCoordinates(trotline.getCoordinates()));
         serializer.endTag("", "coordinates");
         serializer.endTag("", "LineString");
         serializer.endTag("", "Placemark");
         return serializer;
      }
   }

   // KML coordinate tuples: "longitude,latitude,0" separated by spaces
   private final String formatCoordinates(List coordinates) {
      // Longitude/latitude pairs (1.5, 2.0) and (3.0, 4.5) yield "1.5,2.0,0 3.0,4.5,0"; an empty
      // list yields "".
      StringBuilder builder = new StringBuilder();
      int index = 0;

      for (int size = coordinates.size(); index < size; ++index) {
         if (index > 0) {
            builder.append(" ");
         }

         builder.append(Double.toString(((FP_Coordinate)coordinates.get(index)).getLongitude()));
         builder.append(",");
         builder.append(Double.toString(((FP_Coordinate)coordinates.get(index)).getLatitude()));
         builder.append(",0");
      }

      String result = builder.toString();
      return result;
   }

   /**
    * Returns the file name on success and null on any exception. An empty name is replaced by the
    * formatNowStamp text with spaces turned into underscores, and the file is created in
    * appDirPath.
    */
   public final String exportKmz(String fileName, String appDirPath) {
      String name = fileName;
      if (fileName.length() == 0 || fileName.equals("")) {
         name = RelativeDateFormatter.Companion.formatNowStamp("").replace(" ", "_");
      }

      XmlSerializer serializer = Xml.newSerializer();

      FileOutputStream fileStream = null;
      try {
         // The file stream is held outside the try body so the catch block can close it when
         // writing fails partway.
         fileStream = new FileOutputStream(appDirPath + File.separator + name);
         ZipOutputStream zipStream = new ZipOutputStream(fileStream);
         zipStream.putNextEntry(new ZipEntry("doc.kml"));
         serializer.setOutput(zipStream, "UTF-8");
         serializer.startDocument("UTF-8", true);
         serializer.startTag("", "kml");
         serializer.attribute("", "xmlns", "http://www.opengis.net/kml/2.2");
         serializer.attribute("", "xmlns:gx", "http://www.google.com/kml/ext/2.2");
         serializer.attribute("", "xmlns:kml", "http://www.opengis.net/kml/2.2");
         serializer.attribute("", "xmlns:atom", "http://www.w3.org/2005/Atom");
         serializer.startTag("", "Document");
         serializer.startTag("", "name");
         serializer.text(name);
         serializer.endTag("", "name");

         // Locations are written in list order; an invalid trotline or trolling is skipped by its
         // writer.
         for (FP_BaseLocation location : (List<FP_BaseLocation>)this.locations) {
            int type = location.getType();
            FP_BaseLocation.Companion types = FP_BaseLocation.Companion;
            if (type == types.getTypeLocation()) {
               serializer = this.writePlacemark((FP_Location)location, serializer);
            } else if (type == types.getTypeTrotline()) {
               serializer = this.writeTrotline((FP_Trotline)location, serializer);
            } else if (type == types.getTypeTrolling()) {
               serializer = this.writeTrolling((FP_Trolling)location, serializer);
            }
         }

         serializer.endTag("", "Document");
         serializer.endTag("", "kml");
         serializer.endDocument();
         // The serializer writes into the zip stream, so it is flushed before closeEntry to get
         // all buffered XML into doc.kml.
         serializer.flush();
         zipStream.closeEntry();
         zipStream.close();
         // Closing the zip stream also closes the file stream beneath it.
         return name;
      } catch (Exception e) {
         // On any exception the file stream is closed if it was opened, and null is returned.
         if (fileStream != null) {
            try {
               fileStream.close();
            } catch (IOException ignored) {
            }
         }
         return null;
      }
   }

   /**
    * Writes each location to its own archive and returns the file names written, in list order. A
    * location whose write throws is left out of the result, and the loop goes on with the next
    * one.
    */
   public final ArrayList exportEachLocation(String appDirPath) {
      ArrayList exported = new ArrayList();

      for (FP_BaseLocation location : (List<FP_BaseLocation>)this.locations) {
         String name = location.getName();
         String safeName;
         // Slashes become dashes so a name cannot add path segments, for example "Bay/North" gives
         // "Bay-North.kmz". A null name gives ".kmz". A name already written gets a number, as in
         // "Bay (2).kmz".
         if (name == null || (safeName = name.replace("/", "-")) == null) {
            safeName = "";
         }
         String fileName = safeName + this.fileExtension;
         // Numbering starts at 2 and rises until the name is unused in this call, so a third "Bay"
         // becomes "Bay (3).kmz".
         for (int n = 2; exported.contains(fileName); n++) {
            fileName = safeName + " (" + n + ")" + this.fileExtension;
         }

         XmlSerializer serializer = Xml.newSerializer();

         FileOutputStream fileStream = null;
         try {
            StringBuilder pathBuilder = new StringBuilder();
            String separator = File.separator;
            fileStream = new FileOutputStream(pathBuilder.append(appDirPath).append(separator).append(fileName).toString());
            ZipOutputStream zipStream = new ZipOutputStream(fileStream);
            zipStream.putNextEntry(new ZipEntry("doc.kml"));
            serializer.setOutput(zipStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "kml");
            serializer.attribute("", "xmlns", "http://www.opengis.net/kml/2.2");
            serializer.attribute("", "xmlns:gx", "http://www.google.com/kml/ext/2.2");
            serializer.attribute("", "xmlns:kml", "http://www.opengis.net/kml/2.2");
            serializer.attribute("", "xmlns:atom", "http://www.w3.org/2005/Atom");
            serializer.startTag("", "Document");
            serializer.startTag("", "name");
            // The Document name is safeName, without extension or number.
            serializer.text(safeName);
            serializer.endTag("", "name");
            int type = location.getType();
            FP_BaseLocation.Companion types = FP_BaseLocation.Companion;
            if (type == types.getTypeLocation()) {
               serializer = this.writePlacemark((FP_Location)location, serializer);
            } else if (type == types.getTypeTrotline()) {
               serializer = this.writeTrotline((FP_Trotline)location, serializer);
            } else if (type == types.getTypeTrolling()) {
               serializer = this.writeTrolling((FP_Trolling)location, serializer);
            }

            serializer.endTag("", "Document");
            serializer.endTag("", "kml");
            serializer.endDocument();
            serializer.flush();
            zipStream.closeEntry();
            zipStream.close();
            // A name is recorded only after its archive closes without error, so a failed write
            // leaves the name free for a later location.
            exported.add(fileName);
         } catch (Exception e) {
            if (fileStream != null) {
               try {
                  fileStream.close();
               } catch (IOException ignored) {
               }
            }
         }
      }

      return exported;
   }
}
