package unnamed

data class MonthlyTideOverview(
    val time: Long,
    val monthString: String,
    val fpDailyTideOverviews: List<Any>
) {
    /**
     * Prints the FP_ prefixed name instead of the generated data class text.
     */
    override fun toString(): String =
        "FP_MonthlyTideOverview(time=$time, monthString=$monthString, fpDailyTideOverviews=$fpDailyTideOverviews)"
}
