package unnamed

/** One month of the tide overview table: its first day, its title and its days. */
data class MonthlyTideOverview(
    val dayTimestamp: Long,
    val title: String,
    val fpDailyTideOverviews: List<DailyTideOverview>
) {
    /**
     * Prints the FP_ prefixed name instead of the generated data class text.
     */
    override fun toString(): String =
        "FP_MonthlyTideOverview(time=$dayTimestamp, monthString=$title, fpDailyTideOverviews=$fpDailyTideOverviews)"
}
