/*
 * Fills an Android autofill ViewStructure from one semantics node in a single call. Two passes run
 * first, over the node's own property map and then its resolved map. Some flags go straight to the
 * structure, and other values are held in locals. Once both passes finish, the id, value, type,
 * text, options, bounds, toggle, enabled flag, importance and class name are written in a fixed
 * order. Class names are written in the order child text, language-tag label, then EditText, so an
 * editable node's EditText call comes last. Bounds come from the helper's tracker, keyed by the
 * node's virtual view id.
 */
package unnamed

import android.os.Build
import android.text.InputType
import android.view.View
import android.view.ViewStructure
import android.view.autofill.AutofillId

object AutofillPopulator {
  @JvmStatic
  fun populateAutofillStructure(
    structure: ViewStructure,
    node: AutofillNode,
    autofillId: AutofillId,
    autofillValue: String?,
    scrollAndPositionHelper: ScrollRequester,
  ) {
    // These locals are read only after both passes end, because several outputs combine
    // properties; toggle output, for example, needs checked, toggleState and languageTag together.
    var role: RoleType? = null
    var enabled = true
    var isPassword = false
    var hints: AutofillHints? = null
    var editableText: EditableText? = null
    var childTextValues: List<AnnotatedText>? = null
    var annotatedText: AnnotatedText? = null
    var checked: Boolean? = null
    var toggleState: ToggleState3? = null
    var languageTag: LanguageTag? = null
    var inputTypeNumber: Int? = null
    var isEditable = false

    // Read the semantics properties and actions of the node
    node.config?.props?.forEach { key, value ->
      when (key) {
        SemanticsPropertyKeys.Role -> role = value as RoleType
        SemanticsPropertyKeys.ContentDescription -> {
          // Only the first content description becomes the hint, and an empty list writes no hint.
          val label = (value as List<String>).firstOrNull()
          if (label != null) {
            AutofillFieldWriter.setHint(structure, label)
          }
        }

        SemanticsPropertyKeys.AutofillHints -> hints = value as AutofillHints
        SemanticsPropertyKeys.EditableText -> editableText = value as EditableText
        SemanticsPropertyKeys.AnnotatedText -> annotatedText = value as AnnotatedText
        SemanticsPropertyKeys.Checked -> {
          // Checked is written to the structure at once, while Toggled below is kept in the
          // checked local for the toggle logic.
          AutofillFieldWriter.setChecked(structure, value as Boolean)
        }

        SemanticsPropertyKeys.InputTypeNumber -> inputTypeNumber = value as Int
        // Only the presence of this key matters; its value is ignored, and the same holds for
        // Disabled.
        SemanticsPropertyKeys.IsPassword -> isPassword = true
        SemanticsPropertyKeys.Disabled -> enabled = false
        SemanticsPropertyKeys.LanguageTag -> languageTag = value as LanguageTag
        SemanticsPropertyKeys.Toggled -> checked = value as Boolean
        SemanticsPropertyKeys.ToggleState -> toggleState = value as ToggleState3
        SemanticsActionKeys.Click -> {
          AutofillFieldWriter.setClickable(structure, true)
        }

        SemanticsActionKeys.Focus -> {
          AutofillFieldWriter.setFocusable(structure, true)
        }

        SemanticsActionKeys.SetText -> {
          // A SetText action marks the structure long-clickable.
          AutofillFieldWriter.setLongClickable(structure, true)
        }

        SemanticsActionKeys.EditText -> isEditable = true
      }
    }

    // The resolved config is read only for Hidden and ChildTextValues; every other key is ignored
    // here.
    node.resolvedConfig()?.props?.forEach { key, value ->
      when (key) {
        SemanticsPropertyKeys.Hidden -> AutofillFieldWriter.setHidden(structure, true)
        SemanticsPropertyKeys.ChildTextValues -> {
          childTextValues = value as List<AnnotatedText>
        }
      }
    }

    // View ID, -1 for a node without parent
    val viewId = node.virtualViewId.takeIf { node.parent != null } ?: -1
    AutofillFieldWriter.setId(structure, autofillId, viewId)

    // Autofill value
    AutofillFieldWriter.setAutofillValueData(structure, viewId, autofillValue, null, null)

    // Autofill type
    val autofillType: Int? = when {
      // Role takes precedence over editability, which takes precedence over toggle state, so an
      // editable node with a role gets its mapped role type and not AUTOFILL_TYPE_TEXT.
      role != null -> {
        AutofillRoleMapper.map(role!!)
      }

      isEditable -> {
        View.AUTOFILL_TYPE_TEXT
      }

      toggleState != null -> {
        View.AUTOFILL_TYPE_TOGGLE
      }

      else -> null
    }
    // When there is no role, no edit action and no toggle state, no autofill type is written.
    if (autofillType != null) {
      AutofillFieldWriter.setAutofillType(structure, autofillType)
    }

    // Text
    if (annotatedText != null) {
      AutofillFieldWriter.setText(structure, AutofillFieldWriter.toText(annotatedText!!.text))
    }

    // When a node has both annotated and editable text, the editable text is written second.
    if (editableText != null) {
      AutofillFieldWriter.setText(structure, editableText!!.toText())
    }

    if (hints != null) {
      // A null conversion result means no options are written.
      val stringHints = AutofillHintUtil.toStringArray(hints!!)
      if (stringHints != null) {
        AutofillFieldWriter.setOptions(structure, stringHints)
      }
    }

    // Bounds
    scrollAndPositionHelper.boundsTracker.withBounds(node.virtualViewId) { left, top, right, bottom ->
      AutofillFieldWriter.setBounds(structure, left, top, 0, 0, right - left, bottom - top)
    }

    // Toggle state
    if (checked != null) {
      AutofillFieldWriter.setCheckedState(structure, checked!!)
    }

    // Toggle type
    if (toggleState != null) {
      // Toggle state wins over the checked flag, and only ToggleState3.On counts as on, so every
      // other state writes false.
      AutofillFieldWriter.setAutofillEnabled(structure, true)
      AutofillFieldWriter.setAutofillToggle(structure, toggleState === ToggleState3.On)
    } else if (checked != null) {
      // The checked value becomes a toggle only when there is no language tag or the tag does not
      // match the default tag.
      val defaultLanguageTag = LanguageTag.Default.defaultTag()
      if (languageTag == null || !LanguageTag.matches(languageTag!!.tag, defaultLanguageTag)) {
        AutofillFieldWriter.setAutofillEnabled(structure, true)
        AutofillFieldWriter.setAutofillToggle(structure, checked!!)
      }
    }

    // A field is sensitive when it is a password or carries the first default hint
    val containsPasswordHint = AutofillHintUtil.toStringArray(
      AutofillHints.Default.values()
    )
      ?.firstOrNull()
      .let { defaultPasswordHint ->
        hints != null && AutofillHintUtil.toStringArray(hints!!)?.contains(defaultPasswordHint) == true
      }
    // A field is sensitive when IsPassword was present or the node's hints include the first
    // string of the default hint set.
    val isSensitiveField = isPassword || containsPasswordHint

    // A sensitive field is reported as enabled even when Disabled was set.
    enabled = isSensitiveField || enabled
    AutofillFieldWriter.setEnabled(structure, enabled)

    // Importance is 4 for nodes important for autofill and 0 for all others.
    AutofillFieldWriter.setImportance(
      structure,
      if (node.isImportantForAutofill()) 4 else 0
    )


    if (childTextValues != null) {
      val builder = StringBuilder()
      for (i in childTextValues!!.indices) {
        val annotatedTextValue = childTextValues!![i]
        // Each child text is followed by a newline, so ["a", "b"] gives "a\nb\n" with the trailing
        // newline kept.
        builder.append(annotatedTextValue.text).append('\n')
      }
      AutofillFieldWriter.setTextContent(structure, builder.toString())
      AutofillFieldWriter.setClassName(structure, "android.widget.TextView")
    }

    // The label class name is used only when the node has no extras and a language tag exists; a
    // null resolution writes nothing.
    if (node.extras().isEmpty() && languageTag != null) {
      val className = LabelResolver.resolve(languageTag!!.tag)
      if (className != null) {
        AutofillFieldWriter.setClassName(structure, className)
      }
    }

    if (isEditable) {
      AutofillFieldWriter.setClassName(structure, "android.widget.EditText")
      // The input type is applied only on API 28 (P) or later, and only when a number was
      // supplied.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && inputTypeNumber != null) {
        ImportanceDelegate.apply(structure, inputTypeNumber!!.toInt())
      }
      // Sensitive editable fields get the text-password input type flags.
      if (isSensitiveField) {
        AutofillFieldWriter.setInputTypeFlags(
          structure,
          InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        )
      }
    }
  }
}
