/*
 * Holds one species' fishing-season regulation as decoded by kotlinx.serialization: federal gear,
 * permit and extra notes, plus a list of timelines. Each timeline stores its JSON fields
 * date_from, date_to and season_type as raw strings. It parses the dates with Joda-Time only when
 * dateFrom or dateTo is read. Both classes build equality, hashing and text from stored fields
 * rather than parsed values.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.DateTime

@Serializable
class SpeciesRegulationFishingSeasonDTO(
  val extra_info: String? = null,
  val federal_gear: String? = null,
  val federal_permit: String? = null,
  val timelines: List<SpeciesRegulationFishingSeasonTimelineDTO>? = null,
  val isFederal: Boolean? = null
) {

  @Serializable
  class SpeciesRegulationFishingSeasonTimelineDTO(
    @SerialName("date_from") private val date_from_str: String? = null,
    @SerialName("date_to") private val date_to_str: String? = null,
    @SerialName("season_type") private val season_type_str: String? = null
  ) {
    /**
     * True only when both strings are present and parse; a malformed date makes DateTime.parse
     * throw rather than return false.
     */
    fun hasDateRange(): Boolean = dateFrom != null && dateTo != null

    /**
     * Parsed again on every read; no parsed value is cached.
     */
    val dateFrom: DateTime?
      get() = date_from_str?.let { DateTime.parse(it) }

    val dateTo: DateTime?
      get() = date_to_str?.let { DateTime.parse(it) }

    val seasonType: String? get() = season_type_str

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SpeciesRegulationFishingSeasonTimelineDTO) return false

      if (date_from_str != other.date_from_str) return false
      if (date_to_str != other.date_to_str) return false
      if (season_type_str != other.season_type_str) return false

      return true
    }

    override fun hashCode(): Int {
      // The usual 31-multiplier combination over the same three raw strings that equals compares,
      // with a null field counting as 0.
      var result = date_from_str?.hashCode() ?: 0
      result = 31 * result + (date_to_str?.hashCode() ?: 0)
      result = 31 * result + (season_type_str?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "SpeciesRegulationFishingSeasonTimelineDTO(date_from_str=$date_from_str, date_to_str=$date_to_str, season_type_str=$season_type_str)"
    }
  }

  /**
   * isFederal is not compared, so two seasons that differ only in that flag are equal; hashCode
   * and toString leave it out too.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SpeciesRegulationFishingSeasonDTO) return false

    if (extra_info != other.extra_info) return false
    if (federal_gear != other.federal_gear) return false
    if (federal_permit != other.federal_permit) return false
    // List equality goes element by element through the timeline equals above, and order matters.
    if (timelines != other.timelines) return false

    return true
  }

  override fun hashCode(): Int {
    var result = extra_info?.hashCode() ?: 0
    result = 31 * result + (federal_gear?.hashCode() ?: 0)
    result = 31 * result + (federal_permit?.hashCode() ?: 0)
    result = 31 * result + (timelines?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SpeciesRegulationFishingSeasonDTO(extra_info=$extra_info, federal_gear=$federal_gear, federal_permit=$federal_permit, timelines=$timelines)"
  }
}
