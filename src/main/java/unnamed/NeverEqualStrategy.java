/*
 * Equality policy under which no two values, not even one object with itself, count as equivalent;
 * reset clears the state.
 */
package unnamed;

final class NeverEqualStrategy implements EqualityPolicy {
    public static final NeverEqualStrategy INSTANCE = new NeverEqualStrategy();

    private NeverEqualStrategy() {
    }

    @Override
    public boolean equivalent(Object a, Object b) {
        return false;
    }

    @Override
    public void reset(EqualityPolicy.State currentValue) {
        currentValue.clear();
    }
}
