package unnamed

/** A weather day page switched its hourly wind chart between speed and gust; the other pages follow. */
class WindTypeChangedEvent(val type: SpeedUnitsFormatter.WindValueType, val position: Int)
