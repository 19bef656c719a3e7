/*
 * Holds one weather alert as raw text fields plus Joda DateTime timestamps. It turns the free-text
 * certainty, severity and recommended-action values into fixed enum levels, which then pick
 * Android string resource ids and a display colour string. Each parse helper matches
 * case-insensitive prefixes and falls back to an unknown or none level, so unrecognised text never
 * throws. Labels and colours are worked out again from the stored strings on every call rather
 * than cached. The class is Parcelable, and writeToParcel and the CREATOR must keep the same field
 * order for an alert to survive passing between Android components.
 */
package app.jalderia.core.forecasts.weather

import android.os.Parcel
import android.os.Parcelable
import com.melvenix.fishingpoints.R
import org.joda.time.DateTime

/**
 * Only id is non-null; every other value may be missing. The private fields still count in equals,
 * hashCode, toString and parceling, so adding or reordering a constructor parameter means updating
 * all four of those plus createFromParcel.
 */
class FP_WeatherAlert(val id: String, private val areaId: String?, private val areaName: String?, private val certainty: String?, private val countryCode: String?, val description: String?, val detailsUrl: String?, private val attributionUrl: String?, val effectiveTime: DateTime?, private val eventEndTime: DateTime?, private val eventOnsetTime: DateTime?, val expireTime: DateTime?, private val issuedTime: DateTime?, val responses: List<String?>?, val severity: String?, val source: String?, private val urgency: String?, val phenomenon: String?, private val precedence: String?, private val eventSource: String?) : Parcelable {

    /**
     * Levels produced by parseCertainty; UNKNOWN covers both a null value and any text that
     * matches no prefix.
     */
    enum class CertaintyLevel {
        UNKNOWN, OBSERVED, LIKELY, POSSIBLE, UNLIKELY
    }

    /**
     * Levels produced by parseSeverity and shared by getSeverityColor and getSeverityLabel.
     */
    enum class SeverityLevel {
        UNKNOWN, MINOR, MODERATE, SEVERE, EXTREME
    }

    /**
     * Levels produced by parseAction; NONE covers null, unmatched text and an explicit "none".
     */
    enum class ActionType {
        SHELTER, EVACUATE, PREPARE, EXECUTE, AVOID, MONITOR, ASSESS, ALL_CLEAR, NONE
    }

    /**
     * Matching is by case-insensitive prefix, so "Likely" and "LIKELY (70%)" both give LIKELY.
     * "Unlikely" fails the "likely" test because it starts with "U", so it reaches the UNLIKELY
     * check instead.
     */
    private fun parseCertainty(): CertaintyLevel {
        if (certainty == null) return CertaintyLevel.UNKNOWN

        if (certainty.startsWith("observed", true))
            return CertaintyLevel.OBSERVED
        if (certainty.startsWith("likely", true))
            return CertaintyLevel.LIKELY
        if (certainty.startsWith("possible", true))
            return CertaintyLevel.POSSIBLE
        return if (certainty.startsWith("unlikely", true)) {
            CertaintyLevel.UNLIKELY
        } else {
            CertaintyLevel.UNKNOWN
        }
    }

    /**
     * Gives a string resource id, not text, so the caller resolves it with a Context. The when
     * covers every CertaintyLevel, so adding an enum value forces a new branch here.
     */
    val certaintyLabel: Int
        get() = when (parseCertainty()) {
            CertaintyLevel.UNKNOWN -> {
                R.string.string_unknown
            }
            CertaintyLevel.OBSERVED -> {
                R.string.string_weather_alert_certainty_observed
            }
            CertaintyLevel.LIKELY -> {
                R.string.string_weather_alert_certainty_likely
            }
            CertaintyLevel.POSSIBLE -> {
                R.string.string_weather_alert_certainty_possible
            }
            CertaintyLevel.UNLIKELY -> {
                R.string.string_weather_alert_certainty_unlikely
            }
        }

    /**
     * Prefix tests run in the order shown and the first match wins. "all clear" needs the space,
     * so "all-clear" or "allclear" falls through to NONE.
     */
    private fun parseAction(actionStr: String?): ActionType {
        if (actionStr == null) return ActionType.NONE

        if (actionStr.startsWith("shelter", true))
            return ActionType.SHELTER
        if (actionStr.startsWith("evacuate", true))
            return ActionType.EVACUATE
        if (actionStr.startsWith("execute", true))
            return ActionType.EXECUTE
        if (actionStr.startsWith("prepare", true))
            return ActionType.PREPARE
        if (actionStr.startsWith("avoid", true))
            return ActionType.AVOID
        if (actionStr.startsWith("monitor", true))
            return ActionType.MONITOR
        if (actionStr.startsWith("assess", true))
            return ActionType.ASSESS
        if (actionStr.startsWith("all clear", true))
            return ActionType.ALL_CLEAR
        return if (actionStr.startsWith("none", true)) {
            ActionType.NONE
        } else ActionType.NONE

    }

