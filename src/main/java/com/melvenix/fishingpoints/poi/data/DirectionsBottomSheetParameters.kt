package com.melvenix.fishingpoints.poi.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the directions sheet offers: the apps to choose from, the place's name and its geo URI. */
@Parcelize
class DirectionsBottomSheetParameters(val packageNames: List<String>, val label: String, val geoUri: Uri) : Parcelable
