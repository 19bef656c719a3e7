/*
 * Describes one JSON property: its Jackson JavaType, an optional name, a container, an optional
 * value converter and a required flag. All fields are final, and the with-methods return copies,
 * so an existing instance is never altered.
 */
package unnamed;

import com.fasterxml.jackson.databind.JavaType;

public final class JsonPropertyInfo
{
    /*
    /**********************************************************
    /* Public fields: no setters, assume immutable values
    /**********************************************************
     */

    public final JavaType type;

    public final NameString name;

    public final PropertyContainer container;

    public final ValueConverter converter;

    public final boolean required;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    protected JsonPropertyInfo(JavaType type, NameString name,
            PropertyContainer container, ValueConverter conv, boolean required)
    {
        this.type = type;
        this.name = name;
        this.container = container;
        converter = conv;
        this.required = required;
    }

    public static JsonPropertyInfo create(JavaType type, NamedProperty property,
            PropertyContainer container, boolean required)
    {
        // A null property, or a property whose getName returns null, gives a null name. The
        // converter always starts out null.
        String name = (property == null) ? null : property.getName();
        NameString pname = (name == null) ? null : new SimpleNameString(name);
        return new JsonPropertyInfo(type, pname, container, null, required);
    }

    public JsonPropertyInfo withRequired(boolean required) {
        // Returns this same instance when the flag already matches, so identity shows whether
        // anything changed.
        if (required == this.required) {
            return this;
        }
        return new JsonPropertyInfo(type, name, container, converter, required);
    }

    public JsonPropertyInfo withConverter(ValueConverter conv) {
        // Always builds a new instance, even when conv is the converter already held.
        return new JsonPropertyInfo(type, name, container, conv, required);
    }
}
