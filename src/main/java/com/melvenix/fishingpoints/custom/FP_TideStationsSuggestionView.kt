/*
 * A ConstraintLayout that slides a card of nearby tide stations in and out with translationY
 * animations, and swaps it with a separate nearby button supplied from outside. setNearbyStations
 * computes each station's distance, sorts the stations nearest first and hands them to the
 * adapter, which also holds the selectedId toggled by list taps and map marker taps. The
 * showNearbyButton flag decides whether toggleNearbyStations reveals the button or the card:
 * tapping the button clears the flag, and a completed card hide sets it again.
 * isSuggestionViewVisible is updated when an animation starts, not when it ends, so later calls
 * see the new state at once. setNearbyTideStationsButton must be called before the button can
 * animate; until then the button methods do nothing.
 */
package com.melvenix.fishingpoints.custom

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.adapters.TideStationAdapter
import com.melvenix.fishingpoints.json.tides.JSON_TideStation
import analytics.AnalyticsLogger
import java.util.Comparator

class FP_TideStationsSuggestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, TideStationAdapter.TideStationSelectionListener {

	private var nearbyTideStationsButton: RelativeLayout? = null
	private var nearbyTideStationsText: TextView? = null
	/**
	 * Reads the card's laid-out height, so it is 0 before the first layout pass.
	 */
	val contentCardHeight: Int get() = cvTideStations!!.height

	private var listener: TideSuggestionListener? = null
	internal var cvTideStations: CardView? = null
	internal var tvTideStationsNumber: TextView? = null
	internal var tvTideStationsTip: TextView? = null
	internal var rvTideStations: RecyclerView? = null
	internal var ivClose: ImageView? = null
	internal var rlSearchAreaButton: RelativeLayout? = null
	internal var adapter: TideStationAdapter? = null
	private var cityName: String? = null
	var isSuggestionViewVisible = false
	/**
	 * True means the next toggle shows the external button, false means it shows the card; the
	 * method of the same name is separate.
	 */
	private var showNearbyButton = true

	init {
		initView(context)
	}

