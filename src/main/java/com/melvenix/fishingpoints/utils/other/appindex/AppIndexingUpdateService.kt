package com.melvenix.fishingpoints.utils.other.appindex

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.melvenix.fishingpoints.R
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable
import settings.CountReporter

/**
 * Service to handle messages from the Search app to update the index for this app.
 */
class AppIndexingUpdateService : JobIntentService() {


    /**
     * JobIntentService runs this off the main thread, and the Intent carries nothing used here.
     */
    override fun onHandleWork(intent: Intent) {
        val actions = ArrayList<Indexable>() // Create indexable actions.

        val tides: String = applicationContext.getResources().getString(R.string.title_activity_tides)
        val forecast: String = applicationContext.getResources().getString(R.string.title_activity_forecast)
        val moon: String = applicationContext.getResources().getString(R.string.title_activity_sun_moon)
        val forecastDetails: String = applicationContext.getResources().getString(R.string.title_activity_weather)
        val marine: String = applicationContext.getResources().getString(R.string.title_activity_marine_weather)

        val countReporter = CountReporter(applicationContext)

        // Only the forecast location's city is indexed, and only when it is known.
        val city = countReporter.weatherLocationName
        if (city != null && city.length > 0) {
            // The tides title is the type. For example, "Tides" and "Harbor" give the name and
            // text "Tides Harbor".
            actions.add(buildForecastAction(applicationContext, tides, city,
                    "https://app.example/forecast/"))
        }


        // Nothing is submitted when no action was built.
        if (actions.size > 0) {
            FirebaseAppIndex.getInstance(getApplicationContext())
                .update(*actions.toTypedArray())
        }
    }

    companion object {

        /**
         * The job id 42 must stay the same for every enqueue to this service.
         */
        fun enqueueUpdate(context: Context) {
            enqueueWork(
                context, AppIndexingUpdateService::class.java, 42, Intent()
            )
        }

        /**
         * Create a "Forecast" indexable for a location.
         *
         * @param context When not null, the tide keywords are added.
         * @param type Title used in the name, text and keywords.
         * @param city Name of the location.
         * @param url Link of the indexable.
         * @return Indexable for the location.
         */
        fun buildForecastAction(
            context: Context?,
            type: String,
            city: String,
            url: String
        ): Indexable {
            // Without a context, only the type and city become keywords.
            if (context != null) {

                //TIDE FORECAST, TIDE NEAR ME, TIDE TIMES ...

                return Indexable.Builder("Forecast")
                    .setName("$type $city")
                    .setDescription("$type $city") // same as the name
                    .setKeywords(
                        type,
                        city,
                        context.getString(R.string.forecast_dl_tide_forecast),
                        context.getString(R.string.forecast_dl_tide_near_me),
                        context.getString(R.string.forecast_dl_tide_times)
                    )
                    .setUrl(url)
                    .build()
            } else {
                return Indexable.Builder("Forecast")
                    .setName("$type $city")
                    .setDescription("$type $city") // same as the name
                    .setKeywords(
                        type,
                        city
                    )
                    .setUrl(url)
                    .build()
            }
        }
    }
}
