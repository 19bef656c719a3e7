/*
 * Tracks which chart files on storage are enabled. A JSON list of enabled chart names is read from
 * and written to an app-private file. A recursive scan of the charts directory turns each file
 * accepted by ExternalStorage.isMbtilesFile into a SupportedChartFile, whose enabled flag comes
 * from that name list. chartNames and charts are shared state: names should be loaded before
 * loadCharts so hasName can mark files, and hasChart only sees the last scan.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.fishingpoints.charts.SupportedChartFile;

import util.AndroidVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartFileManager {

    private Context context;
    /**
     * App-private file holding the enabled names as a JSON array of strings.
     */
    private final String fileName = "fp_charts.fp";
    /**
     * Enabled chart file names. This is null until loaded or first added, and stays null if the
     * file is missing or cannot be parsed.
     */
    private List chartNames;
    /**
     * Result of the last scan, with every found file, enabled or not; null before the first scan.
     */
    private List charts;
    private String rootPath = "";

    public ChartFileManager(Context ctx) {
        this(ctx, true);
    }

    /**
     * Passing false skips reading the names file, so hasName returns false until reload or
     * addName.
     */
    public ChartFileManager(Context ctx, boolean workOnFiles) {
        context = ctx;
        if (workOnFiles)
            loadNames();
    }

    /**
     * Returns null only when dir itself cannot be listed. Subdirectories that cannot be listed are
     * skipped, so the result gathers matching files from every readable level.
     */
    private List listChartFiles(File dir) {
        List files = new ArrayList<>();
        File[] fileArray = dir.listFiles();

        if (fileArray != null) {
            for (File file : fileArray) {
                if (file.isDirectory() && file.exists()) {
                    List additionalFiles = listChartFiles(file);
                    if (additionalFiles != null)
                        files.addAll(additionalFiles);
                } else {
                    if (ExternalStorage.isMbtilesFile(file.getName())) {
                        files.add(file);
                    }
                }
            }

            return files;
        } else return null;
    }

    /**
     * Any read or parse failure is printed and leaves chartNames as it was.
     */
    private void loadNames() {
        try (FileInputStream fis = context.openFileInput(fileName);
             Reader reader = new InputStreamReader(fis)) {

            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            chartNames = (List) gson.fromJson(reader, type);

            reader.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the whole file with the current list. It returns false on an I/O failure, while
     * the in-memory list keeps the change.
     */
    private boolean saveNames() {
        String FILENAME = fileName;
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        String json = gson.toJson(chartNames, type);
        FileOutputStream fos;
        try {
            fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            Writer writer = new OutputStreamWriter(fos);
            writer.write(json);
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Duplicates are not checked, so adding an existing name stores it twice, and each removeName
     * call drops only one copy.
     */
    public boolean addName(String mbtiles) {

        if (chartNames == null) {
            chartNames = new ArrayList<>();
        }

        chartNames.add(mbtiles);
        return saveNames();
    }

    /**
     * Always rescans storage, then returns only the enabled entries. The charts field still holds
     * every scanned file.
     */
    public List getCharts() {
        loadCharts();
        List chrts = new ArrayList<>();
        for (int i = 0; i < charts.size(); i++) {
            if (((SupportedChartFile) charts.get(i)).isEnabled()) {
                chrts.add(charts.get(i));
            }
        }
        return chrts;
    }

    /**
     * Scans only when no scan has run yet, so the count can be stale after files change.
     */
    public int getChartCount() {
        if (charts == null)
            loadCharts();

        return charts.size();
    }

    /**
     * When refreshMediaState returns false, charts is reset to an empty list rather than left
     * holding an older scan.
     */
    public List loadCharts() {
        ExternalStorage sp = new ExternalStorage();
        if (sp.refreshMediaState()) {
            File parent;
            if (AndroidVersion.usesScopedStorage())
                parent = ChartMigrator.StorageHelper.getChartsDir(context);
            else
                parent = sp.getChartsDir();

            // mkdir creates only the last directory level and its result is ignored; a new, empty
            // directory just yields no charts.
            if (!parent.exists()) parent.mkdir();
            String path = parent.getPath();

            List files = listChartFiles(new File(path));

            // Formats the day, the full month name and a four-digit year, in the default locale.
            DateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
            charts = new ArrayList<>();

            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    String filename = ((File) files.get(i)).getName();
                    // Files whose names start with temp_ are left out of the list entirely.
                    if (filename.startsWith("temp_")) continue;
                    long date_long = ((File) files.get(i)).lastModified();

                    String date = sdf.format(new Date(date_long));
                    // Whole megabytes, truncated: a 5,767,168-byte file is 5.5 MB and becomes 5,
                    // and anything under 1 MB becomes 0.
                    long size_mb = (long) (((File) files.get(i)).length() / 1024.0f / 1024.0f);

                    SupportedChartFile scf = new SupportedChartFile(filename, date, date_long, size_mb);
                    // Case-insensitive match against the saved names, so chartNames must already
                    // be loaded for files to show as enabled.
                    scf.setEnabled(hasName(filename));
                    charts.add(scf);
                }
            }
            return charts;
        } else {
            charts = new ArrayList<>();
            return charts;
        }
    }

    /**
     * Case-insensitive match against the last scan; returns false if no scan has run.
     */
    public boolean hasChart(String name) {
        if (charts == null || charts.size() == 0)
            return false;

        for (int i = 0; i < charts.size(); i++) {
            if (((SupportedChartFile) charts.get(i)).getName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    public boolean hasName(String name) {

        if (chartNames == null || chartNames.size() == 0)
            return false;

        for (int i = 0; i < chartNames.size(); i++) {
            if (((String) chartNames.get(i)).equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    public void reload() {
        loadNames();
    }

    /**
     * Returns true for a null or empty list, but false when a non-empty list lacks the name.
     */
    public boolean removeName(String name) {
        if (chartNames == null || chartNames.size() == 0)
            return true;

        // Searches from the end and removes only the last matching entry, then writes the list to
        // the file.
        for (int i = chartNames.size() - 1; i >= 0; i--) {
            if (((String) chartNames.get(i)).equalsIgnoreCase(name)) {
                chartNames.remove(i);
                return saveNames();
            }
        }
        return false;
    }
}
