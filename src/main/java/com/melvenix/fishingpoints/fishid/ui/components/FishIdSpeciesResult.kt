package com.melvenix.fishingpoints.fishid.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.AddCatch2Activity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FP_CatchImage_Legacy
import com.melvenix.fishingpoints.fishid.domain.FishIdResult
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesResultDTO
import unnamed.FishIdResultsHeaderNoConfidence
import kotlin.math.roundToInt

/**
 * A fish identification's result above the details of its species: the species named (a card each
 * when there are several), the chosen one's names with the confidence of the prediction, and the
 * button that saves the fish as a catch.
 */
@Composable
fun FishIdSpeciesResult(result: FishIdResult.Predictions, onSaveCatch: (FishIdSpeciesResultDTO) -> Unit) {
    var selectedId by rememberSaveable(result) { mutableStateOf(result.predictions.firstOrNull()?.sid) }
    val prediction = result.predictions.firstOrNull { it.sid == selectedId } ?: result.predictions.firstOrNull() ?: return
    Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
        FishIdResultsHeaderNoConfidence(result.predictions, selectedSpeciesId = selectedId, onSelect = { selectedId = it.sid })
        Column(Modifier.padding(horizontal = 24.dp, vertical = 8.dp)) {
            Text(prediction.speciesCommonName ?: "/", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            prediction.speciesLatinName?.let { Text(it, fontStyle = FontStyle.Italic) }
            prediction.confidence?.let {
                Text(stringResource(R.string.string_fish_id_label_confidence, (it * 100).roundToInt()))
            }
        }
        FishIdAddCatch(onClick = { onSaveCatch(prediction) }, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp))
    }
}

/**
 * The species details' view with a fish identification's result above it (when the details were
 * opened for one); its "save catch" opens the add-catch screen.
 */
fun withFishIdResult(details: View, result: FishIdResult?): View {
    if (result !is FishIdResult.Predictions || result.predictions.isEmpty()) return details
    val context = details.context
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(ComposeView(context).apply {
            setContent { MaterialTheme { FishIdSpeciesResult(result) { context.startActivity(addCatchIntent(context, result, it)) } } }
        })
        addView(details)
    }
}

/**
 * The add-catch screen for the identified fish: the species as the catch's, the photo the fish was
 * identified on, and the place it was taken (from the photo or the device).
 */
fun addCatchIntent(context: Context, result: FishIdResult.Predictions, prediction: FishIdSpeciesResultDTO): Intent =
    Intent(context, AddCatch2Activity::class.java).apply {
        putExtra("src", "fish_id")
        putExtra("species", prediction.speciesCommonName)
        result.catchLocation?.let { putExtra("coord", it) }
        result.photoUri?.let { putParcelableArrayListExtra("img", arrayListOf(FP_CatchImage_Legacy(Uri.parse(it)))) }
    }
