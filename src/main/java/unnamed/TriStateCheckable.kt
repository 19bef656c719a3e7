/*
 * Toggleable node that presents a three-state checkbox to semantics. applySemantics publishes the
 * state, the checkbox role and a toggle value built from whether the state is determinate. Its
 * toggle action stores a state converted from the requested boolean and returns false when no
 * value is given. updateState stores a changed state and invalidates before passing the other
 * parameters to the base update.
 */
package unnamed

internal class TriStateCheckable(
	private var state: ToggleState3,
	interactionSource: SuspendingHandler,
	indication: IndicationNodeFactory?,
	enabled: Boolean,
	semanticsRole: Boolean,
	onClick: LanguageTag?,
	onClickLabel: () -> Unit,
) : ToggleableNode(interactionSource, indication, enabled, semanticsRole, null, onClick, onClickLabel) {
	override fun applySemantics(semantics: SemanticsScope) {
		SemanticsProperties.setToggleState(semantics, state)

		SemanticsProperties.setRole(semantics, RoleType.Checkbox.value())
		ToggleValueFactory.create(
			ToggleValue.Toggle,
			state != ToggleState3.Indeterminate,
		)?.let { value ->
			SemanticsProperties.setToggleValue(
				semantics,
				value,
			)
		}
		SemanticsProperties.setToggleAction(semantics) { value ->
			value.checkedValue()?.let {
				SemanticsProperties.setToggleState(
					semantics,
					ToggleStateConverter.fromBoolean(it),
				)
				true
			} ?: false
		}
	}

	fun updateState(
		state: ToggleState3,
		interactionSource: SuspendingHandler,
		indication: IndicationNodeFactory?,
		enabled: Boolean,
		semanticsRole: Boolean,
		onClick: LanguageTag?,
		onClickLabel: () -> Unit,
	) {
		if (this.state != state) {
			this.state = state
			// Invalidates only when the state actually changed, so that unchanged updates skip the
			// extra work.
			LayoutInvalidator.invalidate(this)
		}
		super.update(
			interactionSource,
			indication,
			enabled,
			semanticsRole,
			null,
			onClick,
			onClickLabel,
		)
	}
}
