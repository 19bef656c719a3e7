package unnamed;

/** Written from its only user, ExecutorCallbackTask. */
public interface SuccessCallback {
    void onSuccess(Object result);
}
