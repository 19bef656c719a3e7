package unnamed;

import org.threeten.bp.DateTimeException;

public final class DateTimeErrors {

  public static void fail(String message, Object value) {
    // Always throws; the value is appended without a separator, e.g. "Bad value " and 5 give "Bad
    // value 5".
    String fullMessage = (new StringBuilder(message)).append(value).toString();
    throw new DateTimeException(fullMessage);
  }
}
