package com.melvenix.fishingpoints.utils.api

import kotlinx.serialization.Serializable

/**
 * The error body of an API call made through NetworkResponse (tide stations, weather alerts, radar
 * tiles, map layers). No caller reads its content: an error is told apart by its response type
 * alone. Serializable for the APIs read with kotlinx.serialization.
 */
@Serializable
class ErrorResponse
