package unnamed

class MeasureScopeHolder : Density {
    private var densityProvider: DensityProvider = EmptyDensityProvider
    private var node: ContentNode? = null
    private lateinit var scope: ContentScope
    private var releaseCallback: (() -> Unit)? = null

    /**
     * Until setDensityProvider is called, these read EmptyDensityProvider.
     */
    val constraints: Long
        get() = densityProvider.constraints
    override val density: Float
        get() = densityProvider.density.density
    override val fontScale: Float
        get() = densityProvider.density.fontScale
    val layoutDirection: LayoutDirection
        get() = densityProvider.layoutDirection

    val currentNode: ContentNode?
        get() = node

    /**
     * Creates a node that runs [content] on its scope and then applies the scope's content.
     */
    fun attachContent(content: ContentScope.() -> Unit): ContentNode = createNode {
        content()
        applyContent()
    }

    /**
     * Creates a node from [content] and keeps it as the current node.
     */
    fun createNode(content: ContentScope.() -> Unit): ContentNode = ContentNode(content).also { node = it }

    fun setDensityProvider(provider: DensityProvider) {
        densityProvider = provider
    }

    fun setScope(measureScope: ContentScope) {
        scope = measureScope
    }

    fun setNode(mapped: ContentNode) {
        node = mapped
    }

    fun setReleaseCallback(callback: () -> Unit) {
        releaseCallback = callback
    }
}
