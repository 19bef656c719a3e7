/*
 * Fetches country and chart lists through a Retrofit API and downloads chart files with the system
 * DownloadManager, reporting all of it to one optional Listener. The constructor reads strings and
 * the API URL, builds the Retrofit client with a Gson deserializer for country replies, loads the
 * DownloadTracker and starts a DownloadService if the tracker needs one. downloadChart asks the
 * API for a chart, enqueues the redirect target with DownloadManager, records the id in the
 * tracker and makes sure monitoring runs. The service reports back through the DownloadCallback
 * methods, which update downloadState and pass the event on. Every listener call checks for null,
 * so setListener can be called at any time.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.charts.FP_Chart;
import com.melvenix.fishingpoints.charts.FP_Charts;
import com.melvenix.fishingpoints.charts.FP_Countries;
import com.melvenix.fishingpoints.charts.FP_Country;
import com.melvenix.fishingpoints.charts.json.JSON_ChartList;
import com.melvenix.fishingpoints.charts.json.JSON_Countries;
import com.melvenix.fishingpoints.charts.json.JsonCountryDeserializer;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChartDownloader implements DownloadService.DownloadCallback
{
    private final Context context;
    private final OkHttpClient httpClient;
    private final AppSettingsStore settings;

    private DownloadTracker downloadTracker;
    /**
     * Replaced in initialize by settings.getApiUrl(); chartApi keeps the URL it was built with,
     * while downloadChart reads this field on each call.
     */
    private String apiBaseUrl = "https://api.harbormaps.example/";
    private ChartApi chartApi;
    private ConnectivityManager connectivityManager;

    private DownloadService downloadService;

    /**
     * The two error states record which list failed, so a caller of getRequestState can tell a
     * failed country fetch from a failed chart fetch.
     */
    private RequestState requestState = RequestState.IDLE;
    private DownloadState downloadState = DownloadState.IDLE;

    Listener listener;

    /**
     * Given to every country named "united states" (English or local name) in fetchCountryList.
     */
    private String basePath = "/";

    // Strings
    String downloadTitle = "";
    String downloadMessage = "";


    public interface Listener
    {
        void onChartListStart();

        void onCountryListStart();

        void onRequestFailed();

        void onError(int errorCode);

        void onCountriesLoaded(FP_Countries fpCountries);

        void onChartsLoaded(FP_Charts fpChartFiles);

        void onFilesReady(Set<Long> reference);

        void onDownloadProgress(String title, Long[] downloadIds, long downloaded, long size);

        void onDownloadStateChanged(DownloadState downloadState);
    }

    public enum DownloadState
    {
        DOWNLOAD_START, DOWNLOADING, FINISHED, IDLE
    }

    public enum RequestState
    {
        IDLE, COUNTRY_LIST_DOWNLOAD, CHART_LIST_DOWNLOAD, IDLE_COUNTRY_LIST_ERROR, IDLE_CHART_LIST_ERROR
    }

    public ChartDownloader(Context context, OkHttpClient httpClient, AppSettingsStore settings)
    {
        this.context = context;
        this.httpClient = httpClient;
        this.settings = settings;
        // initialize reads context, httpClient and settings, so it must run after all three are
        // assigned.
        initialize();
    }

    private void initialize()
    {
        // Setup strings
        downloadTitle = context.getString(R.string.string_charts_downloading_title);
        downloadMessage = context.getString(R.string.string_charts_downloading_message);
        basePath = context.getString(R.string.string_premium_advanced_country_list_error_us);

        // /////////////////////// Setup NetClient ///////////////////////
        apiBaseUrl = settings.getApiUrl();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Registered for JSON_Countries, so the Gson converter below uses JsonCountryDeserializer
        // for getCountries replies and default Gson mapping for other types.
        Gson gson = new GsonBuilder().registerTypeAdapter(JSON_Countries.class, new JsonCountryDeserializer())
                .create();

        Retrofit chartRetrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(apiBaseUrl)
                // Retrofit answers on the main thread on a device; said here, as other hosts differ.
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        chartApi = chartRetrofit.create(ChartApi.class);
        // /////////////////////////////////////////////////////

        // /////////////////////// LOAD DOWNLOAD DATA ///////////////////////
        downloadTracker = new DownloadTracker(context);
        // The tracker is filled before startServiceIfNeeded runs, so downloads already tracked
        // resume monitoring as soon as the object is built.
        downloadTracker.load();

        startServiceIfNeeded();
        // /////////////////////////////////////////////////////
    }

    private boolean isPremiumUser()
    {
        // The cast assumes the application object is an AppClass; any other type throws
        // ClassCastException.
        return ((AppClass) context.getApplicationContext()).isPremium();
    }

    // //////////////////////////// LISTENERS \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    @Override public void onDownloadStart()
    {
        // The field is set before the listener is told, so a listener reading getDownloadState
        // sees the new value.
        downloadState = DownloadState.DOWNLOAD_START;
        if (listener != null) listener.onDownloadStateChanged(downloadState);
    }

    @Override public void onDownloadProgress(String chartName, Long[] downloadIds, long downloaded, long size)
    {
        downloadState = DownloadState.DOWNLOADING;
        if (listener != null) listener.onDownloadProgress(chartName, downloadIds, downloaded, size);
    }

    @Override public void onDownloadIdle()
    {
        downloadState = DownloadState.IDLE;
        if (listener != null) listener.onDownloadStateChanged(downloadState);
    }

    @Override public void onFilesReady(Set<Long> refs)
    {
        // A finished set of files leaves downloadState unchanged; only onDownloadIdle returns it
        // to IDLE.
        if (listener != null) listener.onFilesReady(refs);
    }
    // ///////////////////////////////////////////////////////////////////////

    // //////////////////////////// PRIVATE/PUBLIC \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    public void cancelDownloads(Long... downloadIds)
    {
        // Null or empty arguments do nothing.
        if (downloadIds != null && downloadIds.length > 0)
        {
            // DownloadManager.remove takes a long array, so the boxed ids are unboxed one by one;
            // a null element throws NullPointerException.
            long[] ids = new long[downloadIds.length];
            for (int i = 0; i < downloadIds.length; i++) ids[i] = downloadIds[i];

            final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            int result = dm.remove(ids);
            // The tracker changes only if every id was removed: with three ids and a result of 2,
            // all three stay tracked.
            if (result == downloadIds.length)
            {
                downloadTracker.removeIds(ids);
                if (downloadTracker.getCount() == 0)
                {
                    // With nothing left to track, monitoring stops here and the listener is told
                    // IDLE directly.
                    downloadService.stopMonitoring();
                    downloadState = DownloadState.IDLE;
                    if (listener != null) listener.onDownloadStateChanged(downloadState);
                }
            }
        }
    }

    public void downloadChart(final FP_Chart chartFile)
    {
        // Non-premium users get no download and no callback.
        if (!isPremiumUser()) return;

        settings.isCatchWeatherShown();

        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The chart id is appended to the charts path under apiBaseUrl, so the base URL must end
        // with "/"; id 42 gives ".../charts/42".
        Uri uri = Uri.parse(apiBaseUrl + "v1/noaa/charts/" + chartFile.getId());


        // Initiate download:
        OkHttpClient client = httpClient.newBuilder().followRedirects(false).build();
        Request request = new Request.Builder().url(uri.toString()).build();
        // OkHttp runs this callback on one of its own threads, not the main executor used for the
        // Retrofit calls.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback()
        {
            @Override public void onFailure(Call call, IOException e)
            { }

            @Override public void onResponse(Call call, Response response)
            {
                String link = null;
                // Only a 307 yields a link; a 200 or any other status ends without a download.
                if (response.code() == 307) link = response.header("Location");
                // The body is never read, so the response is closed at once to release the
                // connection.
                response.close();

                if (link != null)
                {
                    Uri resourceUri = Uri.parse(link.trim());
                    DownloadManager.Request drequest = new DownloadManager.Request(resourceUri).setMimeType("application/octet-stream");
                    try
                    {
                        // Saves into the app's external files directory under this folder name;
                        // IllegalStateException (external storage unavailable) stops the download
                        // before it is enqueued.
                        drequest.setDestinationInExternalFilesDir(context, "Fishing Points Charts", chartFile.getFileName());
                    } catch (IllegalStateException e)
                    {
                        return;
                    } catch (Exception e)
                    {
                    }

                    drequest.setTitle(downloadTitle);
                    drequest.setDescription(downloadMessage + " " + chartFile.getTitle());
                    // The returned id is what the tracker stores and what cancelDownloads later
                    // passes to DownloadManager.remove.
                    long enqueue = dm.enqueue(drequest);
                    downloadTracker.track(enqueue, chartFile);
                    // Starts a new monitor if the earlier one was stopped or never started.
                    startServiceIfNeeded();
                }
            }
        });
    }

    public DownloadState getDownloadState()
    {
        return downloadState;
    }

    public void fetchCountryList()
    {
        // Set before the call so getRequestState reports the fetch while it is in flight.
        requestState = RequestState.COUNTRY_LIST_DOWNLOAD;
        if (listener != null) listener.onCountryListStart();

        retrofit2.Call<JSON_Countries> countryMetadataCall = chartApi.getCountries();
        countryMetadataCall.enqueue(
                new retrofit2.Callback<JSON_Countries>()
                {
                    @Override
                    public void onResponse(retrofit2.Call<JSON_Countries> call,
                                           retrofit2.Response<JSON_Countries> response)
                    {
                        // Retrofit delivers these callbacks through the main-thread executor it
                        // was given, so listener methods run on the main thread.
                        if (response.isSuccessful())
                        {
                            JSON_Countries jsonCountries = response.body();
                            FP_Countries fpCountries = jsonCountries.createCountries();
                            if (fpCountries != null)
                            {
                                for (int i = 0; i < fpCountries.size(); i++)
                                {
                                    FP_Country country = fpCountries.get(i);
                                    // English and local names are tested separately and
                                    // case-insensitively, so a country can get one base path,
                                    // both, or neither.
                                    if (country.hasEnglishName() && country.getEnglishName().equalsIgnoreCase("united states"))
                                        fpCountries.get(i).setEnglishBasePath(basePath);

                                    if (country.hasLocalName() && country.getLocalName().equalsIgnoreCase("united states"))
                                        fpCountries.get(i).setLocalBasePath(basePath);
                                }
                            }

                            requestState = RequestState.IDLE;
                            // fpCountries may be null here and is passed to the listener as is.
                            if (listener != null) listener.onCountriesLoaded(fpCountries);
                        } else
                        {
                            requestState = RequestState.IDLE_COUNTRY_LIST_ERROR;
                            if (listener != null) listener.onError(response.code());
                        }
                    }

                    @Override public void onFailure(retrofit2.Call<JSON_Countries> call, Throwable t)
                    {
                        requestState = RequestState.IDLE_COUNTRY_LIST_ERROR;
                        if (listener != null) listener.onRequestFailed();
                    }
                });
    }

    public RequestState getRequestState()
    {
        return requestState;
    }

    public void fetchChartList(int countryId)
    {
        requestState = RequestState.CHART_LIST_DOWNLOAD;
        if (listener != null) listener.onChartListStart();

        retrofit2.Call<JSON_ChartList> chartListCall = chartApi.getChartsForState(countryId);
        chartListCall.enqueue(
                new retrofit2.Callback<JSON_ChartList>()
                {
                    @Override
                    public void onResponse(retrofit2.Call<JSON_ChartList> call,
                                           retrofit2.Response<JSON_ChartList> response)
                    {
                        if (response.isSuccessful())
                        {
                            requestState = RequestState.IDLE;
                            // A successful reply with no body sets IDLE but calls no listener
                            // method.
                            if (listener != null && response.body() != null)
                                listener.onChartsLoaded(response.body().createFpTiles());
                        } else
                        {
                            requestState = RequestState.IDLE_CHART_LIST_ERROR;
                            if (listener != null) listener.onError(response.code());
                        }
                    }

                    @Override public void onFailure(retrofit2.Call<JSON_ChartList> call, Throwable t)
                    {
                        requestState = RequestState.IDLE_CHART_LIST_ERROR;
                        if (listener != null) listener.onRequestFailed();
                    }
                });
    }

    public void startServiceIfNeeded()
    {
        if (downloadTracker != null)
        {
            // Reloaded on every call, so needsService decides on freshly loaded data rather than
            // on what the constructor loaded.
            downloadTracker.load();

            if (downloadTracker.needsService())
            {
                // A new service is created only when none exists or the last one is no longer
                // alive, so one monitor runs at a time.
                if (downloadService == null || !downloadService.isAlive())
                {
                    // Passing this makes the service's events arrive at the DownloadCallback
                    // methods above.
                    downloadService = new DownloadService(context, this);
                    downloadService.startMonitoring();
                }
            }
        }
    }

    public void setListener(Listener ddl)
    {
        this.listener = ddl;
    }

    public void stopDownloadService()
    {
        // downloadState is left as it was and the listener is not told.
        if (downloadService != null) downloadService.stopMonitoring();
    }

    public void refreshApiUrl()
    {
        // Only downloadChart reads the new URL; list fetches keep using the URL chartApi was built
        // with.
        apiBaseUrl = settings.getApiUrl();
    }
}
