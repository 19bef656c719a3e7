/*
 * Turns a configured type-id placement into a TypeIdDefinition for a value and its JSON token
 * shape. createTypeIdentifier maps getIdType onto an inclusion style. The two other factory
 * methods build on it and add either an id or a target class. Subclasses supply the id type and
 * property name, and they implement the serialization, deserialization and defaultImpl hooks.
 */
package unnamed;

public abstract class TypeIdBuilder {

    public TypeIdDefinition createTypeIdentifier(Object pojo, JsonToken valueShape)
    {
        TypeIdDefinition typeIdDef= new TypeIdDefinition(pojo, valueShape);
        // Map the configured id placement onto the inclusion style of the definition
        switch (this.getIdType()) {
            // Only the three property-based kinds copy getPropertyName into inclusionName. The two
            // wrapper kinds leave it unset.
            case EXISTING_PROPERTY:
                typeIdDef.include = TypeIdDefinition.Inclusion.PAYLOAD_PROPERTY;
                typeIdDef.inclusionName = this.getPropertyName();
                break;
            case EXTERNAL_PROPERTY:
                typeIdDef.include = TypeIdDefinition.Inclusion.PARENT_PROPERTY;
                typeIdDef.inclusionName = this.getPropertyName();
                break;
            case PROPERTY:
                typeIdDef.include = TypeIdDefinition.Inclusion.METADATA_PROPERTY;
                typeIdDef.inclusionName = this.getPropertyName();
                break;
            case WRAPPER_ARRAY:
                typeIdDef.include = TypeIdDefinition.Inclusion.WRAPPER_ARRAY;
                break;
            case WRAPPER_OBJECT:
                typeIdDef.include = TypeIdDefinition.Inclusion.WRAPPER_OBJECT;
                break;
            default:
                InternalErrors.throwInternal();
        }
        return typeIdDef;
    }
    
    public TypeIdDefinition createTypeIdWithId(Object pojo, JsonToken valueShape, Object id)
    {
        // The id is assigned after the inclusion style is mapped, and it holds whatever the caller
        // passed, including null.
        TypeIdDefinition typeIdDef = createTypeIdentifier(pojo, valueShape);
        typeIdDef.id = id;
        return typeIdDef;
    }
    
    public TypeIdDefinition createTypeIdForClass(Object pojo, Class<?> type, JsonToken valueShape)
    {
        TypeIdDefinition typeIdDef = createTypeIdentifier(pojo, valueShape);
        typeIdDef.forClass = type;
        return typeIdDef;
    }

    public abstract TypeIdDefinition forSerialization(JsonGenerator g, TypeIdDefinition typeId);
    
    public abstract TypeIdDefinition forDeserialization(JsonGenerator g, TypeIdDefinition typeId);

    public abstract TypeIdBuilder withDefaultImpl(TypedProperty defaultImpl);

    public abstract String getPropertyName();

    public abstract TypeInfoSettings.IdInclusion getIdType();
}
