/*
 * Reads the places of one import file and lists their names. The places are kept in three lists by
 * kind plus a combined list in the order points, trotlines, trollings, which matches the list
 * rows. onCreate takes the path and URI from the arguments, and onCreateView reads the file
 * through loadImportedFile, keeping a restored selection only while it still fits. readFile picks
 * a parser by extension, and parse runs a namespace-aware SAX reader. A row tap posts an
 * ImportSingleLocationEvent, and show all posts an ImportLocationListEvent with save false.
 */
package fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import importer.ImportLocationListEvent;
import importer.ImportSingleLocationEvent;

import org.greenrobot.eventbus.EventBus;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import unnamed.GpxImportHandler;
import unnamed.KmlParser;

/**
 * The import screen's list: reads the places of the file named in the arguments ("IMPORTED FILE",
 * a KML, KMZ or GPX path) and lists them. Tapping a place shows it in the details drawer; "show
 * all" shows the whole file there.
 */
public class ImportLocationsFragment extends Fragment
{
    private final ArrayList<FP_NewBaseLocationBuilder> points = new ArrayList<>();
    private final ArrayList<FP_NewBaseLocationBuilder> trotlines = new ArrayList<>();
    private final ArrayList<FP_NewBaseLocationBuilder> trollings = new ArrayList<>();
    private final ArrayList<FP_NewBaseLocationBuilder> all = new ArrayList<>();

    private String importedFile;
    private String importedUri;
    /**
     * Holds one entry, the file's last-modified date, once a file has been read, and stays empty
     * until then.
     */
    private String[] dates = new String[0];
    private int selectedPosition = -1;

    private TextView titleText;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            importedFile = args.getString("IMPORTED FILE");
            importedUri = args.getString("IMPORTED URI");
        }
        // Restores the row tapped before the fragment was recreated; -1 means none.
        if (savedInstanceState != null)
            selectedPosition = savedInstanceState.getInt("selection", -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(inflater.getContext());
        root.addView(titleText);

        Button showAll = new Button(inflater.getContext());
        showAll.setId(R.id.button_import_show_all);
        showAll.setText(R.string.string_import_show_all);
        showAll.setOnClickListener(v -> {
            // Nothing is posted for an empty or unread file. With save false, the drawer shows the
            // places without storing them.
            if (all.isEmpty()) return;
            EventBus.getDefault().post(new ImportLocationListEvent(points, trotlines, trollings, importedFile, dates, false));
        });
        root.addView(showAll);

        listView = new ListView(inflater.getContext());
        listView.setId(R.id.list_import_locations);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            // The position indexes all, whose order matches the row names built in
            // loadImportedFile.
            EventBus.getDefault().post(new ImportSingleLocationEvent(all.get(position), importedFile, dates));
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // loadImportedFile resets the selection to -1, so it is saved first and put back only if
        // it is still in range; e.g. a saved 5 with 3 places now leaves -1.
        int restored = selectedPosition;
        loadImportedFile(importedFile, importedUri);
        if (restored < all.size())
            selectedPosition = restored;
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("selection", selectedPosition);
    }

    /** The place last tapped, or -1. */
    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /** Takes a new file; it is read when the list is (re)created. */
    public void updateImportedFile(String file, String uri)
    {
        importedFile = file;
        importedUri = uri;
    }

    /** Reads the file's places and shows them. */
    public void loadImportedFile(String file, String uri)
    {
        // Every call starts from empty lists and no selection, so a missing or unreadable file
        // shows nothing.
        updateImportedFile(file, uri);
        points.clear();
        trotlines.clear();
        trollings.clear();
        all.clear();
        selectedPosition = -1;
        if (file != null && !file.isEmpty())
            readFile(new File(file));
        all.addAll(points);
        all.addAll(trotlines);
        all.addAll(trollings);
        // Before onCreateView there are no views: the lists are filled but not shown until
        // onCreateView reads the file again.
        if (adapter == null)
            return;
        ArrayList<String> names = new ArrayList<>();
        for (FP_NewBaseLocationBuilder b : all)
            names.add(b.getName() != null ? b.getName() : "");
        adapter.clear();
        adapter.addAll(names);
        // The title is empty with no file, a no-data text when nothing was read, and otherwise the
        // name and count, e.g. "spots.kml: 3 " followed by the count caption.
        if (file == null || file.isEmpty())
            titleText.setText("");
        else if (all.isEmpty())
            titleText.setText(R.string.string_import_no_data);
        else
            titleText.setText(new File(file).getName() + ": " + all.size() + " " + getString(R.string.string_import_caption_count_locations));
    }

    /** How to bring a file in from another app. */
    public void showHelp()
    {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.string_import_instructions_first_title)
                .setMessage(R.string.string_import_instructions_first_line_one)
                .setPositiveButton(R.string.string_dialog_ok, null)
                .show();
    }

    private void readFile(File file)
    {
        // A missing path or a directory leaves the lists empty and dates as they were.
        if (!file.isFile())
            return;
        // A medium-style date in the default locale.
        dates = new String[]{DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(file.lastModified()))};
        // The lower-cased name picks the parser, so ".KMZ" counts as KMZ; any name not ending in
        // .kmz or .gpx is read as KML.
        String name = file.getName().toLowerCase(Locale.ROOT);
        try (InputStream in = new FileInputStream(file))
        {
            if (name.endsWith(".kmz"))
            {
                ZipInputStream zip = new ZipInputStream(in);
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null)
                {
                    // Every entry whose name contains .kml is parsed into the same lists, so a KMZ
                    // with several KML files yields all their places.
                    if (entry.getName().toLowerCase(Locale.ROOT).contains(".kml"))
                        readKml(zip);
                }
            }
            else if (name.endsWith(".gpx"))
            {
                GpxImportHandler handler = new GpxImportHandler();
                // The handler's places are added only after the whole document has parsed, so a
                // GPX that fails to parse adds none.
                parse(in, handler);
                points.addAll(handler.getLocations());
                trotlines.addAll(handler.getTrotlines());
                trollings.addAll(handler.getTrollings());
            }
            else
                readKml(in);
        }
        catch (Exception e)
        {
            // Any read or parse failure is printed here and ends reading, but places of KML
            // entries parsed before it stay in the lists.
            e.printStackTrace();
        }
    }

    private void readKml(InputStream in) throws Exception
    {
        KmlParser handler = new KmlParser();
        // For a plain KML file the wrapper changes nothing: the file stream is still closed by the
        // try block in readFile.
        parse(new NonClosingStream(in), handler);
        points.addAll(handler.getLocationBuilders());
        trotlines.addAll(handler.getTrotlineBuilders());
        trollings.addAll(handler.getTrollingBuilders());
    }

    private static void parse(InputStream in, org.xml.sax.ContentHandler handler) throws Exception
    {
        // Namespace-aware, so the handlers get each element's local name.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        // external entities resolve to nothing
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        reader.setContentHandler(handler);
        reader.parse(new InputSource(in));
    }

    /** Keeps the parser from closing a zip entry's stream, so the next entry can be read. */
    private static final class NonClosingStream extends java.io.FilterInputStream
    {
        NonClosingStream(InputStream in)
        {
            super(in);
        }

        /**
         * Does nothing; the wrapped stream stays open for whoever opened it to close.
         */
        @Override
        public void close()
        {
        }
    }
}
