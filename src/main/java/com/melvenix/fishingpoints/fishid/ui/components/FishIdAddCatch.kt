/*
 * Draws one elevated button, labelled with the save-catch string, that calls onClick.
 */
package com.melvenix.fishingpoints.fishid.ui.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import unnamed.FpElevatedButton

/** The "save catch" button under a fish identification's result, above the navigation bar. */
@Composable
fun FishIdAddCatch(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The navigation-bar inset is applied before the 16 dp bottom padding, so the button stays 16
    // dp above the system navigation bar. wrapContentHeight keeps it at its own height inside a
    // taller parent.
    FpElevatedButton(
        labelRes = R.string.string_fish_id_details_button_save,
        modifier = modifier
            .wrapContentHeight()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(bottom = 16.dp),
        onClick = onClick,
        elevation = 32.dp,
    )
}
