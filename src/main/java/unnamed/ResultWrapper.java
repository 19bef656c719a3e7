package unnamed;

/** Written from its only user, ErrorResult. */
public abstract class ResultWrapper {
    public abstract static class ErrorResultBase extends ResultWrapper {
        public abstract Throwable getError();
    }
}
