package ve;

import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocationsBaseListFragment;

/**
 * The tabs of the older places list on its ViewPager: 0 locations, 1 trotlines, 2 trollings, each
 * the app's list page of that kind, measuring distances from the user's location.
 */
public class LocationPagerAdapter extends FragmentStatePagerAdapter
{
    private final List<String> titles = new ArrayList<>();
    private Location location = new Location("USER");

    public LocationPagerAdapter(FragmentManager fragmentManager, int behavior)
    {
        super(fragmentManager, behavior);
    }

    /** The title of the tab at index; tabs are added in their order. */
    public void addTitle(String title, int index)
    {
        titles.add(index, title);
    }

    public List<String> getTitles()
    {
        return titles;
    }

    /** Pages made from now on start from this location (open pages hear it as UserLocationEvent). */
    public void setLocation(Location location)
    {
        this.location = location;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return LocationsBaseListFragment.Companion.createLocationFragment(location, 0);
            case 1:
                return LocationsBaseListFragment.Companion.newPredictionListFragment(location, 1);
            default:
                return LocationsBaseListFragment.Companion.createTrollingFragment(location, 2);
        }
    }

    @Override
    public int getCount()
    {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }
}
