package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R

abstract class MoonPhase
{

    companion object
    {
        // returns the principal phase passed between morning and nextMorning, otherwise noon
        fun quantizeFraction(morning: Float, noon: Float, nextMorning: Float): Float {
            // The wrap check runs first: morning just under 1 with nextMorning just over 0 means
            // new moon was passed, e.g. morning 0.95, nextMorning 0.02 gives 0.
            if (morning <= 1f && morning > 0.9f && nextMorning>=0f && nextMorning<0.1f) return 0f //edge case looping over 1s
            // Quarters are checked before 0.5, so a span over several phases returns the first
            // match, e.g. morning 0.2, nextMorning 0.6 gives 0.25.
            if (morning <= 0.25f && nextMorning >= 0.25f) return 0.25f
            if (morning <= 0.75f && nextMorning >= 0.75f) return 0.75f
            if (morning <= 0.5f && nextMorning >= 0.5f) return 0.5f
            return noon
        }

        fun ifNonZeroDivisor(value: Float, divisor: Float): Float {
            // Nothing is divided here; value comes back unchanged unless divisor is exactly zero.
            if(divisor == 0f){
                return 0f
            }
            return value
        }

        fun isWaning(moonPhase: Float): Boolean {
            return moonPhase < 0.5f
        }

        fun getMoonPhaseName(
            moonPhase: Float,
            context: Context
        ): String {
            return getMoonPhaseName(moonPhase, context, false)
        }

        fun getMoonPhaseName(
            moonFraction: Float,
            context: Context,
            isShortDescription: Boolean
        ): String {
            var moonPhase = ""
            // The array needs at least eight entries, since indexes 0 to 7 are read.
            val phases = context.resources.getStringArray(R.array.string_weather_moon_phases)
            if (isShortDescription) {
                val df = moonFraction.toDouble()
                // Short form uses tolerance bands, e.g. 0.24 reads as phases[2]; the last-quarter
                // band 0.72..0.77 is not centred on 0.75.
                if (df <= 0.015) moonPhase = phases[0] // "New"
                else if (0.015 < df && df < 0.23) moonPhase = phases[1] // "Waxing"
                else if (0.23 <= df && df <= 0.27) moonPhase = phases[2] // "First"
                else if (0.27 < df && df < 0.485) moonPhase = phases[3] // "Waxing"
                else if (0.485 <= df && df <= 0.515) moonPhase = phases[4] // "Full"
                else if (0.515 < df && df < 0.72) moonPhase = phases[5] // "Waning"
                else if (0.72 <= df && df <= 0.77) moonPhase = phases[6] // "Last"
                else if (0.77 < df && df < 0.985) moonPhase = phases[7] // "Waning"
                else if (0.985 <= df) moonPhase = phases[0] // "New"
            } else {
                // Principal phases match only on exact float equality, so 0.2501f reads as
                // phases[3]; negative or NaN input returns the empty string.
                if (moonFraction == 0f) moonPhase = phases[0] // "New"
                else if (moonFraction > 0f && moonFraction < 0.25f) moonPhase = phases[1] // "Waxing"
                else if (moonFraction == 0.25f) moonPhase = phases[2] // "First"
                else if (moonFraction > 0.25f && moonFraction < 0.5f) moonPhase = phases[3] // "Waxing"
                else if (moonFraction == 0.5f) moonPhase = phases[4] // "Full"
                else if (moonFraction > 0.5f && moonFraction < 0.75f) moonPhase = phases[5] // "Waning"
                else if (moonFraction == 0.75f) moonPhase = phases[6] // "Last"
                else if (moonFraction > 0.75f && moonFraction < 1f) moonPhase = phases[7] // "Waning"
                else if (moonFraction >= 1f) moonPhase = phases[0] // "New"
            }

            return moonPhase
        }

        fun getPhaseIndex(moonPhase: Float): Int
        {
            var phaseIndex = -1
            // Order differs from the name array: 0.75 gives 2 and 0.5 gives 3. Any other value,
            // including 1f, gives -1.
            if(moonPhase==0f) phaseIndex = 0
            else
                if(moonPhase==0.25f) phaseIndex = 1
            else
                if(moonPhase==0.75f) phaseIndex = 2
            else
                if(moonPhase==0.5f) phaseIndex = 3

            return phaseIndex
        }
    }

}
