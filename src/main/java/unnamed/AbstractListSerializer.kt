/*
 * Base for list-like serializers that write a collection as indexed elements and read them back
 * into a builder by position. Encoding opens the collection with its size and takes exactly that
 * many items from the iterator. Decoding passes each element through readElement, which stores it
 * at its index through the subclass's setElement.
 */
package unnamed

sealed class AbstractListSerializer<Element, Collection, Builder>(
    private val elementSerializer: KSerializer<Element>
) : BaseCollectionSerializer<Element, Collection, Builder>() {

    abstract override val descriptor: SerialDescriptor

    protected abstract fun Builder.setElement(index: Int, element: Element)

    final override fun readAll(decoder: CompositeDecoder, builder: Builder, startIndex: Int, size: Int) {
        require(size >= 0) { "Size must be known in advance when using READ_ALL" }
        for (index in 0 until size) {
            // Indices continue from startIndex, so startIndex 3 with size 2 decodes positions 3
            // and 4. A negative size means the size is unknown, and the require above rejects it.
            readElement(decoder, startIndex + index, builder, checkIndex = false)
        }
    }

    override fun serialize(encoder: Encoder, value: Collection) {
        val size = value.collectionSize()
        val desc = descriptor
        val composite = encoder.beginCollection(desc, size)
        val iterator = value.collectionIterator()
        for (index in 0 until size) {
            composite.encodeSerializableElement(descriptor, index, elementSerializer, iterator.next())
        }
        composite.endStructure(desc)
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean) {
        builder.setElement(index, decoder.decodeSerializableElement(descriptor, index, elementSerializer))
    }
}
