package unnamed;

import com.fasterxml.jackson.databind.JavaType;

/**
 * {@link BaseTypeHandler} that can be given an optional {@link TypeIdBuilder}.
 */
public abstract class TypeWithHandler extends BaseTypeHandler
{
    /**
     * Copy constructor; keeps the handled type of the source.
     *
     * @param src Instance to copy from
     */
    protected TypeWithHandler(TypeWithHandler src)
    {
        // Takes only the handled type from src; the second argument is always false here.
        super(src.handledType, false);
    }

    /**
     * A null handler returns this unchanged; otherwise withHandler builds the instance that uses
     * h.
     */
    public TypeWithHandler withOptionalHandler(TypeIdBuilder h)
    {
        return (h == null) ? this : withHandler(h);
    }

    protected abstract TypeWithHandler withHandler(TypeIdBuilder h);

    /**
     * @param baseType Type to handle
     */
    protected TypeWithHandler(JavaType baseType) {
        super(baseType);
    }

    protected TypeWithHandler(Class raw, boolean inc) {
        super(raw, inc);
    }

    protected TypeWithHandler(Class raw) {
        super(raw);
    }

}
