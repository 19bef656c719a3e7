/*
 * Gson exclusion strategy that skips every field whose type is exactly the class given at
 * construction and keeps all other fields.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class ExactClassMatcher implements ExclusionStrategy {
    private Class targetClass;

    public ExactClassMatcher(Class cls) {
        this.targetClass = cls;
    }

    @Override
    public boolean shouldSkipClass(Class cls) {
        // Uses equals, so subclasses and supertypes of the target class are not skipped.
        if (cls.equals(this.targetClass)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes msg) {
        return false;
    }
}
