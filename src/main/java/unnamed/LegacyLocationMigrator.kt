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
    fun convertLocation(legacy: FP_Location_Legacy): FP_NewLocationBuilderFromMigration {

      // A single point gets index 0 and takes the location's creation time.
      val coordinate =
        FP_Coordinate(
          id = UUID.randomUUID().toString(),
          lat = legacy.getLatLng().latitude,
          lng = legacy.getLatLng().longitude,
          timestamp = legacy.getCreatedAt(),
          index = 0,
        )

      val locationBuilder =
        FP_NewLocationBuilderFromMigration(
          legacyId = legacy.getId(),
          coordinate = coordinate,
          createdAt = legacy.getCreatedAt(),
          legacyIconId = legacy.getIconId(),
        )

      // The cast holds because applyLegacyFields returns the same builder it was given.
      return applyLegacyFields(legacy, locationBuilder) as FP_NewLocationBuilderFromMigration
    }

    fun convertTrolling(legacy: FP_Trolling_Legacy): FP_NewTrollingBuilderFromMigration {
      val coordinates = mutableListOf<FP_Coordinate>()
      val createdAt = legacy.getCreatedAt()
      val distance = legacy.getDistance()

      val latitudes = legacy.getLatitudes()
      val longitudes = legacy.getLongitudes()
      // Iterates over the latitudes. Longitudes must be at least as long, or indexing throws.
      // Every point shares createdAt, and the index keeps the legacy order. Empty latitudes give
      // an empty coordinate list.
      for (i in latitudes.indices) {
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
          distance = distance,
          duration = legacy.getDuration(),
          createdAt = createdAt,
          legacyIconId = legacy.getIconId(),
        )

      return applyLegacyFields(legacy, trollingBuilder) as FP_NewTrollingBuilderFromMigration
    }

    fun convertTrotline(legacy: FP_Trotline_Legacy): FP_NewTrotlineBuilderFromMigration {

      // The start point is index 0 and the end point is index 1. Both carry the creation time.
      val coordinate1 =
        FP_Coordinate(
          id = UUID.randomUUID().toString(),
          lat = legacy.getStartLatLng().latitude,
          lng = legacy.getStartLatLng().longitude,
          timestamp = legacy.getCreatedAt(),
          index = 0,
        )

      val coordinate2 =
        FP_Coordinate(
          id = UUID.randomUUID().toString(),
          lat = legacy.getEndLatLng().latitude,
          lng = legacy.getEndLatLng().longitude,
          timestamp = legacy.getCreatedAt(),
          index = 1,
        )

      val trotlineBuilder =
        FP_NewTrotlineBuilderFromMigration(
          legacyId = legacy.getId(),
          coordinates = arrayListOf(coordinate1, coordinate2),
          createdAt = legacy.getCreatedAt(),
          depthInFeet = legacy.getDepthInFeet(),
          legacyIconId = legacy.getIconId(),
        )

      return applyLegacyFields(legacy, trotlineBuilder) as FP_NewTrotlineBuilderFromMigration
    }

    /**
     * Sets the fields shared by every legacy kind on the given builder. It changes that builder
     * and returns it.
     */
    private fun applyLegacyFields(
      legacy: Locations_Legacy,
      builder: FP_NewBaseLocationBuilder,
    ): FP_NewBaseLocationBuilder {
      val name = legacy.getName()
      val notes = legacy.getNotes()
      val iconId = legacy.getIconId()
      val navCount = legacy.getNavigationCount()
      val timezone = legacy.getTimezone()

      builder.setName(value = name)
      builder.setNotes(value = notes)
      builder.setLegacyIconId(value = iconId)
      builder.setNavigationCount(value = navCount)
      // A null timezone leaves the builder's own value unchanged.
      timezone?.let { builder.setTimezoneId(value = it) }
      builder.setSourceId(value = legacy.getId())

      // Convert each legacy catch and add it to the builder
      legacy
        .getCatches()
        .forEach { builder.addCatch(CatchMigrationMapper.toNewCatchBuilder(it, builder.getDefaultName())) }

      return builder
    }
  }
}
