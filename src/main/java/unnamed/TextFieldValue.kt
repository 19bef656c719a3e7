/*
 * Holds edit state: the annotated text, a selection and an optional composition range, both passed
 * through TextRangeUtils.coerceIn with bounds 0 and the text length when built. The String
 * constructor wraps plain text in AnnotatedText. Equality and hashing use all three fields, and
 * Saver stores only text and selection.
 */
package unnamed

class TextFieldValue constructor(
  val text: AnnotatedText,
  selection: TextRange = TextRange.Zero,
  composition: TextRange? = null
) {

  val selection: TextRange

  val composition: TextRange?

  constructor(
    text: String = "",
    selection: TextRange = TextRange.Zero,
    composition: TextRange? = null
  ) : this(
    AnnotatedText(text = text),
    selection,
    composition
  )

  init {
    // For text "abc" the bounds passed are 0 and 3.
    this.selection = TextRangeUtils.coerceIn(selection, 0, getPlainText().length)

    if (composition != null) {
      this.composition = TextRangeUtils.coerceIn(composition, 0, getPlainText().length)
    } else {
      this.composition = null
    }
  }

  fun getPlainText(): String {
    return text.text
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextFieldValue) return false

    return selection == other.selection && composition == other.composition && text == other.text
  }

  override fun hashCode(): Int {
    var result = text.hashCode()
    result = 31 * result + selection.hashCode()
    result = 31 * result + (composition?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "TextFieldValue(text='$text', selection=$selection, composition=$composition)"
  }

  companion object {
    /**
     * Composition is not saved, so a restored value always has a null composition.
     */
    val Saver: Saver<TextFieldValue, Any> = SaverFactory.create(
      { textFieldValue ->
        listOf<Any?>(
          Savers.save(textFieldValue.text, Savers.getAnnotatedStringSaver(), this),
          Savers.save(textFieldValue.selection, Savers.getTextRangeSaver(TextRange.Companion), this)
        )
      },
      {
        // Entries are read by position, with index 0 as text and index 1 as selection, matching
        // the save order.
        val list = it as List<*>
        val textValue = list[0]
        val textSaver = Savers.getAnnotatedStringSaver()
        // A stored false means nothing was saved, unless the saver handles value classes
        val text = (if ((textValue == false && textSaver !is ValueClassSaver) || textValue == null) null
          else textSaver.restore(textValue) as AnnotatedText)!!
        val selectionValue = list[1]
        val selectionSaver = Savers.getTextRangeSaver(TextRange.Companion)
        val selection = (if ((selectionValue == false && selectionSaver !is ValueClassSaver) || selectionValue == null) null
          else selectionSaver.restore(selectionValue) as TextRange)!!
        TextFieldValue(
          text,
          selection
        )
      }
    )
  }

}
