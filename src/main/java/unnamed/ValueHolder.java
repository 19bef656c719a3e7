/*
 * Modifier node that holds a replaceable value. resolveSelf ignores the density and the incoming
 * parent data and returns the node itself, so whoever reads the result gets the current value
 * through getValue.
 */
package unnamed;

public final class ValueHolder extends Modifier2.Node implements ParentDataNode, ValueCarrier {

    private Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object resolveSelf(Density density, Object parentData) {
        return this;
    }

    @Override
    public Object getValue() {
        return this.value;
    }
}
