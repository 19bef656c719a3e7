package qf;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A headless fragment that holds a list screen's background task. It is kept when the screen is
 * recreated, so the task reports to the new screen (which finds it by its tag and sets itself
 * as its callback).
 */
public abstract class BaseTaskFragment extends Fragment
{
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
