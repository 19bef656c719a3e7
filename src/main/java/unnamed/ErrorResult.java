/*
 * Immutable result variant that holds a non-null Throwable. Equality accepts any ErrorResultBase
 * and compares the wrapped errors with equals, so two wrappers of the same error are equal even
 * across subclasses.
 */
package unnamed;

final class ErrorResult extends ResultWrapper.ErrorResultBase {
    private final Throwable error;

    ErrorResult(Throwable error) {

        if (error == null) {
            ErrorLogger.log("Null error");
            // throw null raises a NullPointerException after the message is logged.
            throw null;
        } else {
            this.error = error;
        }
    }

    @Override
    public Throwable getError() {
        return this.error;
    }

    @Override
    public String toString() {
        Throwable error = this.error;
        return "ErrorWrapper{error=" + error + "}";
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ResultWrapper.ErrorResultBase)) {
            return false;
        } else {
            ResultWrapper.ErrorResultBase result = (ResultWrapper.ErrorResultBase) other;
            return this.error.equals(result.getError());
        }
    }

    @Override
    public int hashCode() {
        // Mixing with 1000003 keeps the hash consistent with equals, because both depend only on
        // the wrapped error.
        return this.error.hashCode() ^ 1000003;
    }
}
