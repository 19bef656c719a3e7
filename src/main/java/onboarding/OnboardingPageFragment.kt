/*
 * Builds a vertical, centred page entirely from its arguments Bundle, so the system can recreate
 * the fragment without any constructor data. create() fills that Bundle, and onCreateView reads it
 * back through requireArguments, which throws if the arguments are missing. The page holds a 200dp
 * image, an optional 32dp tinted icon, a 22sp title and a 16sp subtitle. These are separated by
 * top margins of 16dp, 16dp and 8dp.
 */
package onboarding

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * One page of the intro: a picture, an optional icon, a title and a text, on a background of the
 * page's colour. The views are built in code.
 */
class OnboardingPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        // Converts dp sizes to pixels. For example, a density of 2.0 turns the 24dp padding into
        // 48 px and the image box into 400 by 400 px.
        val dp = context.resources.displayMetrics.density
        // The argument is a colour resource id. It is resolved once here and used for both the
        // title and the subtitle.
        val textColor = ContextCompat.getColor(context, args.getInt(ARG_TEXT_COLOR))

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = (24 * dp).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ContextCompat.getColor(context, args.getInt(ARG_TINT)))
        }
        // adjustViewBounds keeps the picture's aspect ratio inside the fixed square box.
        root.addView(ImageView(context).apply {
            setImageResource(args.getInt(ARG_IMAGE))
            adjustViewBounds = true
        }, LinearLayout.LayoutParams((200 * dp).toInt(), (200 * dp).toInt()))
        // create() leaves the key out when iconId is null, and getInt would then return 0, so the
        // key's presence decides whether the icon is shown.
        if (args.containsKey(ARG_ICON)) {
            root.addView(ImageView(context).apply {
                setImageResource(args.getInt(ARG_ICON))
                // The second colour, tint2, is also a resource id and is only resolved when an
                // icon is present.
                setColorFilter(ContextCompat.getColor(context, args.getInt(ARG_TINT2)))
            }, LinearLayout.LayoutParams((32 * dp).toInt(), (32 * dp).toInt()).apply { topMargin = (16 * dp).toInt() })
        }
        // Both texts span the full width, so Gravity.CENTER centres each line of text, not just
        // the view itself.
        root.addView(TextView(context).apply {
            text = args.getString(ARG_TITLE)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = (16 * dp).toInt() })
        root.addView(TextView(context).apply {
            text = args.getString(ARG_SUBTITLE)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = (8 * dp).toInt() })
        return root
    }

    companion object {
        private const val ARG_POSITION = "position"
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
        private const val ARG_TINT = "tint"
        private const val ARG_TEXT_COLOR = "text_color"
        private const val ARG_IMAGE = "image"
        private const val ARG_ICON = "icon"
        private const val ARG_TINT2 = "tint2"

        /** Colours are colour resource ids; [iconId] null shows no icon. */
        @JvmStatic
        fun create(position: Int, title: String, subtitle: String, tint: Int, textColor: Int, imageId: Int, iconId: Int?, tint2: Int): OnboardingPageFragment =
            OnboardingPageFragment().apply {
                // The keys written here must match the ones onCreateView reads, because the Bundle
                // is the page's only source of data.
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                    putString(ARG_TITLE, title)
                    putString(ARG_SUBTITLE, subtitle)
                    putInt(ARG_TINT, tint)
                    putInt(ARG_TEXT_COLOR, textColor)
                    putInt(ARG_IMAGE, imageId)
                    // A null icon is stored by leaving the key out, not by storing a placeholder
                    // value.
                    if (iconId != null) putInt(ARG_ICON, iconId)
                    putInt(ARG_TINT2, tint2)
                }
            }
    }
}
