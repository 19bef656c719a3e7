/*
 * Composes a full-screen note editor: a top bar with confirm and close actions, a text field, and
 * a discard-changes dialog while dirty is true. The text lives in a field state seeded once from
 * text, and every edit is reported back through onTextChange. A startup effect decides whether to
 * focus the field and show the keyboard. Saved flags carry the keyboard's open state across
 * re-creation.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.delay

/**
 * Notes dialog screen: a top bar with two icon actions, a text field for the note
 * and, while [dirty], a dialog asking to discard the changes.
 */
@Composable
fun NotesDialogScreen(
  text: String,
  single: Boolean = false,
  dirty: Boolean = false,
  onTextChange: (String) -> Unit,
  onOkClick: () -> Unit,
  onCancelClick: () -> Unit,
  onDiscardClick: () -> Unit,
  onDiscardCancelClick: () -> Unit,
) {

  /**
   * Focus requester for focusing the text field programmatically.
   */
  val focusRequester = remember { FocusRequester() }
  val keyboardController = LocalSoftwareKeyboardController.current

  // text is only the starting value, so later changes to the text argument do not reset the field,
  // and the parent learns about edits only through onTextChange.
  val textFieldValue = rememberTextFieldState(text)

  // The effect is keyed on the state object, so one collector runs for the field's lifetime.
  // snapshotFlow emits the current text when collection starts and then each distinct change, so
  // onTextChange also receives the initial text.
  LaunchedEffect(textFieldValue) {
    snapshotFlow { textFieldValue.text }
      .collect(
        TextFlowCollector { text ->
          onTextChange(text)
        }
      )
  }

  // Reads true while the IME's bottom inset is above zero.
  val keyboard = keyboardAsState()

  // visible is true only on the first entry and is saved, so the startup effect can tell a first
  // open from a re-created screen. openKeyboard records whether the keyboard should be reopened
  // after re-creation.
  var visible by rememberSaveable { mutableStateOf(true) }
  var openKeyboard by rememberSaveable { mutableStateOf(false) }

  // isDirty is not saved and stays false until the startup effect ends, so keyboard changes during
  // the first 100 ms are not recorded into openKeyboard.
  var isDirty by remember { mutableStateOf(false) }

  val isKeyboardOpen = keyboard.value
  // Reruns on each keyboard open or close once isDirty is true. For example, if the user hides the
  // keyboard, openKeyboard becomes false, and after re-creation the keyboard is not reopened.
  LaunchedEffect(isKeyboardOpen, isDirty) {
    if (isDirty) {
      openKeyboard = keyboard.value
    }
  }

  Column(
    modifier = Modifier
      .fillMaxSize()
  ) {
    TopAppBar(
      title = {},
      navigationIcon = {
        IconButton(onClick = onOkClick) {
          Icon(Icons.Default.Check, contentDescription = null)
        }
      },
      actions = {
        IconButton(onClick = onCancelClick) {
          Icon(Icons.Default.Close, contentDescription = null)
        }
      },
      backgroundColor = Color.White,
      elevation = 0.dp,
    )
    BasicTextField(
      state = textFieldValue,
      modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 16.dp)
        .focusRequester(focusRequester),
      textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
      keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
      cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
    )
    // The dirty argument, not the local isDirty, controls the dialog. Dismissing it calls
    // onDiscardCancelClick, and the primary button calls onDiscardClick.
    if (dirty) {
      val title = stringResource(R.string.string_dialog_discard_changes)
      val cancelText = stringResource(R.string.string_dialog_cancel)
      val okText = stringResource(R.string.string_dialog_discard)
      MessageDialog(
        title = title,
        message = null,
        primaryText = okText,
        secondaryText = cancelText,
        onDismissRequest = { onDiscardCancelClick() },
        onPrimary = { onDiscardClick() },
      )
    }
  }
  // Runs once each time the screen enters composition and waits 100 ms first. On a first open with
  // single false and non-empty text, no focus is requested, but visible still becomes false. On a
  // later entry, focus and the keyboard return only if openKeyboard is set. Setting isDirty at the
  // end turns on keyboard tracking.
  LaunchedEffect(Unit) {
    delay(100)
    if (visible) {
      if (single || text.isEmpty()) {
        focusRequester.requestFocus()
        keyboardController?.show()
      }
      visible = false
    } else {
      if (openKeyboard) {
        focusRequester.requestFocus()
        keyboardController?.show()
      }
    }
    isDirty = true
  }


}

@Composable
fun keyboardAsState(): State<Boolean> {
  // The returned State holds the value computed during the latest recomposition of the caller, not
  // a live reading of the insets.
  return rememberUpdatedState(WindowInsets.ime.getBottom(LocalDensity.current) > 0)
}
