/*
 * Builds a rate limit that allows one event per 86,400,000 ms, or 24 hours, under a fixed limiter
 * key.
 */
package unnamed;

public class ForegroundLimiterConfig {

    public RateLimit createForegroundLimiter() {
        return RateLimit.builder()
                .setLimit(1L)
                .setLimiterKey("APP_FOREGROUND_ONE_PER_DAY_LIMITER_KEY")
                .setTimeToLiveMillis(86400000L)
                .build();
    }
}
