/*
 * A single-line Compose search input that keeps its own editable text state and syncs it with a
 * caller-owned string in both directions. New `value` strings are pushed into the state only when
 * they differ from it, and each change to the state's text is reported back through
 * `onValueChange`. Focus is requested through `enabled` and cleared by emissions from
 * `resetEvents`. The drawing of the background, hint and clear icon is handed to
 * SearchFieldDecoration, which shares the same state and can edit it.
 */
package unnamed

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.Flow

/**
 * Applied through Modifier.height, so it sets the field's exact height rather than a lower bound.
 */
val minHeight = 42.dp

@Composable
fun searchField(
  value: String,
  onValueChange: (String) -> Unit,
  hint: String,
  modifier: Modifier = Modifier,
  enabled: Boolean = false,
  resetEvents: Flow<Unit>? = null,
  onFocusChanged: (Boolean) -> Unit = {},
  onSearch: (() -> Unit)? = null
) {
  // The value is used only as the initial text; later changes to `value` reach the state only
  // through the effect keyed on `value` below.
  val textFieldState = rememberTextFieldState(value)
  val focusRequester = remember { FocusRequester() }
  // Requests focus when enabled becomes true
  LaunchedEffect(enabled) { if (enabled) focusRequester.requestFocus() }
  val focusManager = LocalFocusManager.current
  if (resetEvents != null) {
    // Every emission clears the current focus
    LaunchedEffect(resetEvents) {
      resetEvents.collect {
        focusManager.clearFocus()
      }
    }
  }
  // The comparison skips the edit when `value` only echoes text the field already holds, such as
  // the string just sent out through `onValueChange`.
  LaunchedEffect(value) {
    if (textFieldState.text.toString() != value) {
      textFieldState.edit { replace(0, length, value) }
    }
  }
  // Keyed on the state's text, so this runs once with the initial text and again after each typed
  // edit, external replacement or clear from the decoration.
  LaunchedEffect(textFieldState.text) {
    onValueChange(textFieldState.text.toString())
  }
  val focusModifier = modifier
    .focusRequester(focusRequester)
    .onFocusChanged { onFocusChanged(it.isFocused) }
  val textStyle = TextStyle(
    color = Color.White,
    fontSize = 16.sp
  )
  val keyboardOptions = KeyboardOptions(
    capitalization = KeyboardCapitalization.None,
    imeAction = if (onSearch != null) ImeAction.Search else ImeAction.Default
  )
  // Without onSearch no handler is passed and the IME action stays Default, so pressing it never
  // calls back.
  val keyboardActions = if (onSearch != null) {
    KeyboardActionHandler { onSearch.invoke() }
  } else {
    null
  }
  // The same state object is passed here, so the decoration's hint, clear icon and clearing all
  // act on the text this field edits.
  val decoration = SearchFieldDecoration(textFieldState, hint)

  BasicTextField(
    state = textFieldState,
    modifier = focusModifier
      .height(minHeight),
    textStyle = textStyle,
    keyboardOptions = keyboardOptions,
    onKeyboardAction = keyboardActions,
    lineLimits = TextFieldLineLimits.SingleLine,
    cursorBrush = SolidColor(Color.White),
    decorator = decoration,
  )
}
