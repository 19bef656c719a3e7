package unnamed;

import java.util.Random;

/**
 * Builds a FlingAnimator driven by a caller-supplied Random.
 */
public interface RandomFactory {
   FlingAnimator create(Random random);
}
