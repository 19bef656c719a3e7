/*
 * Turns a Joda-Time pattern string, for example "d MMM yyyy", into its DateTimeFormatter.
 */
package formatting;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** Time formatters by pattern. */
public class Formats {
    public static DateTimeFormatter pattern(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }
}
