/*
 * Shows one titled fish data value on a card with no elevation, tagged with the DataType it stands
 * for. Callers build it through create or the constructor and then call bind. Taps go to the
 * Listener, and the card is clickable only while a listener is set.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.melvenix.fishingpoints.R

class FishDataCardView(
    dataType: DataType? = null,
    listener: Listener?,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr)
{
    enum class DataType {
        MAX_LENGTH,
        COMMON_LENGTH,
        LENGTH_TYPE,
        MAX_WEIGHT,
        COMMON_DEPTH,
        MIN_DEPTH,
        MAX_DEPTH,
        MAX_AGE,
        WATER_TYPE,
        WATER_TEMPERATURE,
        PH_RANGE
    }

    var attrs: AttributeSet? = attrs

    /**
     * Inflates the layout straight into this card, so the binding's views are its children.
     */
    private var _binding: CardViewBinding? = CardViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val binding: CardViewBinding
        get() = _binding!!

    val dataType: DataType? = dataType

    private var listener: Listener? = null

    init {
        setListener(listener)
        // Setting a click listener makes the view clickable, so the next line sets clickability
        // again from the listener.
        setOnClickListener { notifyListener() }
        isClickable = this.listener != null
        setCardElevation(0f)
    }

    private fun notifyListener() {
        listener?.onCardTapped(this, dataType)
    }

    fun bind(title: String, value: String?) {
        binding.title.text = title
        // A null value shows the no-data string; null or "/" is dimmed to 0.5 alpha, and any other
        // value uses 0.7.
        binding.subtitle.text = value ?: context.getString(R.string.string_import_no_data)
        binding.subtitle.alpha =
            if (value == null || value == "/") {
                0.5f
            } else {
                0.7f
            }
    }

    fun setInfoButtonVisibile(visible: Boolean) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        binding.infoButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
        isClickable = listener != null
    }

    interface Listener {
        fun onCardTapped(view: FishDataCardView, dataType: DataType?)
    }

    companion object {
        /**
         * Binds right away, and since value is non-null the placeholder text is never used here.
         */
        fun create(
            dataType: DataType,
            title: String,
            value: String,
            listener: Listener?,
            context: Context
        ): FishDataCardView {
            val view = FishDataCardView(dataType, listener, context)
            view.bind(title, value)
            return view
        }
    }
}
