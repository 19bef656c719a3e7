/*
 * Shows nothing of its own: onCreate opens IntroActivity006 with a "V" extra and finishes at once.
 * The rest of the class is a two-step survey on a ViewFlipper. onClick stores the tapped option in
 * mAnswer1 (first question) or mAnswer2 (second), marks that button as selected and moves the
 * flipper forward. showLocationQuestion reads mAnswer1 to pick the image and the titles of mBtn3
 * and mBtn4, so the first answer must be set before the second question is shown.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.melvenix.fishingpoints.custom.IntroSurOptBtn

class IntroSurActivity : BaseActivity2(), View.OnClickListener {

    private var mImageView: ImageView? = null
    private var mTextView: TextView? = null

    private var mFlipper: ViewFlipper? = null

    private var mBtn1: IntroSurOptBtn? = null
    private var mBtn2: IntroSurOptBtn? = null
    private var mBtn3: IntroSurOptBtn? = null
    private var mBtn4: IntroSurOptBtn? = null

    private var mContinueBtn: Button? = null

    private var mAnswer1: Int = 0
    private var mAnswer2: Int = 0

    private var mTimestamp1: Long = -1
    private var mTimestamp2: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features have to be requested before any content is added, so these calls come
        // before super.onCreate.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

        super.onCreate(savedInstanceState)

        // The survey is skipped; continue straight to the intro screen
        val new = Intent(this@IntroSurActivity, IntroActivity::class.java)
        val intent006 = Intent(this@IntroSurActivity, IntroActivity006::class.java)
        intent006.putExtra("V", "V")
        startActivity(intent006)
        overridePendingTransition(2130772057, 2130772058)
        // Finishing here takes this screen off the back stack, so pressing back on the next screen
        // does not come back to it.
        finish()


    }

    override fun finishAfterTransition() {
        super.finishAfterTransition()
    }

    override fun onClick(view: View?) {

        // mBtn1 and mBtn2 answer the first question as 1 or 2, and mBtn3 and mBtn4 answer the
        // second the same way; each answer also moves the flipper on one step.
        if (view == mBtn1) {
            mAnswer1 = 1
            mBtn1?.setSelectedBtn(true)
            showLocationQuestion()
        } else if (view == mBtn2) {
            mAnswer1 = 2
            mBtn2?.setSelectedBtn(true)
            showLocationQuestion()
        }

        else if (view == mBtn3) {
            mAnswer2 = 1
            mBtn3?.setSelectedBtn(true)

            showExperienceQuestion()

        }

        else if (view == mBtn4) {
            mAnswer2 = 2
            mBtn4?.setSelectedBtn(true)

            showExperienceQuestion()

        }
    }

    private fun showExperienceQuestion() {
        mTextView?.text = "How experienced fisherman are you?"
        mContinueBtn?.text = getString(R.string.string_continue)
        // Each showNext moves one child forward, so a full pass through both answers takes the
        // flipper from its first child to its third.
        mFlipper?.showNext()
    }

    private fun showLocationQuestion() {
        mTextView?.text = "Where do you fish most of the time?"
        // An answer of 1 gives the lakes and rivers image and titles; any other value, such as 2,
        // gives the saltwater set.
        if (mAnswer1 == 1) {
            mImageView?.setImageResource(R.drawable.rivers_lakes)
            mBtn3?.setTitle("Lakes")
            mBtn4?.setTitle("Rivers")
        } else {
            mImageView?.setImageResource(R.drawable.saltwater)
            mBtn3?.setTitle("Inshore")
            mBtn4?.setTitle("Offshore")
        }
        mFlipper?.showNext()
    }
}
