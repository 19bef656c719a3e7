/*
 * Draws one survey question with one button per answer. It holds no state of its own: the
 * selection comes from the saved page states passed in. Each tap builds the page's whole new
 * answer list and hands it to the caller, which must save it and recompose for the change to show.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A survey page: the question and one button per answer. The answers keep the selection saved in
 * [currentPage] for this page; a tap hands the page's new state to [onOptionSelected] (one answer
 * at a time for [AnswerType.SINGLE_ANSWER], toggled for [AnswerType.MULTI_ANSWER]).
 */
@Composable
fun surveyScreen(
    id: String,
    currentPage: List<OnboardingPageState>,
    title: String,
    answers: List<OnboardingPageState.OnboardingAnswer>,
    answerType: AnswerType,
    onOptionSelected: (OnboardingPageState) -> Unit,
) {
    // Only the saved state whose id equals this page's id counts. A page not yet saved gives an
    // empty selection.
    val selectedIds = currentPage.firstOrNull { it.id == id }?.answers?.filter { it.isSelected }?.map { it.id }.orEmpty()
    // Selection is matched by answer id, so labels and texts always come from the caller's current
    // answers.
    val shown = answers.map { it.copy(isSelected = it.id in selectedIds) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(text = title, modifier = Modifier.fillMaxWidth(), style = MaterialTheme.typography.headlineSmall)
        Spacer(modifier = Modifier.height(24.dp))
        shown.forEachIndexed { index, answer ->
            val onClick = {
                val updated = shown.map {
                    when {
                        // Single answer with A selected: tapping B selects B and clears A, and
                        // tapping A again keeps it selected, so it can't be cleared. Multiple
                        // answers: only the tapped answer flips.
                        it.id == answer.id -> it.copy(isSelected = answerType == AnswerType.SINGLE_ANSWER || !it.isSelected)
                        answerType == AnswerType.SINGLE_ANSWER -> it.copy(isSelected = false)
                        else -> it
                    }
                }
                onOptionSelected(OnboardingPageState(id = id, answers = updated))
            }
            // An answer without a display text shows its tracked label.
            val text = answer.text ?: answer.label
            // A selected answer is a filled button; the others are outlined.
            if (answer.isSelected) {
                Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(text) }
            } else {
                OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(text) }
            }
            // room for the button bar over the last answer
            Spacer(modifier = Modifier.height(if (index == shown.size - 1) 96.dp else 16.dp))
        }
    }
}
