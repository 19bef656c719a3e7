/*
 * Translates between camera2 dynamic range profile values and DynamicRange objects through two
 * static maps, filled once in the static block. One map goes from a single profile to its range.
 * The other lists, for each range, the profiles that yield it, in the order findSupportedProfile
 * tries them. After class initialization both maps are only read.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DynamicRangeMap {
    /**
     * Cache for the conversions between DynamicRangeProfiles and DynamicRange objects.
     */
    private static final Map<Long, DynamicRange> sProfileToRangeMap = new HashMap<>();
    private static final Map<DynamicRange, List<Long>> sRangeToProfileMap = new HashMap<>();
    static {
        List<Long> profileList;
        sProfileToRangeMap.put(1L, DynamicRange.SDR);
        sRangeToProfileMap.put(DynamicRange.SDR, Collections.singletonList(1L));
        sProfileToRangeMap.put(2L, DynamicRange.HLG_10_BIT);
        sRangeToProfileMap.put(sProfileToRangeMap.get(2L),
            Collections.singletonList(2L));
        sProfileToRangeMap.put(4L, DynamicRange.HDR10_10_BIT);
        sRangeToProfileMap.put(sProfileToRangeMap.get(4L),
            Collections.singletonList(4L));
        sProfileToRangeMap.put(8L, DynamicRange.HDR10_PLUS_10_BIT);
        sRangeToProfileMap.put(sProfileToRangeMap.get(8L),
            Collections.singletonList(8L));

        // Four profiles map to the same range, so the reverse map keeps them as a list, and that
        // list's order is the search order used by findSupportedProfile.
        profileList = Arrays.asList(64L, 128L, 16L, 32L);
        for (Long profile : profileList) {
            sProfileToRangeMap.put(profile, DynamicRange.DOLBY_VISION_10_BIT);
        }

        sRangeToProfileMap.put(DynamicRange.DOLBY_VISION_10_BIT, profileList);

        profileList = Arrays.asList(1024L, 2048L, 256L, 512L);
        for (Long profile : profileList) {
            sProfileToRangeMap.put(profile, DynamicRange.DOLBY_VISION_8_BIT);
        }

        sRangeToProfileMap.put(DynamicRange.DOLBY_VISION_8_BIT, profileList);
    }

    /**
     * Return the first supported profile for the DynamicRange if the given
     * dynamicRangeProfileChars supports it.  If not, return null.
     */
    public static @Nullable Long findSupportedProfile(@NonNull DynamicRange dynamicRange,
                                                      @NonNull DynamicRangeProfiles dynamicRangeProfileChars) {
        // A range that is absent from the reverse map yields null without querying the device's
        // supported profiles.
        List<Long> profileList = sRangeToProfileMap.get(dynamicRange);
        if (profileList != null) {
            Set<Long> supportedProfiles = dynamicRangeProfileChars.getSupportedProfiles();
            // The first match in list order wins. For DOLBY_VISION_10_BIT with supported profiles
            // {16, 32}, the loop skips 64 and 128 and returns 16, even though 32 is also
            // supported.
            for (Long profile : profileList) {
                if (supportedProfiles.contains(profile)) {
                    return profile;
                }
            }
        }

        return null;
    }

    /**
     * A profile value that is not in the map returns null; the long is boxed to Long so that it
     * matches the map's keys.
     */
    public static @Nullable DynamicRange getDynamicRange(long profile) {
        return sProfileToRangeMap.get(profile);
    }
}