    /**
     * Takes one entry from the responses list at a time and maps it to a string resource id. Any
     * text that parseAction does not recognise yields the same resource as an explicit "none".
     */
    fun getActionLabel(recommendedAction: String): Int {
        return when (parseAction(recommendedAction)) {
            ActionType.SHELTER -> {
                R.string.string_weather_alert_action_shelter
            }
            ActionType.EVACUATE -> {
                R.string.string_weather_alert_action_evacuate
            }
            ActionType.EXECUTE -> {
                R.string.string_weather_alert_action_execute
            }
            ActionType.PREPARE -> {
                R.string.string_weather_alert_action_prepare
            }
            ActionType.AVOID -> {
                R.string.string_weather_alert_action_avoid
            }
            ActionType.MONITOR -> {
                R.string.string_weather_alert_action_monitor
            }
            ActionType.ASSESS -> {
                R.string.string_weather_alert_action_assess
            }
            ActionType.ALL_CLEAR -> {
                R.string.string_weather_alert_action_clear
            }
            ActionType.NONE -> {
                R.string.string_weather_alert_action_none
            }
        }
    }

    /**
     * Uses the same case-insensitive prefix match as parseCertainty. For example, "Severe" gives
     * SEVERE, while null or an unlisted value such as "Unknown" gives UNKNOWN.
     */
    private fun parseSeverity(): SeverityLevel {
        if (severity == null) return SeverityLevel.UNKNOWN

        if (severity.startsWith("extreme", true))
            return SeverityLevel.EXTREME
        if (severity.startsWith("severe", true))
            return SeverityLevel.SEVERE
        if (severity.startsWith("moderate", true))
            return SeverityLevel.MODERATE
        return if (severity.startsWith("minor", true)) {
            SeverityLevel.MINOR
        } else {
            SeverityLevel.UNKNOWN
        }

    }

    /**
     * Returns a hex colour string rather than a resource, and parses severity again for each
     * comparison. UNKNOWN and every unmatched case share the last string, so the final branch
     * returns the same value either way.
     */
    fun getSeverityColor(): String {

        if (parseSeverity() == SeverityLevel.EXTREME)
            return "#8B1A1A"

        if (parseSeverity() == SeverityLevel.SEVERE)
            return "#D94444"

        if (parseSeverity() == SeverityLevel.MODERATE)
            return "#D5881F"

        if (parseSeverity() == SeverityLevel.MINOR)
            return "#DBC25B"

        return if (parseSeverity() == SeverityLevel.UNKNOWN) {
            "#A4A4A4"
        } else "#A4A4A4"

    }

    /**
     * Resource id for the severity level; like certaintyLabel, the when covers every
     * SeverityLevel.
     */
    fun getSeverityLabel(): Int {
        return when (parseSeverity()) {
            SeverityLevel.UNKNOWN -> {
                R.string.string_weather_alert_severity_unknown
            }
            SeverityLevel.MINOR -> {
                R.string.string_weather_alert_severity_minor
            }
            SeverityLevel.MODERATE -> {
                R.string.string_weather_alert_severity_moderate
            }
            SeverityLevel.SEVERE -> {
                R.string.string_weather_alert_severity_severe
            }
            SeverityLevel.EXTREME -> {
                R.string.string_weather_alert_severity_extreme
            }
        }
    }

