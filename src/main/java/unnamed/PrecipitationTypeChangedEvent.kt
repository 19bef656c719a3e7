package unnamed

/** A weather day page switched its precipitation chart (probability or intensity); the other pages follow. */
class PrecipitationTypeChangedEvent(val type: RainfallFormatter.PrecipType, val position: Int)
