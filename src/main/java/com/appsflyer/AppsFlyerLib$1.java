/*
 * Merges incoming entries into the map captured at construction and saves that map as JSON under
 * "deeplinkAttribution" through AppsFlyerLib.access$1700, then passes it to
 * AppsFlyerLib.access$3100. On an error string it saves the map the same way and forwards the
 * error to AppsFlyerLib.ॱˊ.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
  implements t.c_2
{
  private AppsFlyerLib ˋ;
  private Map ॱ;
  private WeakReference ˎ;
  
  AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map data, WeakReference contextReference)
  {
    ˋ = appsFlyerLib;
    ॱ = data;
    ˎ = contextReference;
  }
  
  private void ˋ(Map<String, String> data)
  {
    // The context is held weakly, so the save is skipped once the context has been collected.
    if ((Context)ˎ.get() != null)
    {
      JSONObject json = new JSONObject(data);
      AppsFlyerLib.access$1700((Context)ˎ.get(), "deeplinkAttribution", json.toString());
    }
  }
  
  @Override
  public final void ˊ(Map<String, String> data)
  {
    Iterator keys = data.keySet().iterator();
    while (keys.hasNext())
    {
      String key = (String)keys.next();
      // The captured map is changed in place, and incoming keys overwrite existing ones.
      ॱ.put(key, data.get(key));
    }
    ˋ(ॱ);
    AppsFlyerLib.access$3100(ॱ);
  }
  
  @Override
  public final void ˏ(String error)
  {
    // When AppsFlyerLib.ॱˊ is null, even the save is skipped.
    if (AppsFlyerLib.ॱˊ != null)
    {
      ˋ(ॱ);
      AppsFlyerLib.ॱˊ.onAttributionFailure(error);
    }
  }
}
