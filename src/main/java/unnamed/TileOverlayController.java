/*
 * Abstract tile provider for a map overlay that adds cache clearing, fade-in, transparency and
 * attaching to a GoogleMap with an enabled flag.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileProvider;

public abstract class TileOverlayController implements TileProvider {
  public abstract void clearCache();

  public abstract void setFadeIn(boolean fadeIn);

  public abstract void attachToMap(boolean enabled, GoogleMap map);

  public abstract void setTransparency(float transparency);
}
