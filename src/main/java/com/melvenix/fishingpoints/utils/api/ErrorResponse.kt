package com.melvenix.fishingpoints.utils.api

/**
 * The error body of an API call made through NetworkResponse (tide stations, weather alerts, radar
 * tiles). No caller reads its content: an error is told apart by its response type alone.
 */
class ErrorResponse
