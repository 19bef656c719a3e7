/*
 * Chooses which of two transition specs animates a text field between input phases, as a Function3
 * taking the transition segment, a Composer and change flags. invoke unboxes its arguments and
 * delegates to selectTransition, which runs inside a replace group so the composition slots stay
 * aligned.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public final class TextFieldTransitionSelector implements Function3 {
   final TransitionSpec focusedTransition;
   final TransitionSpec unfocusedTransition;

   public TextFieldTransitionSelector(TransitionSpec focusedTransition, TransitionSpec unfocusedTransition) {
      this.focusedTransition = focusedTransition;
      this.unfocusedTransition = unfocusedTransition;
   }

   public final TransitionSpec selectTransition(StateTransition.Segment segment, Composer composer, int changed) {
      composer.startReplaceGroup(-984009111);
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(-984009111, changed, -1, "androidx.compose.material3.internal.TextFieldTransitionScope.<anonymous> (TextFieldImpl.kt:404)");
      }

      TextFieldInputPhase focused = TextFieldInputPhase.Focused;
      TextFieldInputPhase unfocusedEmpty = TextFieldInputPhase.UnfocusedEmpty;
      TextFieldTransitionSpec:
      ;
      TransitionSpec transition;
      // Focused to UnfocusedEmpty uses focusedTransition. UnfocusedEmpty to Focused and
      // UnfocusedNotEmpty to UnfocusedEmpty use unfocusedTransition. Every other segment falls
      // back to focusedTransition.
      if (segment.isTransitioningTo(focused, unfocusedEmpty)) {
         transition = this.focusedTransition;
      } else {
         if (segment.isTransitioningTo(unfocusedEmpty, focused) || segment.isTransitioningTo(TextFieldInputPhase.UnfocusedNotEmpty, unfocusedEmpty)) {
            transition = this.unfocusedTransition;
         } else {
            transition = this.focusedTransition;
         }
      }

      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      // Every path reaches this call, so each startReplaceGroup is matched before the method
      // returns.
      composer.endReplaceGroup();
      return transition;
   }

   @Override
   public Object invoke(Object segment, Object composer, Object changed) {
      return this.selectTransition((StateTransition.Segment) segment, (Composer) composer, ((Number) changed).intValue());
   }
}
