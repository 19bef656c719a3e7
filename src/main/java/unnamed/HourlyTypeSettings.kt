package unnamed

/**
 * What the hourly weather chart of a day shows: the chart type, the precipitation value and the
 * wind value. The defaults are what a fresh install stores.
 */
data class HourlyTypeSettings(
    val type: WeatherConverter.WeatherCategory = WeatherConverter.WeatherCategory.WEATHER,
    val precipitation: RainfallFormatter.PrecipType = RainfallFormatter.PrecipType.Probability,
    val windType: SpeedUnitsFormatter.WindValueType = SpeedUnitsFormatter.WindValueType.WIND_SPEED
)
