/*
 * Maps a string id to a localized string. Resources come from the Context read through
 * $composer.n. The id is compared with eight j2f.a entries in turn through j2f.j, and the first
 * match picks a fixed resource. An id matching none returns the empty string.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class StringsAndroidKt {
   public static final String resolveString(int id, jz2 $composer, int $changed) {
      // The trace start here and the end call before returning are both guarded by yz2.j(), so
      // they stay paired.
      if (yz2.j()) {
         yz2.m(-726638443, $changed, -1, "androidx.compose.material.getString (Strings.android.kt:25)");
      }

      $composer.n(AndroidCompositionLocals_androidKt.c());
      Resources res = ((Context)$composer.n(AndroidCompositionLocals_androidKt.d())).getResources();
      j2f.a types = j2f.a;
      String value = "";
      if (j2f.j(id, types.e())) {
         value = res.getString(vhc.i);
      } else if (j2f.j(id, types.a())) {
         value = res.getString(vhc.b);
      } else if (j2f.j(id, types.b())) {
         value = res.getString(vhc.c);
      } else if (j2f.j(id, types.c())) {
         value = res.getString(vhc.d);
      } else if (j2f.j(id, types.d())) {
         value = res.getString(vhc.f);
      } else if (j2f.j(id, types.g())) {
         value = res.getString(vhc.l);
      } else if (j2f.j(id, types.f())) {
         value = res.getString(vhc.k);
      } else if (j2f.j(id, types.h())) {
         value = res.getString(uhc.a);
      }

      if (yz2.j()) {
         yz2.l();
      }

      return value;
   }
}
