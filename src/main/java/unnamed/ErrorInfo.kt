package unnamed

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * A text for the UI that is either given as it is or as a string resource, resolved only when it
 * is shown (messages, badges, subtitles, search hints). An empty text has no message.
 */
sealed class ErrorInfo {
    data class Text(val value: String) : ErrorInfo()

    data class Resource(@StringRes val resId: Int, val args: List<Any> = emptyList()) : ErrorInfo()

    fun asString(context: Context): String = when (this) {
        is Text -> value
        is Resource -> context.getString(resId, *args.toTypedArray())
    }

    @Composable
    fun asString(): String = asString(LocalContext.current)

    @Composable
    fun text(): String = asString()

    fun hasMessage(): Boolean = when (this) {
        is Text -> value.isNotEmpty()
        is Resource -> true
    }

    object Factory {
        /** The resource text, formatted with [args] when it has placeholders. */
        fun create(@StringRes resId: Int, vararg args: Any): ErrorInfo = Resource(resId, args.toList())

        fun fromRes(@StringRes resId: Int): ErrorInfo = Resource(resId)

        fun fromMessage(message: String): ErrorInfo = Text(message)

        fun empty(): ErrorInfo = Text("")
    }

    companion object {
        fun of(text: String): ErrorInfo = Text(text)

        fun fromText(text: String): ErrorInfo = Text(text)

        fun fromResource(@StringRes resId: Int): ErrorInfo = Resource(resId)

        fun resource(@StringRes resId: Int): ErrorInfo = Resource(resId)
    }
}
