package com.melvenix.fishingpoints.forecasts.fa.models

/**
 * One half-hour step of a fish activity day: its instant, activity value and clock label.
 * [index] is the step's place among the day's steps (1..49), 0 for steps outside the day.
 */
data class FP_FishActivityAmount(
    val time: Long,
    val value: Float,
    val label: String,
    val index: Int,
    val isInDay: Boolean,
)
