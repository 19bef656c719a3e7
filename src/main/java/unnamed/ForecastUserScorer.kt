/*
 * Scores how likely the user is to be a forecast user, using a logistic model whose JSON is stored
 * in prefs and visit and session counters as features. loadModel parses the model, buildFeatures
 * turns the counters into log-scaled values and ratios, and predictScore combines them into a
 * probability that is compared against the threshold. logModelResult and debugInfo both run this
 * path. recordSessionCount keeps the forecast session counters that two of the features read.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Locale
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToLong

class ForecastUserScorer(
    private val prefs: AppSettings2,
    private val visitStats: AppSettingsStore,
    private val sessionTracker: AppPreferences
) {
    companion object

    fun logModelResult() {
        // Without a parseable model nothing is logged.
        val model = loadModel() ?: return

        val features = buildFeatures()
        val score = predictScore(model, features)
        val isForecastUser = score >= model.thr

        EventLogger.setBoolean("forecast_user", isForecastUser)
        EventLogger.setDouble("forecast_user_score", roundTo3(score))

        DebugLogger.LOGE("USER FORECAST DATA: ${model.thr} $features")
    }

    fun debugInfo(): List<InfoRow> {
        val model = loadModel()
        val features = buildFeatures()
        val score = model?.let { predictScore(it, features) }

        // A blank stored model is shown as "/". Score lines appear only when the model parsed,
        // while features are always listed.
        var message = "Model=" + prefs.getForecastUserModel().ifBlank { "/" }
        message = Const.concatLines(message, "Model Valid=" + (model != null))

        if (model != null && score != null) {
            message = Const.concatLines(message, "Is Forecast User=" + (score >= model.thr))
            message = Const.concatLines(message, "Score=" + formatScore(score))
            message = Const.concatLines(message, "Threshold=" + formatScore(model.thr))
        }

        message = Const.concatLines(message, "- Features -")
        features.forEach { (key, value) ->
            message = Const.concatLines(message, "$key=${formatScore(value)}")
        }

        return listOf(InfoRow(message, true, title = "Forecast User Info"))
    }

    fun recordSessionCount() {
        val count = sessionTracker.sessionCount
        // Counts each session at most once: if session 7 was already recorded as the last one, a
        // second call during session 7 returns here.
        if (visitStats.getForecastSessionCount() > 0 && visitStats.getForecastSessionLast() == count)
            return

        visitStats.incrementForecastSessionCount()
        val updatedCount = visitStats.getForecastSessionCount()
        visitStats.setForecastSessionLast(count)


        EventLogger.setInteger("forecast_session_count", updatedCount)
        EventLogger.setInteger("last_forecast_session", count)

        DebugLogger.LOGE("FORECA SESS: $updatedCount")
    }

    private data class ForecastUserModel(
        val thr: Double,
        val bias: Double,
        val weights: Map<String, Double>,
    )

    /**
     * Expects an object with numeric "thr" and "bias" plus weights under "w_" keys, so
     * {"thr":0.5,"bias":-1,"w_sessions":0.8} yields the weight map {sessions=0.8}. A missing
     * threshold or bias, no weights, or any parse or number error gives null.
     */
    private fun loadModel(): ForecastUserModel? {
        val json = prefs.getForecastUserModel()
        if (json.isBlank()) return null

        return try {
            val root = Gson().fromJson(json, JsonObject::class.java)
            val doubleThreshold = root.get("thr")?.asDouble ?: return null
            val bias = root.get("bias")?.asDouble ?: return null
            val weights = root.entrySet()
                .filter { it.key.startsWith("w_") }
                .associate { it.key.removePrefix("w_") to it.value.asDouble }

            if (weights.isEmpty()) return null
            ForecastUserModel(doubleThreshold, bias, weights)
        } catch (_: Exception) {
            null
        }
    }

    private fun buildFeatures(): Map<String, Double> {
        val forecastCount = visitStats.getForecastCount()
        val weatherCount = visitStats.getWeatherCount()
        val tidesCount = visitStats.getTideCount()
        val solunarCount = visitStats.getSunmoonCount()
        val marineCount = visitStats.getMarineWeatherCount()
        val tideOverviewCount = visitStats.getTideOverviewCount()
        val locationCount = visitStats.getForecastLocCount()
        val locationChanges = visitStats.getForecastRequestCount()
        // The tide overview and location counts are not part of this sum.
        val totalVisits = forecastCount + weatherCount + tidesCount + solunarCount + marineCount

        val currentSession = sessionTracker.sessionCount
        val lastForecastSession = visitStats.getForecastSessionLast()
        val forecastSessionCount = visitStats.getForecastSessionCount()
        // Stays 0 until a forecast session has been recorded, and a negative gap is clamped to 0.
        val sessionsSinceLastForecast = if (forecastSessionCount > 0) {
            (currentSession - lastForecastSession).coerceAtLeast(0)
        } else {
            0
        }

        // visits_per_session adds 5 to the session count and caps at 3, so 20 visits over 5
        // sessions gives 20/10 = 2.0. sessions_since_forecast is negated, so with a positive
        // weight, more sessions since the last forecast lower its contribution.
        return mapOf(
            "fa_visits" to logScale(forecastCount),
            "weather_visits" to logScale(weatherCount),
            "tides_visits" to logScale(tidesCount),
            "solunar_visits" to logScale(solunarCount),
            "marine_visits" to logScale(marineCount),
            "tide_overview_visits" to logScale(tideOverviewCount),
            "visits_sum" to logScale(totalVisits),
            "visits_per_session" to (totalVisits.toDouble() / (currentSession.coerceAtLeast(1) + 5).toDouble()).coerceAtMost(3.0),
            "for_loc_visits" to logScale(locationCount),
            "for_loc_changes" to logScale(locationChanges),
            "forecast_session_ratio" to minOf(forecastSessionCount, currentSession).toDouble() / (currentSession.coerceAtLeast(1) + 5).toDouble(),
            "sessions_since_forecast" to -logScale(sessionsSinceLastForecast),
            "sessions" to logScale(currentSession),
        )
    }

    /**
     * Feature keys without a weight are ignored, and weighted keys without a feature count as 0.
     * With bias -1 and weight 0.8 on sessions = ln(10) ≈ 2.303, z ≈ 0.842 and the sigmoid gives
     * about 0.70.
     */
    private fun predictScore(model: ForecastUserModel, features: Map<String, Double>): Double {
        var z = model.bias
        model.weights.forEach { (key, weight) ->
            z += weight * (features[key] ?: 0.0)
        }

        return 1.0 / (1.0 + exp(-z))
    }

    private fun roundTo3(value: Double): Double {
        // Example: 0.12345 becomes 123.45, rounds to 123, and returns 0.123.
        return (value * 1_000.0).roundToLong() / 1_000.0
    }

    private fun logScale(value: Int): Double {
        // Negative counts are treated as 0, so 0 maps to 0 and 9 maps to ln 10.
        return ln(1.0 + value.coerceAtLeast(0))
    }

    private fun formatScore(score: Double): String {
        // Locale.US keeps a dot as the decimal separator regardless of the device locale.
        return String.format(Locale.US, "%.2f", score)
    }
}
