/*
 * Holds a value with its name, source and scope, and on transform keeps itself when the predicate
 * accepts the value.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

final class ConditionalState extends LabeledValue {
    private final Object value;
    private final String name;
    private final StateSource source;
    private final StateScope scope;

    public ConditionalState(final Object value, final String name, final StateSource source, final StateScope scope) {
        super();
        this.value = value;
        this.name = name;
        this.source = source;
        this.scope = scope;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public LabeledValue transform(final String condition, final Function1 predicate) {
        // When the predicate rejects the value, the result is a ConditionalFalseState with the
        // failed condition, and it receives scope before source. A predicate must return a
        // Boolean, because a null result fails on unboxing.
        return ((Boolean) predicate.invoke(value)).booleanValue() ? (LabeledValue) this :
                new ConditionalFalseState(value, this.name, condition, scope, source);
    }
}
