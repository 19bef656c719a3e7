package unnamed;

/**
 * Matches only the exact class given, so subclasses fail equals and are not skipped. Fields are
 * never skipped.
 */
public class ExactClassMatcher implements ExclusionRule {
    private Class targetClass;

    public ExactClassMatcher(Class cls) {
        this.targetClass = cls;
    }

    @Override // unnamed.ExclusionRule
    public boolean shouldSkipClass(Class cls) {
        // A null argument throws NullPointerException here.
        if (cls.equals(this.targetClass)) {
            return true;
        }
        return false;
    }

    @Override // unnamed.ExclusionRule
    public boolean shouldSkipField(FieldDescriptor msg) {
        return false;
    }
}
