package unnamed;

/** Written from its only user, ValueWrapper. */
public interface RequestMetrics {
    interface Listener {
        void onStatusCode(int statusCode);

        void onResponseSize(long responseSize);
    }
}
