/*
 * Holds one SharedInstance, created when the class is first initialized.
 */
package unnamed;

public abstract class SharedInstances2 {
	public static final SharedInstance shared;

	static
	{
		shared = new SharedInstance();
	}
}
