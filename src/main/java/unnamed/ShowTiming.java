/*
 * Lists three show-timing choices with no fields or behavior of their own.
 */
package unnamed;

public enum ShowTiming {

	IMMEDIATE,
	BOUNDARY,
	END

}
