package unnamed;

public interface ResultSource {
    /**
     * The only accessor, and it returns the source's Result.
     */
    Result getResult();
}
