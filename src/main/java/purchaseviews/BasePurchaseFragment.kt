/*
 * Every setter only stores state and calls render(), which returns until a view exists, so setters
 * may run before or after the view is made. onViewCreated finds the widgets, wires both buttons,
 * calls the onViewReady hook and then renders the stored state. onDestroyView drops the widget
 * references but keeps the state, so a recreated view shows it again. Subclasses fill the
 * protected product fields and must call render() afterwards.
 */
package purchaseviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melvenix.fishingpoints.R
import com.revenuecat.purchases.models.StoreProduct

/**
 * The purchase screen's product view: a yearly and a monthly button with the store's prices,
 * loading and error states, the sale line, and a note when another subscription is active. The
 * screen may set the state before the view exists; it is shown once the view is created.
 */
abstract class BasePurchaseFragment : Fragment() {

    /** Gets the taps on the product buttons. */
    interface Listener {
        fun onMonthlyPurchaseClick()
        fun onYearlyPurchaseClick()
    }

    /**
     * Default receiver of button taps; clickListener() may return another one.
     */
    private var purchaseListener: Listener? = null

    /**
     * Set by subclasses; a null product leaves its button disabled and without a price.
     */
    protected var monthlyItem: StoreProduct? = null
    protected var monthlyItemOwned = false
    protected var yearlyItem: StoreProduct? = null
    protected var yearlyItemOwned = false
    /**
     * Applies to the yearly button only; render() always passes true for the monthly one.
     */
    private var yearlyEnabled = true
    /**
     * While either loading flag is true, every product button is disabled.
     */
    private var productsLoading = false
    private var productsError = false
    private var purchaseLoading = false
    private var saleText: String? = null
    private var otherSubscription = false

    /**
     * Widget references are non-null only between onViewCreated and onDestroyView.
     */
    private var yearlyButton: Button? = null
    private var monthlyButton: Button? = null
    private var productsProgress: ProgressBar? = null
    private var purchaseProgress: ProgressBar? = null
    private var productsErrorText: TextView? = null
    private var saleMottoText: TextView? = null
    private var otherSubscriptionText: TextView? = null

    fun setPurchaseListener(listener: Listener?) {
        purchaseListener = listener
    }

    /**
     * Read at tap time rather than when the buttons are wired, so a listener set after the view
     * exists still receives taps.
     */
    protected open fun clickListener(): Listener? = purchaseListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_purchase_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        yearlyButton = view.findViewById(R.id.bYearly)
        monthlyButton = view.findViewById(R.id.bMonthly)
        productsProgress = view.findViewById(R.id.pbProducts)
        purchaseProgress = view.findViewById(R.id.pbPurchase)
        productsErrorText = view.findViewById(R.id.tvProductsError)
        saleMottoText = view.findViewById(R.id.tvSaleMotto)
        otherSubscriptionText = view.findViewById(R.id.tvOtherSubscription)
        yearlyButton?.setOnClickListener { clickListener()?.onYearlyPurchaseClick() }
        monthlyButton?.setOnClickListener { clickListener()?.onMonthlyPurchaseClick() }
        // The hook runs before render(), so subclass content is in place when the stored state is
        // applied.
        onViewReady(view)
        render()
    }

    protected open fun onViewReady(view: View) {}

    /**
     * Only widget references are cleared; the state fields stay and are rendered again on the next
     * onViewCreated.
     */
    override fun onDestroyView() {
        yearlyButton = null
        monthlyButton = null
        productsProgress = null
        purchaseProgress = null
        productsErrorText = null
        saleMottoText = null
        otherSubscriptionText = null
        super.onDestroyView()
    }

    fun showProductsLoading() {
        productsLoading = true
        // A new load clears an earlier error, so the error text doesn't come back after a retry.
        productsError = false
        render()
    }

    fun hideProductsLoading() {
        productsLoading = false
        render()
    }

    fun showProductsError() {
        // Loading is left as it is; render() keeps the error hidden while products are still
        // loading.
        productsError = true
        render()
    }

    fun showPurchaseLoading() {
        purchaseLoading = true
        render()
    }

    fun hidePurchaseLoading() {
        purchaseLoading = false
        render()
    }

    fun setYearlyEnabled(enabled: Boolean) {
        yearlyEnabled = enabled
        render()
    }

    /** Shows or hides the sale line with the given text. */
    fun showSaleMotto(show: Boolean, motto: String?) {
        // Hiding stores null, and a null or empty motto keeps the line gone.
        saleText = if (show) motto else null
        render()
    }

    /** Shows or hides the yearly sale line. */
    fun showSale(show: Boolean) {
        // getString needs the fragment to be attached to a context.
        saleText = if (show) getString(R.string.string_premium_regular_yearly_sale) else null
        render()
    }

    /** The user has a subscription that is neither of the products shown. */
    fun showOtherSubscription() {
        otherSubscription = true
        render()
    }

    protected fun render() {
        if (view == null) return
        productsProgress?.visibility = if (productsLoading) View.VISIBLE else View.GONE
        // Example: with error and loading both true, only the progress bar shows; once loading
        // ends, the error text appears.
        productsErrorText?.visibility = if (productsError && !productsLoading) View.VISIBLE else View.GONE
        purchaseProgress?.visibility = if (purchaseLoading) View.VISIBLE else View.GONE
        saleMottoText?.visibility = if (saleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        saleMottoText?.text = saleText
        otherSubscriptionText?.visibility = if (otherSubscription) View.VISIBLE else View.GONE
        bindProduct(yearlyButton, R.string.string_premium_yearly, yearlyItem, yearlyItemOwned, yearlyEnabled)
        bindProduct(monthlyButton, R.string.string_premium_monthly, monthlyItem, monthlyItemOwned, true)
    }

    /** "Yearly · 29,99 €"; an owned product says so and can't be bought again. */
    private fun bindProduct(button: Button?, label: Int, product: StoreProduct?, owned: Boolean, enabled: Boolean) {
        if (button == null) return
        var text = getString(label)
        if (product != null) text += " · " + product.price.formatted
        if (owned) text += " · " + getString(R.string.string_premium_current_sub)
        button.text = text
        // Example: a product that is set, not owned and enabled still gets a disabled button while
        // a purchase is loading, until hidePurchaseLoading() runs.
        button.isEnabled = product != null && !owned && enabled && !purchaseLoading && !productsLoading
    }
}
