package unnamed;

/** Written from its only user, EmptyResult. */
public abstract class BaseResult {
    protected final Object key;

    protected BaseResult(Object key) {
        this.key = key;
    }

    public abstract boolean isApplicable(ResultInput input);

    public abstract Object getValue(ResultInput input);
}
