/*
 * Builds serialization tags as paths: each element name is joined onto the current tag by the
 * subclass's joinPath, and getPath renders the whole tag stack.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

public abstract class PathAwareReader extends TaggedReader {

	@Override
	protected final String getTag(SerialDescriptor descriptor, int index) {
		return applyPrefix(readRawValue(descriptor, index));
	}

	protected String readRawValue(SerialDescriptor descriptor, int index) {
		return descriptor.getElementName(index);
	}

	protected final String applyPrefix(String descriptorToPath) {
		// With no current tag, the name is joined onto an empty string.
		String str = (String) currentTagOrNull();

		if (str == null) {
			str = "";
		}

		return joinPath(str, descriptorToPath);
	}

	protected abstract String joinPath(String str, String str1);

	// "$" for an empty tag stack, else the tags joined as "$.a.b"
	protected final String getPath() {
		if (getTagStack().isEmpty()) {
			return "$";
		}

		return CollectionsKt.joinToString(getTagStack(), ".", "$.", "", -1, "...", null);
	}
}
