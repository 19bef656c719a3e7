/*
 * Extension helpers on ArrayList. Inside each body whose call has the same name, Kotlin resolves
 * that call to the ArrayList member, because members win over extensions.
 */
package unnamed

fun <T : Any?> ArrayList<T>.clear() {
	return clear()
}

fun <T : Any?> ArrayList<T>.orEmpty(): ArrayList<T> {
	return this
}

// Falls back to a new empty list when no list is given.
fun <T : Any?> createList(list: ArrayList<T> = ArrayList()): ArrayList<T> {
	return list.orEmpty()
}

fun <T : Any?> ArrayList<T>.size(): Int {
	return size
}

fun <T : Any?> ArrayList<T>.isEmpty(): Boolean {
	return isEmpty()
}

fun <T : Any?> ArrayList<T>.isNotEmpty(): Boolean {
	return !isEmpty()
}

fun <T : Any?> ArrayList<T>.last(): T {
	// Throws IndexOutOfBoundsException on an empty list, because the index becomes -1.
	return get(size() - 1)
}

fun <T : Any?> ArrayList<T>.get(index: Int): T {
	return get(index)
}

fun <T : Any?> ArrayList<T>.removeLast(): T {
	return removeAt(size() - 1)
}

fun <T : Any?> ArrayList<T>.add(element: T): Boolean {
	return add(element)
}

fun <T : Any?> ArrayList<T>.toArray(): Array<Any?> {
	// Copies the elements into a fresh Array<Any?> of the same size.
	val result = arrayOfNulls<Any>(size)
	for (i in indices) {
		result[i] = get(i)
	}
	return result
}
