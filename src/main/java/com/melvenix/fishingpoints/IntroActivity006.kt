/*
 * Runs a paged onboarding flow: a ViewPager of onboarding pages with one indicator dot per page,
 * an arrow that animates to the next page, and a Next button shown only on the last page. onCreate
 * fills PAGECOUNT from the adapter before addDots and updateDots read it. Page changes and the
 * Next button log, for logged-in users, how many seconds each page was viewed. Those times come
 * from startTime, pageStartTime and currentPage. An event-bus NextPageEvent, received only between
 * onStart and onStop, also advances the pager. finishOnboarding runs once, guarded by finished; it
 * applies chart preferences and hands off to LoadingActivity.
 */
package com.melvenix.fishingpoints

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.google.android.gms.analytics.HitBuilders
import com.melvenix.fishingpoints.database.DatabaseHelper
import events.NextPageEvent
import onboarding.OnboardingPageFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import settings.ChartPrefs
import analytics.AnalyticsHelper
import transformers.DepthPageTransformer
import utils.ApiLevels

class IntroActivity006 : BaseActivity3() {

    private var viewPager: ViewPager? = null
    private var pagerAdapter: IntroPagerAdapter? = null
    private var progressBar: ProgressBar? = null
    private var nextButton: Button? = null
    private var actionImage: ImageView? = null
    private var rootLayout: RelativeLayout? = null
    /**
     * Set by finishOnboarding so a second call, from the arrow or the Next button, returns at
     * once.
     */
    private var finished = false
    /**
     * Holds one dot per page, in page order, so index i is the dot for page i.
     */
    private var dots: MutableList<ImageView>? = null
    /**
     * Index of the page whose viewing time is being measured; it changes only after that page's
     * view event is logged.
     */
    private var currentPage = 0
    lateinit var settingsHelper: PurchaseManager

    /**
     * Pixels per dp, set in onCreate; for example 3.0 makes a 4dp margin 12px.
     */
    private var density = 1f

    /**
     * Wall-clock milliseconds when onboarding began; stays -1 until onCreate sets it.
     */
    private var startTime: Long = -1
    /**
     * Milliseconds when the current page became visible, reset on each page selection.
     */
    private var pageStartTime: Long = -1

    /**
     * Builds PAGECOUNT dots, so it must run after onCreate sets PAGECOUNT from the adapter. Dot 0
     * starts at full size, and the others start at scale and alpha 0.7, matching the selected and
     * unselected states in updateDots. Each dot gets 4dp of margin on both sides.
     */
    private fun addDots() {
        dots = ArrayList()
        val ll = findViewById<View>(R.id.llDots) as LinearLayout

        for (i in 0 until PAGECOUNT) {
            val iv = ImageView(this)
            iv.setImageDrawable(resources.getDrawable(R.drawable.indicator_dot_empty_white))
            if (i != 0) {
                iv.scaleX = 0.7f
                iv.scaleY = 0.7f
                iv.alpha = 0.7f
            }
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            ll.addView(iv, lp)
            dots!!.add(iv)
        }
    }

