/*
 * Handles one catch intent at a time on the IntentService worker thread: it copies the catch, asks
 * ForecastDatabase what is already stored and enqueues Retrofit calls for the rest. Weather and
 * tide responses are saved to the database and then announced on the default EventBus as events
 * tagged with the catch id, or as error events when a call fails. A tide result that arrives
 * before the day's weather is stored is not posted at once; it sets sendTidePending and starts a
 * weather call if none is running, and that weather callback later posts the stored tides. The
 * SEND TIDE and SEND MW intent extras seed the same send flags, which any weather callback checks
 * once it has cleared weatherRequestPending.
 */
package com.melvenix.fishingpoints.services;

import ag.ForecastDatabase;

import android.app.IntentService;
import android.content.Intent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ce.QueryResult;

import retrofit2.converter.gson.GsonConverterFactory;

import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;
import com.melvenix.fishingpoints.json.tides.JSON_TideData;
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather;
import com.melvenix.fishingpoints.tide.FP_DailyTide;
import com.melvenix.fishingpoints.weather.FP_WeatherDay;

import dg.CatchMarineWeatherEvent;
import events.CatchTidesErrorEvent;
import dg.CatchTidesEvent;
import events.CatchWeatherErrorEvent;
import dg.CatchWeatherEvent;

import com.google.gson.Gson;

import re.ForecastApi;
import org.greenrobot.eventbus.EventBus;

/**
 * For one catch, fetches only the forecast parts the local ForecastDatabase lacks. Each fetch sets
 * its own request flag while it runs. A weather response reads these flags to decide whether tide
 * or marine results that were waiting on it can be sent now. The callbacks share these fields, so
 * all state belongs to one service instance. Each fetch is given its catch, as the next intent can
 * replace currentCatch before the callbacks of the last one run.
 */
public class CatchService extends IntentService
{
    /**
     * Replaced by a fresh copy on each intent; the callbacks use the catch passed to their fetch
     * method, not this field.
     */
    public FP_Catch_Legacy currentCatch;
    /**
     * Set from the CALLBACK extra on each intent, false when the extra is absent.
     */
    public boolean callbackEnabled = false;

    /**
     * The weather and tide flags are set just before their call is enqueued and cleared in every
     * branch of its callback, so true means a response is still outstanding.
     */
    boolean weatherRequestPending = false;
    boolean tideRequestPending = false;
    boolean marineRequestPending = false;

    /**
     * True means tide or marine results are owed to subscribers once weather is handled; a weather
     * callback clears them as soon as it acts on them, whether or not data is then found.
     */
    boolean sendTidePending = false;
    boolean sendMarinePending = false;

