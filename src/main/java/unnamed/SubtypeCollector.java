/*
 * Gathers the subtypes that can stand for a base class or property. It combines types registered
 * through registerSubtypes with those the introspector reports on classes and properties, and
 * follows reported subtypes recursively. It builds results in two styles. The collectSubtypes
 * methods keep one NamedType per class in a HashMap keyed by a NamedType built from the class
 * alone. The collectTypeIds methods key named entries by type name and track each visited class in
 * a set, and resolveSubtypes then adds the classes that never got a name. The registered set is
 * state shared by all four collect methods.
 */
package unnamed;

import com.fasterxml.jackson.databind.JavaType;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SubtypeCollector
    extends BaseSubtypeResolver
    implements Serializable
{

    /**
     * Null until the first registerSubtypes call; until then each collect method skips registered
     * types entirely. Insertion order is kept, so registered types are visited in the order given.
     */
    protected LinkedHashSet subtypes;

    @Override
    public Collection collectSubtypesByClass(TypeMappingConfig config, AnnotatedClassInfo prototype)
    {
        TypeIntrospector ai = config.getIntrospector();
        HashMap hashmap = new HashMap();
        LinkedHashSet linkedhashset = subtypes;
        Class class1;
        if (linkedhashset != null)
        {
            Iterator iterator = linkedhashset.iterator();
            while (iterator.hasNext())
            {
                NamedType namedtype = (NamedType)iterator.next();
                // Registered types count only if they are assignable to the prototype's raw class,
                // so types registered for unrelated hierarchies are ignored.
                if (prototype.getRawType().isAssignableFrom(namedtype.getType()))
                {
                    AnnotatedClassInfo subtypeClass = AnnotatedClassInfoResolver.resolve(config, namedtype.getType());
                    collectByType(subtypeClass, namedtype, config, ai, hashmap);
                }
            }
        }
        class1 = prototype.getRawType();
        // The prototype is visited last. If recursion from a registered type already added it,
        // this call can only give it a name it lacked. The returned list follows HashMap order,
        // which is unspecified.
        collectByType(prototype, new NamedType(class1, null), config, ai, hashmap);
        return new ArrayList(hashmap.values());
    }

    @Override
    public Collection collectSubtypesByProperty(TypeMappingConfig config, AnnotatedElementInfo property, JavaType baseType)
    {
        TypeIntrospector ai = config.getIntrospector();
        Class class1;
        if (baseType == null)
        {
            // property must be non-null when baseType is null, since its raw type then defines the
            // base class.
            class1 = property.getRawType();
        } else
        {
            class1 = baseType.q();
        }
        HashMap hashmap = new HashMap();
        LinkedHashSet linkedhashset = subtypes;
        if (linkedhashset != null)
        {
            Iterator iterator = linkedhashset.iterator();
            while (iterator.hasNext())
            {
                NamedType namedtype = (NamedType)iterator.next();
                if (class1.isAssignableFrom(namedtype.getType()))
                {
                    AnnotatedClassInfo subtypeClass = AnnotatedClassInfoResolver.resolve(config, namedtype.getType());
                    collectByType(subtypeClass, namedtype, config, ai, hashmap);
                }
            }
        }
        if (property != null)
        {
            // Subtypes listed on the property are followed without the assignability check that
            // applies to registered types.
            Collection found = ai.findSubtypes(property);
            if (found != null)
            {
                Iterator iterator = found.iterator();
                while (iterator.hasNext())
                {
                    NamedType namedtype = (NamedType)iterator.next();
                    collectByType(AnnotatedClassInfoResolver.resolve(config, namedtype.getType()), namedtype, config, ai, hashmap);
                }
            }
        }
        NamedType rootType = new NamedType(class1, null);
        AnnotatedClassInfo rootClass = AnnotatedClassInfoResolver.resolve(config, class1);
        collectByType(rootClass, rootType, config, ai, hashmap);
        return new ArrayList(hashmap.values());
    }

    @Override
    public Collection collectTypeIdsByClass(TypeMappingConfig config, AnnotatedClassInfo prototype)
    {
        Class class1 = prototype.getRawType();
        HashSet hashset = new HashSet();
        LinkedHashMap linkedhashmap = new LinkedHashMap();
        // Unlike collectSubtypesByClass, this method visits the root first, so its own reported
        // subtypes are processed before registered types.
        collectByTypeId(prototype, new NamedType(class1, null), config, hashset, linkedhashmap);
        LinkedHashSet linkedhashset = subtypes;
        if (linkedhashset != null)
        {
            for (Iterator iterator = linkedhashset.iterator(); iterator.hasNext();)
            {
                NamedType namedtype = (NamedType)iterator.next();
                if (class1.isAssignableFrom(namedtype.getType()))
                {
                    collectByTypeId(AnnotatedClassInfoResolver.resolve(config, namedtype.getType()), namedtype, config, hashset, linkedhashmap);
                }
            }

        }
        return resolveSubtypes(class1, hashset, linkedhashmap);
    }

    @Override
    public Collection collectTypeIdsByProperty(TypeMappingConfig config, AnnotatedElementInfo property, JavaType baseType)
    {
        TypeIntrospector ai = config.getIntrospector();
        // baseType must be non-null here, because there is no fallback to the property's type.
        Class class1 = baseType.q();
        HashSet hashset = new HashSet();
        LinkedHashMap linkedhashmap = new LinkedHashMap();
        NamedType namedtype = new NamedType(class1, null);
        collectByTypeId(AnnotatedClassInfoResolver.resolve(config, class1), namedtype, config, hashset, linkedhashmap);
        if (property != null)
        {
            Collection found = ai.findSubtypes(property);
            if (found != null)
            {
                Iterator iterator = found.iterator();
                while (iterator.hasNext())
                {
                    namedtype = (NamedType)iterator.next();
                    collectByTypeId(AnnotatedClassInfoResolver.resolve(config, namedtype.getType()), namedtype, config, hashset, linkedhashmap);
                }
            }
        }
        LinkedHashSet linkedhashset = subtypes;
        if (linkedhashset != null)
        {
            Iterator iterator = linkedhashset.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                namedtype = (NamedType)iterator.next();
                if (class1.isAssignableFrom(namedtype.getType()))
                {
                    collectByTypeId(AnnotatedClassInfoResolver.resolve(config, namedtype.getType()), namedtype, config, hashset, linkedhashmap);
                }
            } while (true);
        }
        return resolveSubtypes(class1, hashset, linkedhashmap);
    }

    @Override
    public void registerSubtypes(NamedType... namedTypeArr)
    {
        if (subtypes == null)
        {
            subtypes = new LinkedHashSet();
        }
        // A null array throws here, after the set has already been created.
        int i = namedTypeArr.length;
        for (int j = 0; j < i; j++)
        {
            NamedType namedtype = namedTypeArr[j];
            subtypes.add(namedtype);
        }

    }

    protected void collectByType(AnnotatedClassInfo prototype, NamedType curRet, TypeMappingConfig config, TypeIntrospector ai, HashMap collectedSubtypes)
    {
        // Without an explicit name, the introspector's type name for the class is used if it has
        // one.
        if (!curRet.hasName())
        {
            String typeName = ai.findTypeName(prototype);
            if (typeName != null)
            {
                curRet = new NamedType(curRet.getType(), typeName);
            }
        }
        NamedType beanDescRef = new NamedType(curRet.getType());
        // An existing entry ends the walk for this class. This keeps cycles, such as A listing B
        // and B listing A, from recursing forever.
        if (collectedSubtypes.containsKey(beanDescRef))
        {
            // a named entry replaces an unnamed one for the same type
            if (curRet.hasName() && !((NamedType)collectedSubtypes.get(beanDescRef)).hasName())
            {
                collectedSubtypes.put(beanDescRef, curRet);
            }
            return;
        }
        collectedSubtypes.put(beanDescRef, curRet);
        Collection found = ai.findSubtypes(prototype);
        if (found != null && !found.isEmpty())
        {
            for (Iterator iterator = found.iterator(); iterator.hasNext();)
            {
                NamedType namedtype = (NamedType)iterator.next();
                collectByType(AnnotatedClassInfoResolver.resolve(config, namedtype.getType()), namedtype, config, ai, collectedSubtypes);
            }

        }
    }

    protected void collectByTypeId(AnnotatedClassInfo prototype, NamedType curRet, TypeMappingConfig config, Set seenSubtypes, Map collectedSubtypes)
    {
        TypeIntrospector ai = config.getIntrospector();
        if (!curRet.hasName())
        {
            String s = ai.findTypeName(prototype);
            if (s != null)
            {
                curRet = new NamedType(curRet.getType(), s);
            }
        }
        // Named entries are keyed by name, so a later type with the same name replaces the earlier
        // value while keeping its position in the LinkedHashMap.
        if (curRet.hasName())
        {
            collectedSubtypes.put(curRet.getName(), curRet);
        }
        // A class's subtypes are expanded only the first time the class enters the set, which
        // stops cycles; its name is still recorded on every visit.
        if (seenSubtypes.add(curRet.getType()))
        {
            Collection found = ai.findSubtypes(prototype);
            if (found != null && !found.isEmpty())
            {
                for (Iterator iterator = found.iterator(); iterator.hasNext();)
                {
                    NamedType namedtype = (NamedType)iterator.next();
                    collectByTypeId(AnnotatedClassInfoResolver.resolve(config, namedtype.getType()), namedtype, config, seenSubtypes, collectedSubtypes);
                }

            }
        }
    }

    protected Collection resolveSubtypes(Class class1, Set seenSubtypes, Map collectedSubtypes)
    {
        // Starts from the named entries. The loop below removes their classes from the seen set,
        // leaving only classes that never received a name.
        Object obj = new ArrayList(collectedSubtypes.values());
        NamedType namedtype;
        for (Iterator iterator = collectedSubtypes.values().iterator(); iterator.hasNext(); seenSubtypes.remove(namedtype.getType()))
        {
            namedtype = (NamedType)iterator.next();
        }

        for (Iterator iterator1 = seenSubtypes.iterator(); iterator1.hasNext();)
        {
            Class class2 = (Class)iterator1.next();
            // Each remaining class is added as an unnamed NamedType, except the base class when it
            // is abstract. Example: for abstract Animal, with Dog named dog and Cat unnamed, the
            // result holds dog plus an unnamed Cat, and Animal is dropped; a concrete unnamed
            // Animal would be kept. Unnamed entries follow HashSet order.
            if (class2 != class1 || !Modifier.isAbstract(class2.getModifiers()))
            {
                ((ArrayList) (obj)).add(new NamedType(class2));
            }
        }

        return ((Collection) (obj));
    }
}
