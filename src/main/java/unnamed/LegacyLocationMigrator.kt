/*
 * Turns each of the three legacy record kinds (single points, trolling tracks, trotlines) into a
 * matching migration builder for the new location model. Each public convert method first builds
 * the kind-specific coordinates and constructor fields. It then passes the builder through
 * applyLegacyFields, which copies the shared name, notes, icon, navigation count, source id and
 * catches. Every coordinate gets a fresh random UUID, so converting the same record twice yields
 * different coordinate ids.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FP_Catch_Legacy
import com.melvenix.fishingpoints.database.FP_Location_Legacy
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy
import com.melvenix.fishingpoints.database.Locations_Legacy
import com.melvenix.fishingpoints.database.migration.FP_NewLocationBuilderFromMigration
import com.melvenix.fishingpoints.database.migration.FP_NewTrollingBuilderFromMigration
import com.melvenix.fishingpoints.database.migration.FP_NewTrotlineBuilderFromMigration
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import java.util.UUID

/**
 * Converts legacy locations into builders for the new location model.
 */
abstract class LegacyLocationMigrator {

  companion object {
    /**
     * A plain location becomes exactly one coordinate at index 0, timestamped with the record's
     * creation date.
     */
    fun convertLocation(legacy: FP_Location_Legacy): FP_NewLocationBuilderFromMigration {

      val coordinate =
        FP_Coordinate(
          id = UUID.randomUUID().toString(),
          lat = legacy.getLatLng().latitude,
          lng = legacy.getLatLng().longitude,
          timestamp = legacy.getCreatedDate(),
          index = 0,
        )

      val locationBuilder =
        FP_NewLocationBuilderFromMigration(
          legacyId = legacy.getId(),
          coordinate = coordinate,
          createdAt = legacy.getCreatedDate(),
          legacyIconId = legacy.getIcon(),
        )

      // applyLegacyFields returns the same builder object it was given, typed as the base builder,
      // so this cast back to the concrete type always succeeds.
      return applyLegacyFields(legacy, locationBuilder) as FP_NewLocationBuilderFromMigration
    }

    /**
     * Builds one coordinate per stored track point, keeping the point order in the coordinate
     * index.
     */
    fun convertTrolling(legacy: FP_Trolling_Legacy): FP_NewTrollingBuilderFromMigration {
      val coordinates = mutableListOf<FP_Coordinate>()
      val createdAt = legacy.getCreatedDate()
      val distance = legacy.getDistance()

      val latitudes = legacy.getLatitudes()
      val longitudes = legacy.getLongitudes()
      // The loop runs over the latitude indices and reads longitudes by the same index. Longitudes
      // must therefore hold at least as many entries as latitudes, or indexing throws. For
      // example, latitudes [a, b, c] give coordinates with index 0, 1 and 2.
      for (i in latitudes.indices) {
        // Every track point shares the record's creation time, because the legacy track keeps no
        // per-point times, so ordering rests on index alone.
        coordinates +=
            FP_Coordinate(
              id = UUID.randomUUID().toString(),
              lat = latitudes[i].toFloat().toDouble(), // legacy points are stored as floats
              lng = longitudes[i].toFloat().toDouble(), // legacy points are stored as floats
              timestamp = createdAt,
              index = i,
            )
      }

      val trollingBuilder =
        FP_NewTrollingBuilderFromMigration(
          legacyId = legacy.getId(),
          coordinates = coordinates,
          distance = distance.toDouble(),
          duration = legacy.getDuration().toDouble(),
          createdAt = createdAt,
          legacyIconId = legacy.getIcon(),
        )

      return applyLegacyFields(legacy, trollingBuilder) as FP_NewTrollingBuilderFromMigration
    }

    /**
     * A trotline always becomes two coordinates: the start point at index 0 and the end point at
     * index 1.
     */
    fun convertTrotline(legacy: FP_Trotline_Legacy): FP_NewTrotlineBuilderFromMigration {

      val coordinate1 =
        FP_Coordinate(
          id = UUID.randomUUID().toString(),
          lat = legacy.getStartPoint().latitude,
          lng = legacy.getStartPoint().longitude,
          timestamp = legacy.getCreatedDate(),
          index = 0,
        )

      val coordinate2 =
        FP_Coordinate(
          id = UUID.randomUUID().toString(),
          lat = legacy.getEndPoint().latitude,
          lng = legacy.getEndPoint().longitude,
          timestamp = legacy.getCreatedDate(),
          index = 1,
        )

      val trotlineBuilder =
        FP_NewTrotlineBuilderFromMigration(
          legacyId = legacy.getId(),
          coordinates = arrayListOf(coordinate1, coordinate2),
          createdAt = legacy.getCreatedDate(),
          depthInFeet = legacy.getDepth().toDouble(),
          legacyIconId = legacy.getIcon(),
        )

      return applyLegacyFields(legacy, trotlineBuilder) as FP_NewTrotlineBuilderFromMigration
    }

    /**
     * Copies the fields that every legacy kind shares onto any builder subtype, then appends one
     * converted catch per legacy catch, in the legacy list's order. It returns the builder it
     * received.
     */
    private fun applyLegacyFields(
      legacy: Locations_Legacy,
      builder: FP_NewBaseLocationBuilder,
    ): FP_NewBaseLocationBuilder {
      val name = legacy.getName()
      val notes = legacy.getDescription()
      val iconId = legacy.getIcon()
      val navCount = legacy.getNavigationCount()

      builder.setName(name)
      builder.setNotes(notes)
      builder.setLegacyIconId(iconId)
      builder.setNavigationCount(navCount)
      // The old places kept no time zone: LegacyMigrationManager sets the one their forecasts name.
      builder.setSourceId(legacy.getId())

      // Convert each legacy catch and add it to the builder
      legacy
        .getCatches()
        .forEach { builder.addCatch(CatchMigrationMapper.toNewCatchBuilder(it, builder.defaultName)) }

      return builder
    }
  }
}
