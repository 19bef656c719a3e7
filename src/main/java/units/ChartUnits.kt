package units

/** The hourly charts put one hour on one x unit (entries sit at their hour). */
object ChartUnits {
    @JvmStatic
    fun toChartX(hours: Int): Float = hours.toFloat()
}