    /**
     * Moves to the neighbouring page by faking a drag over 750ms. The animator runs from 0 to
     * `to`, and each update passes only the change since the last update to fakeDragBy. For
     * example, values 0, 100, 250 give drags of -100 then -150 when averageScroll is true. A
     * negative drag pulls content left and advances a page.
     */
    private fun animateScroll(averageScroll: Boolean) {
        val vp = viewPager

        val from = 0
        // The distance is the pager width minus one padding; for example, width 1080 with
        // paddingLeft 40 gives 1040.
        val to = vp!!.width - if (averageScroll) vp.paddingLeft else vp.paddingRight

        val scrollAnimation = ValueAnimator.ofInt(from, to)
        scrollAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Ending the fake drag on end or on cancel lets the pager settle on a page, and any
            // exception there is ignored.
            override fun onAnimationEnd(animation: Animator) {
                try {
                    if (viewPager!!.isFakeDragging) viewPager!!.endFakeDrag()
                } catch (npe: Exception) {
                    // ignore
                }

            }

            override fun onAnimationCancel(animation: Animator) {
                try {
                    if (viewPager!!.isFakeDragging) viewPager!!.endFakeDrag()
                } catch (npe: Exception) {
                    // ignore
                }

            }

            override fun onAnimationRepeat(animation: Animator) {}
        })

        scrollAnimation.interpolator = AccelerateDecelerateInterpolator()
        scrollAnimation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

            // Remembers the last animated value so each update turns into a relative drag amount.
            private var previousOffset: Int = 0

            init {
                previousOffset = 0
            }

            override fun onAnimationUpdate(animation: ValueAnimator) {
                try {
                    val currentOffset = animation.animatedValue as Int
                    val offset = currentOffset - previousOffset
                    previousOffset = currentOffset
                    // Updates are applied only while the fake drag is active, so they do nothing
                    // once it has ended.
                    if (viewPager!!.isFakeDragging) viewPager!!.fakeDragBy((offset * if (averageScroll) -1 else 1).toFloat())
                } catch (npe: Exception) {
                    // ignore
                }

            }
        })
        scrollAnimation.duration = 750
        // The fake drag begins before the animator starts; otherwise isFakeDragging would be false
        // and each update would be skipped.
        vp.beginFakeDrag()
        scrollAnimation.start()
    }

    private fun showNextIcon() {
        actionImage!!.setImageResource(R.drawable.ic_keyboard_arrow_right_white_36dp)
    }

    /**
     * On any page but the last, it animates forward; on the last page, or when the pager or
     * adapter is null, it ends onboarding.
     */
    private fun onArrowClick(view: View) {
        if (viewPager != null && pagerAdapter != null) {
            val c = viewPager!!.currentItem
            if (c != pagerAdapter!!.count - 1)
                animateScroll(true)
            else
                finishOnboarding()
        } else {
            finishOnboarding()
        }
    }

    /**
     * For logged-in users, it logs the current page's view time and a "start" click with the total
     * onboarding time, both in whole seconds through integer division. For example, 2999ms gives
     * 2. Onboarding ends whether or not the user is logged in.
     */
    private fun onNextButtonClick(view: View) {

        var uiu = userSession()
        if (uiu.isUserLoggedIn()) {

            val analyticsParams = AnalyticsHelper.withParam("id", currentPage)
            val viewParams = AnalyticsHelper.addParam(analyticsParams,
                    "duration", (System.currentTimeMillis() - pageStartTime) / 1000)

            analytics().logEvent("Onboarding view", viewParams)


            val finalParams = AnalyticsHelper.addParam(AnalyticsHelper.withParam("target", "start"),
                    "duration", (System.currentTimeMillis() - startTime) / 1000)

            analytics().logEvent("onboarding click", finalParams)
        }

        finishOnboarding()
    }

    /**
     * Animates the selected dot to full scale and alpha and every other dot to 0.7. The scaleX
     * checks skip dots already at their target value, so they are not animated again.
     */
    private fun updateDots(position: Int) {
        val res = resources
        for (i in 0 until PAGECOUNT) {
            if (i == position) {
                if (dots!![i].scaleX != 1.0f) {
                    dots!![i].animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .alpha(1.0f)
                }
            } else {
                if (dots!![i].scaleX != 0.7f) {
                    dots!![i].animate()
                            .scaleX(0.7f)
                            .scaleY(0.7f)
                            .alpha(0.7f)
                }
            }
        }
    }

    private fun showDoneIcon() {
        actionImage!!.setImageResource(R.drawable.ic_done_white_36dp)
    }

    /**
     * Hides the button and dots behind a progress bar and applies ChartPrefs. It sets finished
     * before logging, refreshing purchases and starting LoadingActivity, so a repeat call leaves
     * early.
     */
    private fun finishOnboarding() {
        if (finished) return

        progressBar!!.visibility = View.VISIBLE
        nextButton!!.visibility = View.GONE
        findViewById<View>(R.id.llDots).visibility = View.GONE

        val cp = ChartPrefs(this)
        cp.apply()

        finished = true


        val analyticsParams = AnalyticsHelper.withParam("type", "old")

        analytics().logEvent("onboarding finished", analyticsParams)

        purchaseManager().refresh()

        val i = Intent(this, LoadingActivity::class.java)
        // Non-premium users get SOURCE "onboarding" and DEST "PS" extras on the LoadingActivity
        // intent, while premium users get a bare intent.
        if ((applicationContext as AppClass).isPremium == false) {
            i.putExtra("SOURCE", "onboarding")
            i.putExtra("DEST", "PS")
        }


        startActivity(i)


        finish()

        // Called after finish() so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.ac_fade_in, R.anim.ac_fade_out)
    }

    /**
     * Makes the pager visible again after the shared-element exit transition begins.
     */
    override fun finishAfterTransition() {
        super.finishAfterTransition()
        findViewById<View>(R.id.viewpager).visibility = View.VISIBLE
    }

    override fun onCreate(b: Bundle?) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate and setContentView.
        this.window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        this.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(b)
        setContentView(R.layout.activity_intro2)

        val application = application as AppClass

        val t = application.getTracker(AppClass.TrackerId.APP_TRACKER)
        t.setScreenName("Intro")
        t.enableExceptionReporting(true)
        t.send(HitBuilders.AppViewBuilder().build())

        val analyticsParams = AnalyticsHelper.withParam("type", "old")
        analytics().logEvent("onboarding start", analyticsParams)


        rootLayout = findViewById<View>(R.id.rootLayout) as RelativeLayout
        nextButton = findViewById(R.id.bNext)
        progressBar = findViewById(R.id.progressBar1)

        // Clears the database manager's cache and initializes the helper, then refreshes data so
        // the refresh reads the initialized database.
        databaseManager().clearCache()
        val dbHelper = DatabaseHelper(this, null, null, 1)
        dbHelper.initialize()
        databaseManager().refreshData()


        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)


        
        // Legacy API levels use the older setBackgroundDrawable call, and newer ones assign the
        // background property.
        if (ApiLevels.isLegacyApi()) {
            nextButton!!.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pf_green))
        } else {
            nextButton!!.background = ContextCompat.getDrawable(this, R.drawable.ic_pf_green)
        }

        nextButton!!.setTextColor(this.resources.getColor(R.color.white))

        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        // HAS_ICONS is false here, so every page fragment receives a null icon.
        pagerAdapter = IntroPagerAdapter(supportFragmentManager, this, false)
        viewPager!!.adapter = pagerAdapter
        viewPager!!.setPageTransformer(false, DepthPageTransformer())
        // PAGECOUNT becomes 5 or 6 depending on the adapter, replacing the default of 5 before
        // addDots reads it.
        PAGECOUNT = pagerAdapter!!.count

        actionImage = findViewById<View>(R.id.arrowImage) as ImageView
        actionImage!!.setOnClickListener { v -> onArrowClick(v) }

        nextButton!!.setOnClickListener { v -> onNextButtonClick(v) }

        addDots()

        // Both timers start together, so the first page's duration is counted from this point.
        startTime = System.currentTimeMillis()
        pageStartTime = System.currentTimeMillis()

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On the last page it shows the done icon and the Next button; elsewhere it shows the
            // arrow and hides Next.
            override fun onPageSelected(position: Int) {
                if (viewPager != null && pagerAdapter != null) {
                    if (viewPager!!.currentItem == pagerAdapter!!.count - 1) {
                        showDoneIcon()
                        nextButton!!.visibility = View.VISIBLE

                    } else {
                        showNextIcon()
                        nextButton!!.visibility = View.GONE
                    }
                }
                updateDots(position)




                // currentPage still holds the page being left, so the event logs that page's time.
                // For example, leaving page 0 after 4500ms logs id 0 and duration 4. The code then
                // moves currentPage to the new page and restarts its timer.
                val uiu = userSession()
                if (uiu.isUserLoggedIn()) {
                    val analyticsParams = AnalyticsHelper.withParam("id", currentPage)
                    val viewParams = AnalyticsHelper.addParam(analyticsParams,
                            "duration", (System.currentTimeMillis() - pageStartTime) / 1000)

                    analytics().logEvent("Onboarding view", viewParams)
                }

                currentPage = position
                pageStartTime = System.currentTimeMillis()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


    }

    /**
     * Registering in onStart and unregistering in onStop means NextPageEvent is received only
     * while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Smooth-scrolls one page forward; ViewPager clamps a target past the last page to the last
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NextPageEvent) {
        if (viewPager != null) viewPager!!.setCurrentItem(viewPager!!.currentItem + 1, true)
    }

    /**
     * Feeds the pager from five parallel arrays indexed by page position. When nautical charts are
     * available there are six pages, including the trip page; otherwise there are five. getCount
     * uses titles.size, so every array must have the same length.
     */
    class IntroPagerAdapter(fm: FragmentManager?, context: Context, private val HAS_ICONS: Boolean) : FragmentPagerAdapter(fm!!) {

        private val titles: Array<String>
        private val subtitles: Array<String>
        private val imageIds: IntArray
        private val iconIds: IntArray
        private val tinted: BooleanArray

        init {

            val application = context.applicationContext as AppClass

            if (application.nauticalChartController.isNauticalChartsAvailable()) {
                titles = arrayOf(
                        context.getString(R.string.string_intro_title_0),
                        context.getString(R.string.string_intro_title_1),
                        context.getString(R.string.string_intro_title_6),
                        context.getString(R.string.string_intro_title_4),
                        context.getString(R.string.string_intro_title_3),
                context.getString(R.string.string_intro_title_7))

                subtitles = arrayOf<String>(
                        context.getString(R.string.string_intro_info_0),
                        context.getString(R.string.string_intro_info_1),
                        context.getString(R.string.string_intro_info_6),
                        context.getString(R.string.string_intro_info_4),
                        context.getString(R.string.string_intro_info_3),
                        context.getString(R.string.string_intro_info_7)
                )

                imageIds = intArrayOf(R.drawable.intro_icon_map, R.drawable.intro_icon_profile, R.drawable.intro_icon_trip,
                        R.drawable.intro_icon_forecast, R.drawable.intro_icon_catches, R.drawable.intro_icon_maps)

                iconIds = intArrayOf(R.drawable.ic_map_white_24dp, R.drawable.ic_person_white_24dp, R.drawable.ic_car_24dp,
                        R.drawable.ic_cloud_outline_white_24dp, R.drawable.ic_fish_white_24dp, R.drawable.ic_maps_logo_icon)

                tinted = booleanArrayOf(true, false, true, true, false, true)

            } else {


                titles = arrayOf<String>(
                        context.getString(R.string.string_intro_title_0),
                        context.getString(R.string.string_intro_title_1),
                        context.getString(R.string.string_intro_title_4),
                        context.getString(R.string.string_intro_title_3),
                        context.getString(R.string.string_intro_title_7))

                subtitles = arrayOf<String>(
                        context.getString(R.string.string_intro_info_0),
                        context.getString(R.string.string_intro_info_1),
                        context.getString(R.string.string_intro_info_4),
                        context.getString(R.string.string_intro_info_3),
                        context.getString(R.string.string_intro_info_7))

                imageIds = intArrayOf(R.drawable.intro_icon_map, R.drawable.intro_icon_profile, R.drawable.intro_icon_forecast,
                        R.drawable.intro_icon_catches, R.drawable.intro_icon_maps)

                iconIds = intArrayOf(R.drawable.ic_map_white_24dp, R.drawable.ic_person_white_24dp, R.drawable.ic_cloud_outline_white_24dp,
                        R.drawable.ic_fish_white_24dp, R.drawable.ic_maps_logo_icon)

                tinted = booleanArrayOf(true, false, true, false, true)
            }
        }

        override fun getItem(position: Int): Fragment {

            // A tinted page gets an app_green background tint, white text and an app_white
            // secondary tint. An untinted page, such as position 1, gets app_white, app_white text
            // and app_green.
            val tint1 = if (tinted[position]) R.color.app_green else R.color.app_white
            val textColor = if (tinted[position]) R.color.white else R.color.app_white
            val tint2 = if (tinted[position]) R.color.app_white else R.color.app_green
            return OnboardingPageFragment.create(position, titles[position],
                    subtitles[position], tint1, textColor, imageIds[position],
                    if (HAS_ICONS) iconIds[position] else null, tint2)
        }

        override fun getCount(): Int {
            return titles.size
        }
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances; each onCreate
         * overwrites it with the adapter's page count.
         */
        private var PAGECOUNT = 5
    }
}
