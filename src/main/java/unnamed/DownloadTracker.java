package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.fishingpoints.charts.FP_Chart;
import com.melvenix.fishingpoints.charts.json.JSON_DownloadChart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chart downloads handed to DownloadManager and not finished yet, one per DownloadManager id,
 * kept in the preferences file "chart_downloads" so that they outlive the screen and the process.
 */
public class DownloadTracker {

    private static final String PREFS = "chart_downloads";
    private static final String KEY = "downloads";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private List<JSON_DownloadChart> downloads = new ArrayList<>();

    public DownloadTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void load() {
        List<JSON_DownloadChart> stored = gson.fromJson(prefs.getString(KEY, "[]"),
                new TypeToken<List<JSON_DownloadChart>>() { }.getType());
        downloads = stored != null ? stored : new ArrayList<>();
    }

    public synchronized void track(long downloadId, FP_Chart chart) {
        load();
        downloads.add(new JSON_DownloadChart(downloadId, chart));
        save();
    }

    public synchronized void removeIds(long... ids) {
        load();
        for (Iterator<JSON_DownloadChart> it = downloads.iterator(); it.hasNext(); ) {
            long did = it.next().getDownloadId();
            for (long id : ids) {
                if (did == id) {
                    it.remove();
                    break;
                }
            }
        }
        save();
    }

    public synchronized int getCount() {
        return downloads.size();
    }

    /** The service watches DownloadManager while a tracked download is unfinished. */
    public synchronized boolean needsService() {
        return downloads.size() > 0;
    }

    public synchronized List<JSON_DownloadChart> getDownloads() {
        return new ArrayList<>(downloads);
    }

    private void save() {
        prefs.edit().putString(KEY, gson.toJson(downloads)).commit();
    }
}
