/*
 * Holds the places shown in the import screen's details drawer in three lists by kind and shows
 * their names as one text above a save button. setLocation puts a single place into the list its
 * type selects and passes it on to setLocations, which copies the given lists and refreshes the
 * text if the view exists. If the view does not exist yet, onCreateView builds the text from the
 * stored lists. The drawer methods act on the DrawerLayout given through setDrawerLayout and do
 * nothing before one is set.
 */
package fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;

import java.util.ArrayList;

import importer.ImportLocationListEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The import screen's details drawer: shows one place or a whole file's places, with the button
 * that saves them (an ImportLocationListEvent with save set).
 */
public class ImportDetailsFragment extends Fragment
{
    private final ArrayList<FP_NewBaseLocationBuilder> points = new ArrayList<>();
    private final ArrayList<FP_NewBaseLocationBuilder> trotlines = new ArrayList<>();
    private final ArrayList<FP_NewBaseLocationBuilder> trollings = new ArrayList<>();
    private String path;
    private String[] dates;
    private int selection = -1;
    private DrawerLayout drawerLayout;

    /** One place; it goes to the list of its kind. */
    public void setLocation(FP_NewBaseLocationBuilder location, String path, String[] dates, int selection)
    {
        ArrayList<FP_NewBaseLocationBuilder> one = new ArrayList<>();
        one.add(location);
        ArrayList<FP_NewBaseLocationBuilder> none = new ArrayList<>();
        // Trotlines and trollings get their own lists, and every other type counts as a point; the
        // unused kinds get empty lists, which setLocations only reads.
        switch (location.getTypeEnum())
        {
            case TROTLINE:
                setLocations(none, one, new ArrayList<>(), path, dates, selection);
                break;
            case TROLLING:
                setLocations(none, new ArrayList<>(), one, path, dates, selection);
                break;
            default:
                setLocations(one, none, new ArrayList<>(), path, dates, selection);
        }
    }

    public void setLocations(ArrayList<FP_NewBaseLocationBuilder> points, ArrayList<FP_NewBaseLocationBuilder> trotlines,
                             ArrayList<FP_NewBaseLocationBuilder> trollings, String path, String[] dates, int selection)
    {
        // The contents are copied rather than the caller's lists kept, so the caller can reuse or
        // change its lists afterwards without altering what the drawer shows.
        this.points.clear();
        this.points.addAll(points);
        this.trotlines.clear();
        this.trotlines.addAll(trotlines);
        this.trollings.clear();
        this.trollings.addAll(trollings);
        this.path = path;
        this.dates = dates;
        this.selection = selection;
        // There is no view before onCreateView has run; the stored lists are rendered there
        // instead.
        View view = getView();
        if (view != null)
            ((TextView) view.findViewById(R.id.text_import_details)).setText(buildListText());
    }

    /**
     * Joins the names one per line in the order points, trotlines, trollings, and a null name
     * gives an empty line; e.g. points [A] and trotlines [B] give "A\nB".
     */
    private StringBuilder buildListText()
    {
        StringBuilder text = new StringBuilder();
        ArrayList<FP_NewBaseLocationBuilder> all = new ArrayList<>(points);
        all.addAll(trotlines);
        all.addAll(trollings);
        for (FP_NewBaseLocationBuilder b : all)
        {
            if (text.length() > 0) text.append('\n');
            text.append(b.getName() != null ? b.getName() : "");
        }
        return text;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout)
    {
        this.drawerLayout = drawerLayout;
    }

    /**
     * The drawer sits on the end side, which is the right in left-to-right layouts.
     */
    public void openDrawer()
    {
        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.END);
    }

    public boolean isDrawerOpen()
    {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END);
    }

    public void closeDrawer()
    {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.END);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView list = new TextView(inflater.getContext());
        list.setId(R.id.text_import_details);
        list.setText(buildListText());
        root.addView(list);

        Button save = new Button(inflater.getContext());
        save.setId(R.id.button_import_save);
        save.setText(R.string.string_import_save_all);
        // The event carries this fragment's own lists and the path and dates current at tap time,
        // with save set to true.
        save.setOnClickListener(v -> EventBus.getDefault().post(new ImportLocationListEvent(points, trotlines, trollings, path, dates, true)));
        root.addView(save);
        return root;
    }
}
