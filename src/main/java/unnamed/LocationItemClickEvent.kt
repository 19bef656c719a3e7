package unnamed

/** A row of the spot chooser was tapped: its position in the list shown, and whether that list is the suggested one. */
class LocationItemClickEvent(val position: Int, val isSuggested: Boolean)