    /**
     * Two alerts are equal only when all twenty constructor values match, private ones included.
     * Lists compare element by element. DateTime values follow Joda equality, which also compares
     * chronology, so the same instant in two time zones counts as different.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other)
            return true

        if (other !is FP_WeatherAlert)
            return false

        if (id != other.id)
            return false

        if (areaId != other.areaId)
            return false

        if (areaName != other.areaName)
            return false

        if (certainty != other.certainty)
            return false

        if (countryCode != other.countryCode)
            return false

        if (description != other.description)
            return false

        if (detailsUrl != other.detailsUrl)
            return false

        if (attributionUrl != other.attributionUrl)
            return false

        if (effectiveTime != other.effectiveTime)
            return false

        if (eventEndTime != other.eventEndTime)
            return false

        if (eventOnsetTime != other.eventOnsetTime)
            return false

        if (expireTime != other.expireTime)
            return false

        if (issuedTime != other.issuedTime)
            return false

        if (responses != other.responses)
            return false

        if (severity != other.severity)
            return false

        if (source != other.source)
            return false

        if (urgency != other.urgency)
            return false

        if (phenomenon != other.phenomenon)
            return false

        if (precedence != other.precedence)
            return false

        return if (eventSource != other.eventSource) {
            false
        } else true

    }

    /**
     * Builds a multiply-by-31 polynomial over the same twenty fields in the same order as equals,
     * with null fields adding 0, so equal alerts always get equal hashes. Traced through, id's
     * hash ends up multiplied by 31 nineteen times, while eventSource's hash is added
     * unmultiplied; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var fieldHash: Int
        var prime: Int
        fieldHash = id.hashCode()
        prime = 31
        fieldHash *= prime
        var result = if (areaId != null) areaId.hashCode() else 0
        result = (fieldHash + result) * prime
        fieldHash = if (areaName != null) areaName.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (certainty != null) certainty.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (countryCode != null) countryCode.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (description != null) description.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (detailsUrl != null) detailsUrl.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (attributionUrl != null) attributionUrl.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (effectiveTime != null) effectiveTime.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (eventEndTime != null) eventEndTime.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (eventOnsetTime != null) eventOnsetTime.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (expireTime != null) expireTime.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (issuedTime != null) issuedTime.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (responses != null) responses.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (severity != null) severity.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (source != null) source.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (urgency != null) urgency.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (phenomenon != null) phenomenon.hashCode() else 0
        result = (result + fieldHash) * prime
        fieldHash = if (precedence != null) precedence.hashCode() else 0
        result = (result + fieldHash) * prime
        return result + (if (eventSource != null) eventSource.hashCode() else 0)
    }

    /**
     * Lists every field, private ones included, and string concatenation prints null fields as the
     * text null.
     */
    override fun toString(): String {
        return "FP_WeatherAlert(id=" + id + ", areaId=" + areaId + ", areaName=" + areaName + ", certainty="+ certainty + ", countryCode=" + countryCode + ", description=" + description + ", detailsUrl=" + detailsUrl + ", attributionUrl=" + attributionUrl + ", effectiveTime=" + effectiveTime + ", eventEndTime=" + eventEndTime + ", eventOnsetTime=" + eventOnsetTime + ", expireTime=" + expireTime + ", issuedTime=" + issuedTime + ", responses=" + responses + ", severity=" + severity + ", source=" + source + ", urgency=" + urgency + ", phenomenon=" + phenomenon + ", precedence=" + precedence + ", eventSource=" + eventSource + ")"
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes eight strings, then five DateTimes as Serializable, then the responses list, then six
     * strings. createFromParcel reads them back in exactly this sequence, so any change here must
     * be mirrored there or values will land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.areaId)
        dest.writeString(this.areaName)
        dest.writeString(this.certainty)
        dest.writeString(this.countryCode)
        dest.writeString(this.description)
        dest.writeString(this.detailsUrl)
        dest.writeString(this.attributionUrl)
        dest.writeSerializable(this.effectiveTime)
        dest.writeSerializable(this.eventEndTime)
        dest.writeSerializable(this.eventOnsetTime)
        dest.writeSerializable(this.expireTime)
        dest.writeSerializable(this.issuedTime)
        dest.writeStringList(this.responses)
        dest.writeString(this.severity)
        dest.writeString(this.source)
        dest.writeString(this.urgency)
        dest.writeString(this.phenomenon)
        dest.writeString(this.precedence)
        dest.writeString(this.eventSource)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FP_WeatherAlert> = object : Parcelable.Creator<FP_WeatherAlert> {
            // The parameter named source is the Parcel, not the alert's source field. The first
            // string is forced non-null with !! because id cannot be null. Each readSerializable
            // result is cast back to DateTime, and responses comes back as an ArrayList.
            override fun createFromParcel(source: Parcel): FP_WeatherAlert {
                return FP_WeatherAlert(source.readString()!!, source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readSerializable() as DateTime?,
                        source.readSerializable() as DateTime?, source.readSerializable() as DateTime?,
                        source.readSerializable() as DateTime?, source.readSerializable() as DateTime?,
                        source.createStringArrayList(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString(),
                        source.readString())
            }

            // Returns an array of nulls for the platform to fill when it unparcels arrays of
            // alerts.
            override fun newArray(size: Int): Array<FP_WeatherAlert?> {
                return arrayOfNulls(size)
            }
        }
    }
}
