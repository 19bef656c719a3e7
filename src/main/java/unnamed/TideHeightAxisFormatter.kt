package unnamed

/** Height labels of the tide chart's y axis in the user's height unit, e.g. "1.2 m" or "3.9 ft". */
class TideHeightAxisFormatter(private val unitFormatter: UnitFormatter) : TideAxisFormatter() {

    override fun format(value: Float): String = unitFormatter.formatHeight(value, 1)
}
