/*
 * Produces retry delays that grow by a factor of 1.6 on each call, up to a cap, and randomly
 * spreads each one by up to 20% either way; the Factory hands out a fresh instance so each caller
 * keeps its own progression.
 */
package unnamed;

import java.util.Random;

/**
 * A Backoff policy that uses exponential backoff.
 */
public final class BackoffPolicy2 implements BackoffPolicy {


    private Random random = new Random();
    private long minDelay = 1000000000;
    private long maxDelay = 120000000000L;
    private double multiplier = 1.6;
    private double jitter = 0.2;             // +/- 20%
    private long currentDelay = minDelay;         // the current delay

    private long randomBetween(double min, double max) {
        Preconditions2.checkArgument(max >= min);
        return (long) ((random.nextDouble() * (max - min)) + min);
    }

    @Override
    public long nextDelay() {
        long returnDelay = currentDelay;
        // With the defaults the base delays step 1000000000, 1600000000, 2560000000 and so on
        // until 120000000000 caps them; jitter is added after the cap, so a returned value can
        // exceed it by up to 20%.
        currentDelay = Math.min((long) (currentDelay * multiplier), maxDelay);  // update for next time
        return returnDelay + randomBetween(-jitter * returnDelay, jitter * returnDelay);
    }

    public static final class Factory implements BackoffPolicy.Factory {
        @Override
        public BackoffPolicy get() {
            return new BackoffPolicy2();
        }
    }

}
