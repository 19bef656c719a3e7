package ig;

import com.melvenix.fishingpoints.R;

/** The short sounds the compass screen loads into its sound pool, first and second. */
public final class SoundResources
{
    public static final int[] SOUND_IDS = new int[]{R.raw.compass_sound_1, R.raw.compass_sound_2};

    private SoundResources()
    {
    }
}
