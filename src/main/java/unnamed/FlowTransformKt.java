/*
 * Wraps a three-argument function in a ModifierNodeElement and chains it onto the modifier.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public abstract class FlowTransformKt {
    public static final Modifier2 wrapWithFunction(Modifier2 modifier, Function3 transformFn) {
        return modifier.then(new ModifierNodeElement(transformFn));
    }
}