    public CatchService()
    {
        // IntentService uses this name for its worker thread.
        super("CATCH SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        FP_Catch_Legacy catchData = intent.getParcelableExtra("CATCH");
        callbackEnabled = intent.getBooleanExtra("CALLBACK", false);

        // These are read before the null check, so an intent without a catch still overwrites the
        // send flags left by the previous one.
        sendTidePending = intent.getBooleanExtra("SEND TIDE", false);
        sendMarinePending = intent.getBooleanExtra("SEND MW", false);

        if (catchData == null)
            return;

        // Work is done on a copy of the unparcelled catch; if cloning is not supported the intent
        // is dropped without any fetch.
        try
        {
            currentCatch = (FP_Catch_Legacy) catchData.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            return;
        }

        // Every check here reads only the local database; the enqueued calls run asynchronously
        // and their callbacks may come back in any order.
        ForecastDatabase db = new ForecastDatabase(this);
        boolean bWeather = db.hasWeather(currentCatch.getForecastKey(), catchData.getDay());
        // Weather is handled first, so weatherRequestPending is already true when any tide
        // response arrives and that response does not start a second weather call.
        if (bWeather == false)  fetchWeather(currentCatch);

        // Tide presence is checked by forecast key alone, while the weather and marine checks also
        // take the day.
        boolean bTides = db.hasTides(currentCatch.getForecastKey());
        if (bTides == false) fetchTides(currentCatch);

        boolean bMarineWeather = db.hasMarineWeather(currentCatch.getForecastKey(), catchData.getDay());
        if (bMarineWeather == false) fetchMarineWeather();

    }


    /**
     * The parameter shadows the field, so the anonymous callback below captures this argument.
     */
    public void fetchWeather(FP_Catch_Legacy currentCatch)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl("https://api.darksky.net/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ForecastApi service = retrofit.create(ForecastApi.class);

        float [] getdata = new float[2];
        getdata[0] = currentCatch.getLatitude();
        getdata[1] = currentCatch.getLongitude();

        weatherRequestPending = true;

        // Coordinates are sent as Float.toString text and the catch time is divided by 1000 with
        // truncation, so a catch time of 1500999 is sent as "1500".
        Call<JSON_Weather> call = service.getWeather(Float.toString(getdata[0]), Float.toString(getdata[1]), Long.toString(currentCatch.getCatchTime() /1000));

        call.enqueue(new Callback<JSON_Weather>()
        {
            @Override
            public void onResponse(Call<JSON_Weather> call, Response<JSON_Weather> response)
            {
                // Only a 2xx status gets here; the weather is saved first and then read back as an
                // FP_WeatherDay, so the event carries the stored form rather than the raw
                // response.
                if (response.isSuccessful())
                {
                    ForecastDatabase db = new ForecastDatabase(CatchService.this);
                    boolean bWeatherSaved = db.saveWeather(response.body(), currentCatch.getForecastKey(), currentCatch.getDay());

                    FP_WeatherDay fpWD = db.getWeatherDay(currentCatch.getForecastKey(), currentCatch.getDay());

                    // When saving fails no weather event is posted, and the tide and marine checks
                    // below are skipped too, so their send flags stay set for a later weather
                    // callback.
                    if (bWeatherSaved)
                        EventBus.getDefault().post(new CatchWeatherEvent(fpWD, currentCatch.getCatchId()));

                    // Cleared here so a later tide response that still finds no weather can start
                    // a new weather call.
                    weatherRequestPending = false;

                    // Tides are sent from here only if the tide call has finished, a send was
                    // requested and weather is stored; when the tide call is still running, its
                    // own callback posts them once it finds the weather.
                    if (tideRequestPending == false && sendTidePending && bWeatherSaved)
                    {
                        // Cleared before the lookup, so if no tides are stored the request is
                        // dropped rather than kept.
                        sendTidePending = false;
                        boolean bTides = db.hasTides(currentCatch.getForecastKey());
                        if (bTides)
                        {
                            FP_DailyTide dailyTide = db.getDailyTide(currentCatch.getForecastKey(), currentCatch.getTimeZone(), currentCatch.getDay());
                            // Tides are reloaded from the database and parsed, because the
                            // response that stored them was handled in an earlier callback.
                            EventBus.getDefault().post(new CatchTidesEvent(db.parseTides(db.loadTides(currentCatch.getForecastKey())), dailyTide, currentCatch.getCatchId()));


                        }
                    }

                    // Marine data is released under the same three conditions, with
                    // marineRequestPending in place of the tide flag.
                    if (marineRequestPending == false && sendMarinePending && bWeatherSaved)
                    {
                        sendMarinePending = false;
                        boolean bMW = db.hasMarineWeather(currentCatch.getForecastKey(), currentCatch.getDay());
                        if (bMW)
                        {
                            QueryResult marineData = db.getMarineWeather(currentCatch.getForecastKey(), currentCatch.getDay(), currentCatch.getZoneId());
                            if (marineData.hasData())
                            {
                                // Only the first row of the query result is used, cast to
                                // FP_MarineWeatherDay; an empty result posts nothing.
                                FP_MarineWeatherDay fpmwd = (FP_MarineWeatherDay) marineData.getData().get(0);
                                EventBus.getDefault().post(new CatchMarineWeatherEvent(fpmwd, currentCatch.getCatchId()));
                            }
                        }
                    }
                }
                else
                {
                    // On a non-2xx status the flag is cleared and an error event posted, and
                    // stored tide and marine data are still released without any weather check, so
                    // a waiting send still gets its cached data.
                    weatherRequestPending = false;
                    EventBus.getDefault().post(new CatchWeatherErrorEvent());

                    if (tideRequestPending == false && sendTidePending)
                    {
                        sendTidePending = false;
                        ForecastDatabase db = new ForecastDatabase(CatchService.this);
                        boolean bTides = db.hasTides(currentCatch.getForecastKey());
                        if (bTides)
                        {
                            FP_DailyTide dailyTide = db.getDailyTide(currentCatch.getForecastKey(), currentCatch.getTimeZone(), currentCatch.getDay());
                            EventBus.getDefault().post(new CatchTidesEvent(db.parseTides(db.loadTides(currentCatch.getForecastKey())), dailyTide, currentCatch.getCatchId()));
                        }

                    }

                    if (marineRequestPending == false && sendMarinePending)
                    {
                        sendMarinePending = false;
                        ForecastDatabase db = new ForecastDatabase(CatchService.this);
                        boolean bMarineWeather = db.hasMarineWeather(currentCatch.getForecastKey(), currentCatch.getDay());
                        if (bMarineWeather)
                        {
                            QueryResult marineData = db.getMarineWeather(currentCatch.getForecastKey(), currentCatch.getDay(), currentCatch.getZoneId());
                            if (marineData.hasData())
                            {
                                FP_MarineWeatherDay fpmwd = (FP_MarineWeatherDay) marineData.getData().get(0);
                                EventBus.getDefault().post(new CatchMarineWeatherEvent(fpmwd, currentCatch.getCatchId()));
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JSON_Weather> call, Throwable t)
            {
                // A network or conversion failure takes the same path as an error status: error
                // event first, then release of any waiting tide and marine sends.
                weatherRequestPending = false;
                EventBus.getDefault().post(new CatchWeatherErrorEvent());

                if (tideRequestPending == false && sendTidePending)
                {
                    sendTidePending = false;
                    ForecastDatabase db = new ForecastDatabase(CatchService.this);
                    boolean bTides = db.hasTides(currentCatch.getForecastKey());
                    if (bTides)
                    {
                        FP_DailyTide dailyTide = db.getDailyTide(currentCatch.getForecastKey(), currentCatch.getTimeZone(), currentCatch.getDay());
                        EventBus.getDefault().post(new CatchTidesEvent(db.parseTides(db.loadTides(currentCatch.getForecastKey())), dailyTide, currentCatch.getCatchId()));
                    }
                }

                if (marineRequestPending == false && sendMarinePending)
                {
                    sendMarinePending = false;
                    ForecastDatabase db = new ForecastDatabase(CatchService.this);
                    boolean bMarineWeather = db.hasMarineWeather(currentCatch.getForecastKey(), currentCatch.getDay());
                    if (bMarineWeather)
                    {
                        QueryResult marineData = db.getMarineWeather(currentCatch.getForecastKey(), currentCatch.getDay(), currentCatch.getZoneId());
                        if (marineData.hasData())
                        {
                            FP_MarineWeatherDay fpmwd = (FP_MarineWeatherDay) marineData.getData().get(0);
                            EventBus.getDefault().post(new CatchMarineWeatherEvent(fpmwd, currentCatch.getCatchId()));
                        }
                    }
                }
            }
        });

    }

    /**
     * Requests tides for the catch coordinates with no time argument; like fetchWeather it builds
     * its own client and its callback captures this parameter.
     */
    public void fetchTides(FP_Catch_Legacy currentCatch)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl("https://api.catchlog.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ForecastApi service = retrofit.create(ForecastApi.class);

        float [] getdata = new float[2];
        getdata[0] = currentCatch.getLatitude();
        getdata[1] = currentCatch.getLongitude();

        // Set before enqueueing so a weather response that arrives first holds back tide sends
        // until this call ends.
        tideRequestPending = true;

        Call<JSON_TideData> call = service.getTides(Float.toString(getdata[0]), Float.toString(getdata[1]));
        call.enqueue(new Callback<JSON_TideData>()
        {
            @Override
            public void onResponse(Call<JSON_TideData> call, Response<JSON_TideData> response)
            {
                if (response.isSuccessful())
                {
                    ForecastDatabase db = new ForecastDatabase(CatchService.this);

                    // The receive time is stamped on the body before saving so the stored record
                    // carries it.
                    response.body().setReceivedTime(System.currentTimeMillis());
                    boolean bSaved = db.saveTides(response.body(), currentCatch.getForecastKey());

                    tideRequestPending = false;

                    // With the day's weather already stored, tides are posted at once from the
                    // parsed response, whether or not a send was requested; nothing is posted if
                    // saving failed.
                    if (db.hasWeather(currentCatch.getForecastKey(), currentCatch.getDay()))
                    {
                        FP_DailyTide dailyTide = db.getDailyTide(currentCatch.getForecastKey(), currentCatch.getTimeZone(), currentCatch.getDay());
                        if (bSaved)
                            EventBus.getDefault().post(new CatchTidesEvent(db.parseTides(response.body()), dailyTide, currentCatch.getCatchId()));
                    }
                    else
                    {
                        if (bSaved)
                        {
                            // Without weather, a saved result waits: the weather callback posts
                            // it, and a weather call is started here unless one is already in
                            // flight; an unsaved result posts nothing.
                            sendTidePending = true;

                            if (weatherRequestPending == false)
                                fetchWeather(currentCatch);
                        }
                    }

                }
                else
                {
                    // Both flags are cleared on an error status, so a later weather response will
                    // not post tides for this catch.
                    tideRequestPending = false;
                    sendTidePending = false;

                    boolean bBadRequest = false;

                    // The error body of a status 400 response still carries tide data that gets stored
                    try
                    {
                        Gson gson = new Gson();
                        // The error body is parsed as tide data; an empty or malformed body ends
                        // in the catch below.
                        JSON_TideData tideData = gson.fromJson(response.errorBody().string(), JSON_TideData.class);

                        // Missing request coordinates are taken from the catch before saving.
                        if (tideData.getRequestLat() == null || tideData.getRequestLon() == null)
                        {
                            if (currentCatch != null)
                            {
                                tideData.setRequestLat(currentCatch.getLatitude());
                                tideData.setRequestLon(currentCatch.getLongitude());
                            }
                        }

                        // Only a status of exactly 400 marks a bad request; a missing status or
                        // any other value, such as 404, leaves it false and leads to the error
                        // event in the else branch.
                        if (tideData.getStatus() != null)
                            bBadRequest = tideData.getStatus() == 400 ? true : false;

                        tideData.setReceivedTime(System.currentTimeMillis());
                        // A 400 body is saved and posted as tide data like a success, but without
                        // the weather check, so no weather call is started.
                        if (bBadRequest)
                        {
                            boolean bSaved = false;
                            ForecastDatabase db = new ForecastDatabase(CatchService.this);
                            bSaved = db.saveTides(tideData, currentCatch.getForecastKey());
                            FP_DailyTide dailyTide = db.getDailyTide(currentCatch.getForecastKey(), currentCatch.getTimeZone(),
                                    currentCatch.getDay());
                            EventBus.getDefault().post(new CatchTidesEvent(db.parseTides(tideData), dailyTide, currentCatch.getCatchId()));
                        }
                        else
                        {
                            EventBus.getDefault().post(new CatchTidesErrorEvent(bBadRequest));
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    // Posted after the try in every case, so a 400 tide event is followed by an
                    // error event flagged true, the else branch gets a second event flagged false,
                    // and an exception caught above still yields one flagged false.
                    EventBus.getDefault().post(new CatchTidesErrorEvent(bBadRequest));

                }
            }

            @Override
            public void onFailure(Call<JSON_TideData> call, Throwable t)
            {
                // A call that never reaches a response clears both flags and posts an error event
                // flagged false.
                tideRequestPending = false;
                sendTidePending = false;

                EventBus.getDefault().post(new CatchTidesErrorEvent(false));
            }
        });
    }

    /** The forecast server the setting names (forecast_server_url), else the code's own. */
    private String serverUrl(String own)
    {
        // One resource serves both the weather and the tide fetch, so a non-empty setting sends
        // both calls to the same server.
        String setting = getString(com.melvenix.fishingpoints.R.string.forecast_server_url);
        return setting.isEmpty() ? own : setting;
    }

    public void fetchMarineWeather()
    {


    }
}
