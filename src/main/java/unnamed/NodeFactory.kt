package unnamed

private class NodeFactory(private val builder: Function2<Any?, Any?, Unit>) : q2a<Node>() {

    // Creates a fresh node holding the builder.
    override fun a(): Node {
        return Node(builder)

    }

    // Hands the current builder to an existing node.
    override fun b(node: Node) {
        node.applyBuilder(builder)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NodeFactory) return false

        // Equality is by builder identity, so factories wrapping distinct but equivalent lambdas
        // are unequal.
        return builder === other.builder
    }

    override fun hashCode(): Int {
        return builder.hashCode()
    }
}
