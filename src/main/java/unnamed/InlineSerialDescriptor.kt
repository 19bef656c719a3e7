/*
 * Marks the descriptor as inline. Equality requires the same serial name, an inline other, equal
 * type parameters and the same element count. Each element must also match by serial name and
 * kind.
 */
package unnamed

internal class InlineSerialDescriptor(serialName: String, elementsCount: GeneratedSerializer) :
    SerialDescriptorBase(serialName, elementsCount, 1) {
    override val isInline: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InlineSerialDescriptor) return false

        if (serialName != other.serialName) return false
        if (!(other as SerialDescriptor).isInline) return false
        if (!typeParameters.contentEquals(other.typeParameters)) return false

        if (elementsCount != other.elementsCount) return false
        // Elements are compared one level deep only: by name and kind, not by their nested
        // elements.
        for (i in 0 until elementsCount) {
            if (this.getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
            if (this.getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }

        return true
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
