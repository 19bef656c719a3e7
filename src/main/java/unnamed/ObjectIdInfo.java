/*
 * Immutable identity settings made of a property name, a scope class, a generator type, an
 * always-as-id flag and a resolver type. The constructor replaces a null resolver with
 * SimpleObjectIdResolver. withAlwaysAsId returns a new instance only when the flag actually
 * changes.
 */
package unnamed;

public class ObjectIdInfo
{
    /**
     * The shared empty instance has scope Object and no generator. Through the constructor's
     * default, its resolver is SimpleObjectIdResolver.
     */
    private final static ObjectIdInfo DEFAULT = new ObjectIdInfo(PropertyName.EMPTY, Object.class, null, false, null);

    protected final PropertyName propertyName;
    protected final Class scope;
    protected final Class generatorType;

    protected final boolean alwaysAsId;
    protected final Class resolverType;

    protected ObjectIdInfo(PropertyName pn, Class scope, Class gen, boolean always, Class resolverType)
    {
        propertyName = pn;
        this.scope = scope;
        generatorType = gen;
        alwaysAsId = always;
        if (resolverType == null) {
            resolverType = SimpleObjectIdResolver.class;
        }
        this.resolverType = resolverType;
    }

    public static ObjectIdInfo empty() { return DEFAULT; }

    public boolean isAlwaysAsId() { return alwaysAsId; }

    public Class getGeneratorType() { return generatorType; }

    public PropertyName getPropertyName() { return propertyName; }

    public Class getResolverType() { return resolverType; }
    
    public Class getScope() { return scope; }

    public ObjectIdInfo withAlwaysAsId(boolean newState)
    {
        // Callers may get the same instance back, so identity comparison cannot tell whether the
        // call changed anything.
        if (alwaysAsId == newState) {
            return this;
        }
        return new ObjectIdInfo(propertyName, scope, generatorType, newState, this.resolverType);
    }

    @Override
    public String toString() {
        // The resolver type is not part of the string.
        return "ObjectIdInfo: propName="+propertyName+", scope="+ClassUtils.nameOf(scope)
                +", generatorType="+ClassUtils.nameOf(generatorType)
                +", alwaysAsId="+alwaysAsId;
    }

    /**
     * The public constructor always sets alwaysAsId to false.
     */
    public ObjectIdInfo(PropertyName pn, Class scope, Class gen, Class resolverType)
    {
        this(pn, scope, gen, false, resolverType);
    }
}
