package unnamed;

/**
 * An implementation for {@link SensorEvent} which can fall back to another
 * event if it is available or to a given fallback timestamp if there is no event.
 *
 */
public class FallbackSensorEvent implements SensorEvent {

    /**
     * Null only through the timestamp constructor; every mode and state getter then reports
     * UNKNOWN.
     */
    private final SensorEvent delegate;
    private final BaseMapBundle sensor;
    /**
     * -1 means no fallback; it is read only when delegate is null.
     */
    private final long fallbackTimestamp;

    /**
     * @param fallbackTimestamp the fallback timestamp which is used, if the {@link #delegate} is
     *                          not available. This variable is ignored, if the delegate is present.
     */
    private FallbackSensorEvent(SensorEvent delegate, BaseMapBundle sensor,
                                long fallbackTimestamp) {
        this.delegate = delegate;
        this.sensor = sensor;
        this.fallbackTimestamp = fallbackTimestamp;
    }

    @Override
    public FlashState getFlashState() {
        return this.delegate != null ? this.delegate.getFlashState() : FlashState.UNKNOWN;
    }

    @Override
    public BaseMapBundle getBundle() {
        return this.sensor;
    }

    @Override
    public AwbMode getAwbMode() {
        return this.delegate != null ? this.delegate.getAwbMode() : AwbMode.UNKNOWN;
    }

    @Override
    public AeMode getAeMode() {
        return this.delegate != null ? this.delegate.getAeMode() : AeMode.UNKNOWN;
    }

    @Override
    public AfState getAfState() {
        return this.delegate != null ? this.delegate.getAfState() : AfState.UNKNOWN;
    }

    @Override
    public long getTimestamp() {
        // The delegate always takes precedence; the fallback is consulted only without one.
        if (this.delegate != null) {
            return this.delegate.getTimestamp();
        } else if (this.fallbackTimestamp != -1) {
            return this.fallbackTimestamp;
        } else {
            // With neither source, fail is called; 0 is returned only if fail returns.
            CoroutineErrors.fail("No timestamp is available.");
            return 0;
        }
    }

    @Override
    public AwbState getAwbState() {
        return this.delegate != null ? this.delegate.getAwbState() : AwbState.UNKNOWN;
    }

    @Override
    public AfMode getAfMode() {
        return this.delegate != null ? this.delegate.getAfMode() : AfMode.UNKNOWN;
    }

    @Override
    public AeState getAeState() {
        return this.delegate != null ? this.delegate.getAeState() : AeState.UNKNOWN;
    }

    /**
     * The fallback is set to -1, so the timestamp comes from the delegate; a null delegate here
     * leaves no timestamp source.
     */
    public FallbackSensorEvent(BaseMapBundle
                                       sensor, SensorEvent delegate) {
        this(delegate, sensor, -1);
    }

    /**
     * Passing -1 here is the same as having no timestamp.
     */
    public FallbackSensorEvent(BaseMapBundle
                                       sensor, long fallbackTimestamp) {
        this(null, sensor, fallbackTimestamp);
    }
}
