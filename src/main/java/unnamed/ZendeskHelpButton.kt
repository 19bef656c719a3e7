/*
 * Offers a feature's help article in two ways: as a dialog through showWebFragment, or as a small
 * round "?" composable that opens the article through an ACTION_VIEW intent. The wrapped source is
 * used only for isEnabled, which decides whether the composable appears at all; showWebFragment
 * does not check it.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

/**
 * The help center's round "?" button beside a feature (the decompiled ZendeskHelpButton.java is
 * this composable). It shows only while the help center is enabled; a tap opens the feature's help
 * article.
 */
class ZendeskHelpButton(private val helper: MapFeatureSource) {

    fun isZendeskEnabled(): Boolean = helper.isEnabled()

    /** Opens the help center's article about the feature in a dialog (the sync screen's help link). */
    fun showWebFragment(manager: androidx.fragment.app.FragmentManager, feature: MapFeatureSource.MapFeature, source: String) {
        Navigation.HelpCenterRouter.newInstance(feature, source).show(manager, "ZendeskWebFragment")
    }

    @Composable
    fun drawHelpCenterButton(
        modifier: Modifier = Modifier,
        rounded: Boolean = false,
        feature: MapFeatureSource.MapFeature,
        source: String,
        background: Color = Color(0x4D000000),
        tint: Color = Color.White,
    ) {
        // Checked on every composition; while disabled nothing is emitted, so the caller's
        // modifier takes no space.
        if (!isZendeskEnabled()) return
        val context = LocalContext.current
        // Clipping comes before clickable, so the press ripple stays inside the 24dp circle.
        Box(
            modifier = modifier
                .size(24.dp)
                .background(background, CircleShape)
                .clip(CircleShape)
                .clickable {
                    // The help_center_url string must end with a slash; with a feature id of 42
                    // and the source "map screen" the URL ends in articles/42?source=map%20screen.
                    val url = context.getString(R.string.help_center_url) + "articles/" + feature.id + "?source=" + Uri.encode(source)
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                },
            contentAlignment = Alignment.Center,
        ) {
            // Rounded buttons get a smaller glyph and text box (12sp, half the box) than square
            // ones (14sp, 60% of the box).
            Text(
                text = "?",
                color = tint,
                fontSize = if (rounded) 12.sp else 14.sp,
                modifier = Modifier.fillMaxWidth(if (rounded) 0.5f else 0.6f).fillMaxHeight(if (rounded) 0.5f else 0.6f),
            )
        }
    }
}
