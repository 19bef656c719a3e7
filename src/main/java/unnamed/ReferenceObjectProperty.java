/*
 * Bean property that resolves its value through state.findInjectableValue, passing the stored
 * reference key, itself and the bean, and writes the result into the bean through the inherited
 * member.
 */
package unnamed;

import com.fasterxml.jackson.databind.JavaType;

/**
 * Property whose value is looked up from the deserialization state by a fixed id.
 */
public class ReferenceObjectProperty extends BeanPropertyBase.Standard
{
    protected final Object referenceValue;

    public ReferenceObjectProperty(PropertyKey property, JavaType type, AnnotatedElementInfo referenceLoc,
            Object ref) {
        super(property, type, null, referenceLoc, PropertyMeta.STANDARD);
        referenceValue = ref;
    }

    public Object resolveValue(DeserializationState state, Object bean) {
        return state.findInjectableValue(referenceValue, this, bean);
    }

    public void assignValue(DeserializationState state, Object bean) {
        // Resolution runs again on each assignment, so the state is queried every time a bean is
        // populated.
        member.setValue(bean, resolveValue(state, bean));
    }
}
