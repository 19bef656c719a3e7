/*
 * Writes Boolean values as JSON, either as true/false or, through the nested variant, as the
 * numbers 0 and 1. Each serializer's create method checks the property's format override. A
 * numeric shape swaps in the numeric variant, and a non-numeric shape swaps back, so the choice
 * can be made per property. The primitive flag travels with each swap, so the target type stays
 * the same.
 */
package unnamed;

final public class BooleanSerializer
    extends ScalarSerializerBase<Boolean>
    implements ParserFactory
{
    final protected boolean primitive;
    
    public BooleanSerializer(boolean forPrimitive) {
        // The target is the primitive boolean type or the boxed Boolean class; the flag is kept so
        // any replacement serializer is built for the same one.
        super(forPrimitive ? Boolean.TYPE : Boolean.class, false);
        primitive = forPrimitive;
    }

    @Override
    public JsonSerializer<?> create(SerializerProvider prov,
            BeanProperty property) {
        // With no format override, or one whose shape is not numeric, this serializer is returned
        // unchanged.
        JsonFormat.Value format = findFormatOverrides(prov,
                property, Boolean.class);

        if (format != null) {
            JsonFormat.Shape shape = format.getShape();

            if (shape.isNumeric()) {
                return new NumericBooleanSerializer(primitive);
            }
        }

        return this;
    }

    /*
    /**********************************************************
    /* Serialization
    /**********************************************************
     */
    
    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider)
    {
        // Only Boolean.TRUE writes true; false, null or any other object writes false.
        gen.writeBoolean(Boolean.TRUE.equals(value));
    }

    @Override
    public final void serializeWithType(Object value, JsonGenerator gen,
            SerializerProvider provider, TypeIdBuilder typeSer)
    {
        gen.writeBoolean(Boolean.TRUE.equals(value));
    }

    /*
    /**********************************************************
    /* Helper class(es)
    /**********************************************************
     */

    static final class NumericBooleanSerializer
        extends ScalarSerializerBase<Boolean>
        implements ParserFactory
    {
        final protected boolean primitive;
        
        public NumericBooleanSerializer(boolean forPrimitive) {
            super(forPrimitive ? Boolean.TYPE : Boolean.class, false);
            primitive = forPrimitive;
        }

        @Override
        public JsonSerializer<?> create(SerializerProvider prov,
                BeanProperty property) {
            JsonFormat.Value format = findFormatOverrides(prov,
                    property, Boolean.class);

            if (format != null) {
                JsonFormat.Shape shape = format.getShape();

                // Any non-numeric shape, such as a string or object shape, falls back to the plain
                // true/false serializer.
                if (!shape.isNumeric()) {
                    return new BooleanSerializer(primitive);
                }
            }

            return this;
        }

        @Override
        public void serialize(Object value, JsonGenerator gen, SerializerProvider provider)
        {
            // Only Boolean.FALSE writes 0; true, null or any other object writes 1.
            gen.writeNumber(Boolean.FALSE.equals(value) ? 0 : 1);
        }

        @Override
        public final void serializeWithType(Object value, JsonGenerator gen,
            SerializerProvider provider, TypeIdBuilder typeSer)
        {
            // When type information is requested, the value is written as a JSON boolean rather
            // than a number, and typeSer is not consulted.
            gen.writeBoolean(Boolean.TRUE.equals(value));
        }
    }
}
