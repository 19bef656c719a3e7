package unnamed

import android.graphics.Color

/** Messages the app shows on top of its screens. */
class AppMessages {
    class Banner {
        class Style {
            /** The colour of a message banner. */
            enum class StatusColor(val colorValue: Int) {
                SUCCESS(Color.rgb(0x2E, 0x7D, 0x32))
            }
        }
    }
}
