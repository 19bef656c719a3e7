package unnamed;

import java.util.Set;

/**
 * An object that contains entries.
 */
public interface EntrySource {

	/**
	 * Returns the entries of this source.
	 * 
	 * @return The Set of Entries.
	 */
	Set getEntries();

}
