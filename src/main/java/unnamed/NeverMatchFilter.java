/*
 * A MatchFilter whose matches always returns false. A single shared instance is handed out by a
 * factory that ignores its data source and flag.
 */
package unnamed;

public class NeverMatchFilter implements MatchFilter {
    static final NeverMatchFilter INSTANCE = new NeverMatchFilter();
    private static final MatchFilterFactory FACTORY = new NeverMatchFilterFactory();

    public static MatchFilterFactory factory() {
        return FACTORY;
    }

    @Override
    public boolean matches(Object item, MatchFilter.Options options) {
        return false;
    }

    public static class NeverMatchFilterFactory implements MatchFilterFactory {
        @Override
        public MatchFilter create(DataSource dataSource, boolean flag) {
            // Every call returns the same shared instance, whatever the arguments.
            return NeverMatchFilter.INSTANCE;
        }
    }
}
