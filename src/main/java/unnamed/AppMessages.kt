package unnamed

import android.graphics.Color

/** Messages the app shows on top of its screens. */
class AppMessages {
    class Banner {
        class Style {
            /** The colour of a message banner. */
            enum class StatusColor(val colorValue: Int) {
                SUCCESS(Color.rgb(0x2E, 0x7D, 0x32)),
                WARNING(Color.rgb(0xEF, 0x6C, 0x00)),
                ERROR(Color.rgb(0xC6, 0x28, 0x28))
            }
        }
    }
}
