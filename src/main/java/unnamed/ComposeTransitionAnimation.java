/*
 * Wraps an AnimationTransition for Compose animation tooling, reporting it as a transition
 * animation with a set of states and a label. The same transition object is returned both as the
 * state and as the animation object. All fields are fixed at construction.
 */
package unnamed;

import androidx.compose.animation.tooling.ComposeAnimation;
import androidx.compose.animation.tooling.ComposeAnimationType;

import java.util.Set;

public final class ComposeTransitionAnimation implements ComposeAnimation, TransitionProvider {
  private final AnimationTransition state;
  private final Set states;
  private final String label;
  private final ComposeAnimationType animationType;

  public ComposeTransitionAnimation(AnimationTransition state, Set states, String label) {
    this.state = state;
    this.states = states;
    this.label = label;
    // Every instance reports this same type; only the state, states and label differ.
    this.animationType = ComposeAnimationType.TRANSITION_ANIMATION;
  }

  @Override
  public AnimationTransition getState() {
    return this.state;
  }

  @Override
  public Object getAnimationObject() {
    return this.state;
  }

  @Override
  public ComposeAnimationType getType() {
    return this.animationType;
  }

  @Override
  public Set getStates() {
    return this.states;
  }

  @Override
  public String getLabel() {
    return this.label;
  }

}
