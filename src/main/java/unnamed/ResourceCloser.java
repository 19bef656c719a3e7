/*
 * Two helpers that close the given ValueSource and return null; their bodies are identical.
 */
package unnamed;

public abstract class ResourceCloser {
    public static final Object closeSource(ValueSource source) {
        source.close();
        return null;
    }

    public static final Object closeTarget(ValueSource source) {
        source.close();
        return null;
    }
}
