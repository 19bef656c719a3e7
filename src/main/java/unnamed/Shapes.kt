/*
 * Holds theme corner shapes: small and medium default to 4 dp rounding, large to square corners,
 * and @Stable marks it for Compose.
 */
package unnamed

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.dp

@Stable
data class Shapes(
    val small: CornerBasedShape = RoundedCornerShape(4.0f.dp),
    val medium: CornerBasedShape = RoundedCornerShape(4.0f.dp),
    val large: CornerBasedShape = RoundedCornerShape(0.0f.dp),
)
