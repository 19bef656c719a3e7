/*
 * Base activity that applies the app theme and then a theme chosen by the subclass, lets content
 * draw edge to edge, and can lock portrait orientation. Subclasses supply a ScreenConfig, which
 * onCreate reads twice, and swap fragments into a container with replaceFragment. On API 34 and
 * above, an insets listener turns the system-bar top inset into top padding on the content view.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.other.BaseActivity;

public abstract class FragmentHostActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.AppTheme);
    // Called after AppTheme, so this screen's theme is the last one set.
    setTheme(getScreenConfig().themeId);
    // Content extends under the system bars; the insets listener in onAttachedToWindow restores
    // space for the top bar.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    if (getScreenConfig().lockOrientation) {
      lockPortrait();
    }
  }

  /** The theme and orientation of the screen. */
  protected abstract ScreenConfig getScreenConfig();

  private void lockPortrait() {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  protected void replaceFragment(Fragment fragment, int containerId, String tag) {
    replaceFragment(fragment, containerId, tag, false, false);
  }

  protected void replaceFragment(
      Fragment fragment,
      int containerId,
      String tag,
      boolean animate,
      boolean addToBackstack) {

        androidx.fragment.app.FragmentTransaction fragmentTransaction =
        getSupportFragmentManager().beginTransaction();
    // Custom animations are set before replace so that they apply to it.
    if (animate) {
      fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    fragmentTransaction.replace(containerId, fragment, tag);
    // commit is asynchronous. With addToBackstack, Back can undo the replacement; otherwise this
    // transaction disallows the back stack.
    if (addToBackstack) {
      fragmentTransaction.addToBackStack(null).commit();
    } else {
      fragmentTransaction.disallowAddToBackStack().commit();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Keep the content below the system bars on API 34 and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
        final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the top padding changes, and the insets are returned unconsumed so child views
        // still receive them.
        v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), v.getPaddingBottom());
        return windowInsets;
      });
    }
  }
}
