/*
 * Wraps a KType, passing nullability, classifier, arguments and hash code through to it, but with
 * its own equality.
 */
package unnamed

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

@OptIn(ExperimentalStdlibApi::class)
internal class KTypeWrapper(private val type: KType) : KType {

    override val isMarkedNullable: Boolean
        get() = type.isMarkedNullable

    override val classifier: KClassifier?
        get() = type.classifier

    /**
     * Equal only to another KTypeWrapper whose type is equal and whose classifier is a KClass with
     * the same Java class; a plain KType, or a type whose classifier is a type parameter, never
     * matches.
     */
    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (type != (other as? KTypeWrapper)?.type)
            return false

        val jvmErasure = classifier as? KClass<*> ?: return false
        return when (val otherJvmErasure = (other as? KType)?.classifier as? KClass<*>) {
            null -> false
            else -> jvmErasure.java == otherJvmErasure.java
        }
    }

    override val arguments: List<KTypeProjection>
        get() = type.arguments

    override fun hashCode() = type.hashCode()

    override fun toString() = "KTypeWrapper: $type"
}
