/*
 * Serializes the wrapped object by handing it to its own serialize when it is JsonSerializable,
 * and otherwise to the provider's default null or value serializer. Equality and hashing follow
 * the wrapped value, with null equal only to null.
 */
package unnamed;

/**
 * Value node that wraps an arbitrary embedded object.
 */
public class EmbeddedObjectValue
    extends ValueBase
{
    protected final Object value;

    public EmbeddedObjectValue(Object v) { value = v; }
    
    @Override
    public JsonToken asToken() { return JsonToken.VALUE_EMBEDDED_OBJECT; }

    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider)
    {
        if (value == null) {
            provider.defaultSerializeNull(g);
        } else if (value instanceof JsonSerializable) {
            ((JsonSerializable) value).serialize(g, provider);
        } else {
            provider.defaultSerializeValue(value, g);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        
       // A subclass instance also passes this check, so equality depends only on the wrapped
       // values.
       if (o instanceof EmbeddedObjectValue) {
           return valueEquals((EmbeddedObjectValue) o);
       }
       return false;
    }
    
    @Override
    public int hashCode() 
    {
        // A hash of 0 for null matches valueEquals treating two nulls as equal.
        return (value == null) ? 0 : value.hashCode();
    }
    
    @Override
    public String asText()
    {
        // A null value gives the four-letter text "null", not a Java null.
        if (value == null) return "null";
        return value.toString();
    }

    /**
     * Returns the wrapped value itself when it is a byte array.
     */
    @Override
    public byte[] binaryValue()
    {
        if (value instanceof byte[]) return (byte[]) value;
        return super.binaryValue();
    }

    @Override
    public JsonNodeType getNodeType() {
        return JsonNodeType.POJO;
    }
    protected boolean valueEquals(EmbeddedObjectValue other)
    {
        if (value == null) {
            return (other.value == null);
        }
        return value.equals(other.value);
    }

    public Object getValue()
    {
        return value;
    }
}
