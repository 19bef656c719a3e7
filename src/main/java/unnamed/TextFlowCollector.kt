package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that passes each collected text on as a [String].
 * @param onText receives the text.
 */
internal class TextFlowCollector(
  private val onText: (String) -> Unit,
) : FlowCollector<CharSequence> {
  /**
   * emit delegates here, so onText always receives a String whatever CharSequence type was
   * emitted.
   */
  suspend fun emitText(value: CharSequence) {
    onText(value.toString())
  }

  override suspend fun emit(value: CharSequence) = emitText(value)
}
