package unnamed

/** How a place of a type shows in the search results: its subtitle, badge and icon. */
object PlaceTypeFormatter {
    /** The place's address line as it is. */
    fun subtitleFor(placeType: PlaceType?, text: String?): String? = text?.takeIf { it.isNotBlank() }

    /** The type's badge; a place of no known type has none. */
    fun typeNameFor(placeType: PlaceType?): SearchResultBadge? = placeType?.toBadge()

    fun typeIconFor(placeType: PlaceType?): Category = placeType?.toCategory() ?: Category.PLACE_PIN
}

/** The country of a picked place: the last part of its address line ("Bled, Slovenia" gives "Slovenia"). */
object PlaceTypeResolver {
    fun resolve(placeType: PlaceType?, subtitle: String?): String? =
        subtitle?.substringAfterLast(",")?.trim()?.takeIf { it.isNotEmpty() }
}
