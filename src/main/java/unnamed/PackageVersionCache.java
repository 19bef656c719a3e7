/*
 * Caches one AppVersion per package name in a process-wide concurrent map. The version is built
 * from the installed versionCode.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class PackageVersionCache {

  private static final ConcurrentMap instances = new ConcurrentHashMap();

  private static PackageInfo loadPackageInfo(Context context) {
    try {
      return context
              .getPackageManager()
              .getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException nnfe)  {
      context.getPackageName();
      return null;
    }
  }

  /**
   * Without package info, a random UUID is used instead, so each newly built cache in that case
   * gets a different version string.
   */
  private static String versionString(PackageInfo info) {
    return info == null ?
            UUID.randomUUID().toString() :
            String.valueOf(info.versionCode);
  }

  public static AppVersion getCache(Context context) {
    String packageName = context.getPackageName();
    AppVersion ret = (AppVersion) instances.get(packageName);
    if (ret != null) return ret;
    // Two threads can both build a cache. putIfAbsent keeps the value stored first, and every
    // caller returns that value.
    ret = createCache(context);
    AppVersion existing = (AppVersion) instances.putIfAbsent(packageName, ret);
    return existing == null ? ret : existing;
  }

  private static AppVersion createCache(Context context) {
    PackageInfo packageInfo = loadPackageInfo(context);
    String version = versionString(packageInfo);
    return new StringAppVersion(version);
  }
}
