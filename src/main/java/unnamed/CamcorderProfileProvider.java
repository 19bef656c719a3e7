/*
 * Gets, or checks for, a camcorder profile by camera id and quality level.
 */
package unnamed;

import android.media.CamcorderProfile;

interface CamcorderProfileProvider {
    CamcorderProfile getProfile(int cameraId, int quality);

    boolean hasProfile(int cameraId, int quality);
}
