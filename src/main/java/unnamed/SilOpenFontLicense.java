/*
 * Supplies a fixed license name and loads the short and full texts from two RawResources entries
 * through the inherited loadText.
 */
package unnamed;

import android.content.Context;

public class SilOpenFontLicense extends OpenSourceLicense {
  @Override
  public String getLicenseName() {
    return "SIL Open Font License v1.1";
  }

  @Override
  public String getShortDescription(Context context) {
    return loadText(context, RawResources.silOflShort);
  }

  @Override
  public String getFullDescription(Context context) {
    return loadText(context, RawResources.silOflFull);
  }
}
