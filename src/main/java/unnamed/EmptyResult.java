/*
 * Singleton result that never applies: isApplicable returns false and getValue throws
 * IllegalStateException, so callers must check isApplicable first.
 */
package unnamed;

public final class EmptyResult extends BaseResult {

    public static final EmptyResult instance = new EmptyResult();

    private EmptyResult() {
        super(null);
    }

    @Override
    public boolean isApplicable(ResultInput parcel) {
        return false;
    }

    @Override
    public Object getValue(ResultInput parcel) {
        throw new IllegalStateException("");
    }
}
