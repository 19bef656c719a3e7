package unnamed

/**
 * Builds the node list from the reader's current group up through its parent groups.
 */
fun zce.collectNodes(): List<Any?> {
    // Returns an empty list when i() is true or x() is 0.
    if (i() || x() == 0) return listOf()
    val result: ny2 = wqc(this)
    var index = u()
    var parentKey: Any? = y()
    while (index >= 0) {
        result.f(
            D(index),
            if (H(index)) E(index) else jz2.a.a(),
            z().G(index),
            parentKey
        )
        // Each entry gets the previous index's a() as its parent; the first entry gets y().
        parentKey = a(index)
        // The walk stops once Q returns a negative index.
        index = Q(index)
    }
    return result.i()
}

/**
 * Builds the node list for the writer, walking from [startIndex] up through its parent groups.
 * [endIndex] overrides the parent group the walk continues with; [groupKey] overrides the first parent entry.
 */
fun ede.collectNodesFrom(
    groupKey: Any? = null,
    startIndex: Int = a0(),
    endIndex: Int? = null
): List<Any?> {
    if (Z() || c0() == 0) return listOf()
    val result: ny2 = lkh(this)

    val index1 = startIndex
    // endIndex wins over b0(); a negative b0() falls back to F0 of the start index.
    val index2 = when {
        endIndex != null -> endIndex
        b0() < 0 -> F0(index1)
        else -> b0()
    }

    var parentKey = groupKey ?: j0(index1)

    var currentIndex: Int
    var up = index2
    // When s0 is false for the start index, that index is skipped and the walk begins at index2,
    // with F0(index2) as the next step.
    var currentKey = if (s0(index1)) {
        currentIndex = index1
        g0(currentIndex)
    } else {
        currentIndex = up
        up = if (up >= 0) F0(up) else up
        g0(index2)
    }

    while (currentIndex >= 0) {
        result.f(
            currentKey,
            if (k0(currentIndex)) h0(currentIndex) else jz2.a.a(),
            e1(currentIndex),
            parentKey
        )
        parentKey = B(currentIndex)
        currentIndex = up
        // When up is negative, currentKey stays unchanged, but currentIndex is already negative,
        // so the loop ends.
        if (up >= 0) {
            up = F0(up)
            currentKey = g0(currentIndex)
        }
    }
    return result.i()
}

/**
 * Returns the position of the first group node or slot matching [predicate], or null.
 */
fun ade.findFirstMatch(predicate: (Any?) -> Boolean): spa? {
    val reader = C()
    try {
        var nodeGroup = 0
        while (nodeGroup < v()) {
            // Within a group, the node is tested before its slots, so a node match wins; a null
            // slot index marks a node match.
            if (reader.K(nodeGroup) && predicate(reader.M(nodeGroup))) {
                return spa(nodeGroup, null)
            }
            val numChildren = reader.V(nodeGroup)
            for (childIndex in 0 until numChildren) {
                val value = reader.C(nodeGroup, childIndex)
                if (predicate(value)) {
                    return spa(nodeGroup, childIndex)
                }
            }
            nodeGroup++
        }
    } finally {
        // Runs on early return and when predicate throws.
        reader.d()
    }
    return null
}

/**
 * Returns the index of the group whose held value refers to [target], or null.
 */
fun ade.findIndexOf(target: n03): Int? {
    val reader = C()
    try {
        return findIndexRecursive(reader, target, 0, reader.x())
    } finally {
        reader.d()
    }
}

private fun findIndexRecursive(reader: zce, target: n03, start: Int, end: Int): Int? {
    var current = start
    while (current < end) {
        // next skips past the whole extent F gives for current; nested groups are entered only
        // through the recursion below.
        val next = current + reader.F(current)
        if (
            reader.G(current)
            && reader.D(current) == 206
            && reader.E(current) == yz2.i()
        ) {
            val span = reader.C(current, 0).let {
                (it as? ivc)?.b()
            }
            // The target is compared against the tz2.a wrapped inside the first slot's ivc.
            if ((span as? tz2.a)?.a() == target) {
                return current
            }
        }

        if (reader.e(current)) {
            val result = findIndexRecursive(reader, target, current + 1, next)
            if (result != null) {
                return result
            }
        }
        current = next
    }
    return null
}

/**
 * Builds the node list from [group] up through its parent groups, with [parent] as the first parent entry.
 */
fun zce.collectNodesReversed(group: Int, parent: Any?): List<Any?> {
    val result: ny2 = wqc(this)

    var index = group
    var parentKey = parent
    var next = Q(index)
    // next and anchor are read one step ahead so each entry's parent comes from the index just
    // visited.
    var anchor = a(index)

    while (index >= 0) {
        result.f(
            D(index),
            if (H(index)) E(index) else jz2.a.a(),
            z().G(index),
            parentKey
        )

        parentKey = anchor
        index = next
        if (next >= 0) {
            anchor = a(next)
            next = Q(next)
        }
    }
    return result.i()
}
