package unnamed;

/**
 * An interface for getting a "null" value of a type.
 */
public interface NullValueProvider {

	/**
	 * Returns a value to use for a null value.
	 *
	 * @param type The type to get a value for.
	 * @return A value for a null value.
	 */
	Object getNullValue(ValueType type);

}
