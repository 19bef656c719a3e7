package com.melvenix.fishingpoints.onboarding.data

import kotlinx.serialization.Serializable

/** A saved onboarding page: its id and the labels of the answers the user selected. */
@Serializable
data class SerializedOnboardingPageState(
    val key: String,
    val stateData: List<String>? = null,
)
