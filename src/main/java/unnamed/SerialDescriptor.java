/*
 * Describes a serializable type's shape: its serial name, its kind and its indexed elements.
 * Implementers must supply the element lookups. Nullability, inline status and annotations default
 * to false, false and an empty list.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public interface SerialDescriptor {
    default boolean isNullable() {
        return false;
    }

    default List getAnnotations() {
        return CollectionsKt.emptyList();
    }

    default boolean isInline() {
        return false;
    }

    int getElementIndex(String name);

    SealedBase getKind();

    int getElementsCount();

    String getElementName(int index);

    List getElementAnnotations(int index);

    SerialDescriptor getElementDescriptor(int index);

    String getSerialName();

    boolean isElementOptional(int index);
}