	private fun hideNearbyButton() {
		if (nearbyTideStationsButton == null)
			return

		// Slides the button up by 2.5 times its own height, so a 40 px button ends at -100 px. It
		// is set to GONE only when the animation ends, so a cancelled animation leaves it visible.
		val animation = ObjectAnimator.ofFloat(nearbyTideStationsButton, "translationY", -nearbyTideStationsButton!!.getHeight() * 2.5f)
		animation.run {
			duration = 200
			interpolator = AccelerateInterpolator()

			addListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {}

				override fun onAnimationEnd(animation: Animator) {
					nearbyTideStationsButton?.visibility = View.GONE
				}

				override fun onAnimationCancel(animation: Animator) {

				}

				override fun onAnimationRepeat(animation: Animator) {

				}
			})
		}

		animation.start()
	}

	private fun hideContentCard() {
		// Moves down by 2.5 times the current height; if the view has not been laid out yet, the
		// height is 0 and the view does not move.
		val animation = ObjectAnimator.ofFloat(this, "translationY", height * 2.5f)

		animation.run {

			startDelay = 50
			duration = 200
			interpolator = AccelerateInterpolator()

			addListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {
					listener?.onSuggestionHiding()
				}

				override fun onAnimationEnd(animation: Animator) {
					// The card was shown again while this slide was running.
					if (isSuggestionViewVisible) return
					// After a full hide, the flag is set back to true so the button comes back in
					// place of the card.
					listener?.onSuggestionHidden()
					showNearbyButton = true
					showNearbyButton()
				}

				override fun onAnimationCancel(animation: Animator) {

				}

				override fun onAnimationRepeat(animation: Animator) {

				}
			})
		}
		animation.start()

		// Cleared right away, so showContentCard can run during the slide-out and the end callback
		// above sees that it did.
		isSuggestionViewVisible = false
	}

	private fun initView(context: Context) {
		val res = resources
		val inflater = LayoutInflater.from(getContext())
		inflater.inflate(R.layout.layout_tidestations, this)

		cvTideStations = findViewById(R.id.cvTideStations)
		tvTideStationsNumber = findViewById(R.id.tvNumberTideStations)
		tvTideStationsTip = findViewById(R.id.tvTideStationsTip)
		rvTideStations = findViewById(R.id.rvTideStations)
		ivClose = findViewById(R.id.ivClose)
		ivClose!!.setOnClickListener(this)
		rlSearchAreaButton = findViewById(R.id.rlSearchAreaButton)
		rlSearchAreaButton!!.setOnClickListener(this)

		rvTideStations!!.addItemDecoration(ItemSpacingDecoration(resources.getDimension(R.dimen.catch_list_cell_right_margin).toInt()))

		// Horizontal list with user scrolling disabled; position changes only come from the scroll
		// calls in this class.
		val linearLayoutManager: RecyclerView.LayoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
			override fun canScrollHorizontally(): Boolean {
				return false
			}
		}

		adapter = TideStationAdapter(context, this)

		rvTideStations!!.run {
			layoutManager = linearLayoutManager
			setHasFixedSize(false)
			setAdapter(this@FP_TideStationsSuggestionView.adapter)
		}

		rlSearchAreaButton?.visibility = View.GONE

		// Start off-screen below the view until it is shown
		var nInvHeight = 300f
		// In the constructor the height is usually still 0, so the fallback is used: 300 dp
		// converted to pixels, for example 600 px at density 2.
		if (this.height > 0) {
			nInvHeight = this.height.toFloat()
			nInvHeight *= 2.5f
		} else {
			val displayMetrics = res.displayMetrics
			nInvHeight *= displayMetrics.density
		}

		translationY = nInvHeight
		visibility = View.INVISIBLE

		// Empties the adapter and clears the visibility flag before any data arrives.
		resetAndHide()

	}

	private fun showNearbyButton() {
		// With no stations the button is hidden instead of shown.
		if (adapter != null && adapter!!.stations.size == 0) {
			hideNearbyButton()
			return
		}

		if (nearbyTideStationsButton != null && nearbyTideStationsButton!!.visibility != View.VISIBLE) {
			nearbyTideStationsButton!!.run {
				// Starts 2.5 heights above its resting place and overshoots back to 0. The
				// analytics event fires only when the button was not already visible.
				translationY = -height * 2.5f
				visibility = View.VISIBLE

				ObjectAnimator.ofFloat(this, "translationY", 0f).setDuration(250).run {
					interpolator = OvershootInterpolator()
					addListener(EmptyAnimatorListener())

					start()
				}
			}

			AnalyticsLogger.logEvent("ts nearby seen", true)
		}
	}

	private fun showContentCard() {
		// Stops repeated calls from restarting the slide-in.
		if (isSuggestionViewVisible)
			return

		translationY = height * 2.5f
		visibility = View.VISIBLE

		ObjectAnimator.ofFloat(this, "translationY", 0f).run {
			// The 300 ms delay lets the 200 ms button slide-out, started below, finish before the
			// card moves.
			startDelay = 300

			interpolator = DecelerateInterpolator()
			duration = 250
			addListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {
					listener?.onSuggestionShowing()
				}

				override fun onAnimationEnd(animation: Animator) {
					listener?.onSuggestionShown()
				}

				override fun onAnimationCancel(animation: Animator) {

				}

				override fun onAnimationRepeat(animation: Animator) {

				}
			})
			start()
		}

		isSuggestionViewVisible = true
		hideNearbyButton()
	}

	private fun updateStationCountText() {
		adapter?.run {
			cityName?.run {
				// The city is appended only when it is non-null and non-empty, for example "3
				// <nearby text> <city>". The external button's label never includes the city.
				if (isNotEmpty()) {
					tvTideStationsNumber!!.text = ("${stations.size} ${context.getString(R.string.string_tide_stations_nearby)} $cityName")
				} else {
					tvTideStationsNumber!!.text = ("${stations.size} ${context.getString(R.string.string_tide_stations_nearby)}")
				}
			} ?: run {
				tvTideStationsNumber!!.text = ("${stations.size} ${context.getString(R.string.string_tide_stations_nearby)}")
			}

			nearbyTideStationsText?.text = ("${stations.size} ${context.getString(R.string.string_tide_stations_nearby)}")
		}
	}

	/**
	 * Clears only the selection; the station list stays.
	 */
	fun clearStations() {
		adapter!!.run {
			selectedId = null
			notifyDataSetChanged()
		}
	}

	/**
	 * Empties the list and location and shows "--". It marks the card hidden without animating it.
	 */
	fun resetStations() {
		adapter!!.run {
			stations = emptyList<JSON_TideStation>()
			location = null
			notifyDataSetChanged()
		}

		rvTideStations!!.smoothScrollToPosition(0)
		tvTideStationsNumber!!.text = ("--")

		isSuggestionViewVisible = false

		nearbyTideStationsText?.text = ("--")
	}

	/**
	 * Order matters: the list is emptied before hideContentCard runs, so the showNearbyButton call
	 * at the end of that animation finds no stations and hides the button.
	 */
	fun resetAndHide() {
		clearStations()
		resetStations()
		hideContentCard()
		hideNearbyButton()
	}

	fun hideSearchAreaButton() {
		rlSearchAreaButton?.visibility = View.GONE
	}

	fun clearCityName() {
		cityName = null
		updateStationCountText()
	}

	fun setNearbyStations(Str: String?, nearbyTideStations: List<JSON_TideStation>, location: Location) {
		val dummy = Location("")
		// Fills each station's distance from the given location, using a scratch Location. The
		// comparator below needs that distance to be non-null.
		for(ts in nearbyTideStations) {
			ts.calculateDistance(location, dummy)
		}

		adapter!!.run {
			stations = nearbyTideStations.sortedWith(TideStationDistanceComparator())
			this.location = location
			notifyDataSetChanged()
		}

		rvTideStations!!.scrollToPosition(0)
		updateStationCountText()
	}

	/**
	 * With stations present, the flag picks the button or the card. An empty list resets
	 * everything and hides both.
	 */
	fun toggleNearbyStations() {
		adapter ?: return
		if (adapter!!.stations.size > 0) {
			if (showNearbyButton) showNearbyButton()
			else showContentCard()
		} else resetAndHide()

	}


	interface TideSuggestionListener {
		fun onSuggestionShown()
		fun onSuggestionHiding()
		fun onCloseClicked()
		fun onSuggestionShowing()
		fun onSuggestionHidden()
		fun onStationSelected(station: JSON_TideStation, position: Int)
		fun onSearchAreaClicked()
		fun onSelectionCleared()
	}

	fun dismissSearchAreaButton() {
		rlSearchAreaButton?.visibility = View.GONE
	}

	fun setListener(mListener: TideSuggestionListener) {
		listener = mListener
	}

	fun setCityName(city: String) {
		cityName = city
		updateStationCountText()
	}

	fun setNearbyTideStationsButton(rlNearbyTideStationsButton: RelativeLayout) {
		nearbyTideStationsButton = rlNearbyTideStationsButton

		nearbyTideStationsText = nearbyTideStationsButton!!.findViewById(R.id.tvNearbyTideStations)
		nearbyTideStationsButton!!.setOnClickListener(this)
	}

	fun setTideStationMarkerTapped(tideStation: JSON_TideStation) {
		adapter!!.run {
			// Tapping the marker of the station that is already selected (ids compared ignoring
			// case) clears the selection. Unlike a list tap, selecting a station here does not
			// call onStationSelected.
			if (selectedId != null && tideStation.id != null && selectedId.equals(tideStation.id, true)) {
				clearStations()
				listener?.onSelectionCleared()
			} else {
				selectedId = tideStation.id
				notifyDataSetChanged()

				// Uses the station's equals against the adapter list, so a marker station that is
				// not in the list is selected but no scroll happens.
				val ndx = this.stations.indexOf(tideStation)
				if (ndx >= 0) {
					rvTideStations!!.smoothScrollToPosition(ndx)
				}
			}
		}
	}

	override fun onStationTapped(position: Int, id: String) {
		adapter!!.run {
			// A repeated tap on the selected item clears the selection. Otherwise the item is
			// selected, the listener gets the station whose id matches, and the list scrolls to
			// it.
			if (selectedId != null && selectedId.equals(id, true)) {
				clearStations()
				listener?.onSelectionCleared()
			} else {
				selectedId = id
				notifyDataSetChanged()

				stations.find { it.id?.equals(id, true) ?: false }?.run { listener?.onStationSelected(this, position) }
				rvTideStations!!.smoothScrollToPosition(position)
			}
		}
	}
	/**
	 * Sorts nearest first by the distance filled in by setNearbyStations.
	 */
	private class TideStationDistanceComparator<T> : Comparator<T> {
		override fun compare(o: T, t1: T): Int {
			return (o as JSON_TideStation).distance!!.compareTo((t1 as JSON_TideStation).distance !!)
		}
	}		
	override fun onClick(view: View?) {
		when (view!!.id) {
			// Clearing the flag first makes toggleNearbyStations open the card instead of showing
			// the button again.
			R.id.rlNearbyTideStationsButton -> {
				showNearbyButton = false
				toggleNearbyStations()
			}

			R.id.ivClose -> {
				hideContentCard()
				listener?.onCloseClicked()
			}

			R.id.rlSearchAreaButton -> listener?.onSearchAreaClicked()

			R.id.bHide -> hideContentCard()
		}


	}

	/**
	 * Satisfies the listener interface without reacting to any event.
	 */
	private class EmptyAnimatorListener : Animator.AnimatorListener {
		override fun onAnimationStart(animation: Animator) {

		}

		override fun onAnimationEnd(animation: Animator) {
		}

		override fun onAnimationCancel(animation: Animator) {

		}

		override fun onAnimationRepeat(animation: Animator) {

		}
	}
}
