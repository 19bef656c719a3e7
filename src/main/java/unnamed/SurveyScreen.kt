/*
 * Builds a survey step from a Hilt-created SurveyViewModel keyed to this composition, then shows
 * its OnboardingScreen state through the stateless SurveyScreenContent. Tapping an option sends
 * that answer's id to the ViewModel's onItemClicked. Each state it emits recomposes the list.
 * Whenever the answers change, the whole screen is passed up through onComplete.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.UUID

@Composable
fun SurveyScreen(
    screenId: String,
    screens: List<OnboardingScreen>,
    title: String,
    choices: List<String>,
    type: SurveyQuestionType,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = false,
    excludedOptionIds: List<String> = emptyList(),
    subtitle: String? = null,
    onComplete: (OnboardingScreen) -> Unit
) {
    // A fresh key per composition keeps every survey screen on its own ViewModel instance
    val uniqueKey = remember { UUID.randomUUID().toString() }
    // The factory lambda runs only when no ViewModel exists yet for this key, so later changes to
    // screens, choices or isEnabled do not reach an already-created ViewModel.
    val viewModel: SurveyViewModel = hiltViewModel<SurveyViewModel, SurveyViewModel.Factory>(
        key = uniqueKey
    ) { factory ->
        val screen = screens.find { it.id == screenId }
        factory.create(
            screen = screen,
            screenTitle = screenId,
            options = choices,
            surveyQuestionType = type,
            allowMultipleAnswers = isEnabled,
            excludedOptions = excludedOptionIds
        )
    }
    // Collection pauses while the lifecycle is below STARTED and resumes on return.
    val screenState: State<OnboardingScreen> = viewModel.state.collectAsStateWithLifecycle()

    // The effect also runs on first composition, so onComplete fires once with the initial state.
    // It restarts only when the new answers list is unequal to the previous one.
    LaunchedEffect(screenState.value.answers) {
        onComplete(screenState.value)
    }
    SurveyScreenContent(
        screen = screenState.value,
        title = title,
        subtitle = subtitle,
        surveyQuestionType = type,
        modifier = modifier,
        onItemClicked = viewModel::onItemClicked
    )
}

@Composable
fun SurveyScreenContent(
    screen: OnboardingScreen,
    title: String,
    subtitle: String?,
    surveyQuestionType: SurveyQuestionType,
    modifier: Modifier = Modifier,
    onItemClicked: (String) -> Unit
) {
    // The same scroll state drives both the scrollbar and the scrolling, so the bar tracks the
    // list position.
    val scrollState = rememberScrollState()
    val contentModifier = modifier
        .screenContainer()
        .padding(top = 4.dp)
        .padding(horizontal = 16.dp)

    Column(
        modifier = contentModifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Page Title
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            lineHeight = 36.sp,
            style = MaterialTheme.typography.titleMedium.copy(fontSize = 29.sp, fontWeight = FontWeight.Bold)
        )

        Spacer(modifier = Modifier.height(16.dp))
        // Without a subtitle, its trailing 16dp spacer is skipped as well, leaving only the single
        // gap below the title.
        if (subtitle != null)
        {
            Text(
                text = subtitle,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 14.sp, fontWeight = FontWeight.Normal, lineHeight = 16.sp)
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The weight(1f) modifier gives the options column the height left over after the title
        // and subtitle, so long option lists scroll inside it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScrollbar(scrollState, MaterialTheme.colorScheme.outline)
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            // Answer Options
            screen.answers.forEachIndexed { index, answer ->
                OutlinedSelectionButton(
                    text = answer.text,
                    isSelected = answer.isSelected,
                    multiSelect = surveyQuestionType == SurveyQuestionType.MULTI_ANSWER,
                    onClick = { onItemClicked(answer.id) },
                    icon = answer.icon
                )
                // Add extra padding for the last item
                Spacer(modifier = Modifier.height(if (index == screen.answers.size - 1) 96.dp else 16.dp))
            }
        }
    }
}
