package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal helpers for formatting and splitting log output.
 */
/* package */abstract class LogHelper {

  /**
   * Returns a tag safe for {@link android.util.Log}, truncating to 23 characters if needed.
   *
   * @param tag raw tag string
   * @return tag of at most 23 characters, or fallback {@code "Zendesk"} if empty
   */
  /* package */static String truncateTag(String tag) {
    if (StringUtils.isEmpty(tag)) {
      return "Zendesk";
    }
    // Example: a 30-character tag keeps only its first 23 characters.
    return (tag.length() > 23) ? tag.substring(0, 23) : tag;
  }

  /**
   * Maps a {@link android.util.Log} priority constant to its single-letter abbreviation.
   *
   * @param priority {@link android.util.Log} priority (VERBOSE=2, DEBUG=3, WARN=5, ERROR=6,
   *     ASSERT=7); any other value maps to {@code 'I'}
   * @return single-letter priority code
   */
  /* package */ static char priorityLetter(int priority) {
    switch (priority) {
      case Log.VERBOSE:
        return 'V';
      case Log.DEBUG:
        return 'D';
      case Log.WARN:
        return 'W';
      case Log.ERROR:
        return 'E';
      case Log.ASSERT:
        return 'A';
      case Log.INFO:
      default:
        return 'I';
    }
  }

  /**
   * Splits a log message into chunks.
   *
   * <ul>
   *   <li>An empty message returns a single empty entry.
   *   <li>{@code maxLength < 1}: the message is returned as a single entry unchanged.
   *   <li>{@code message.length() < maxLength}: returned as a single entry unchanged.
   *   <li>Otherwise: split into chunks, breaking at line separators or after
   *       {@code maxLength} characters.
   * </ul>
   *
   * @param message full message to split
   * @param maxLength maximum chunk size
   * @return one or more message chunks
   */
  /* package */static List<String> splitMessage(String message, int maxLength) {
    List<String> result = new ArrayList<>();
    // A non-positive maxLength disables splitting. This runs before the loop, which would never
    // advance with a zero step.
    if (maxLength < 1) {
      if (!StringUtils.isNotEmpty(message)) {
        result.add("");
      } else {
        result.add(message);
      }
      return result;
    }
    if (!StringUtils.isNotEmpty(message)) {
      result.add("");
      return result;
    }
    // A message exactly maxLength long still enters the loop and comes out as one chunk.
    if (message.length() < maxLength) {
      result.add(message);
      return result;
    }
    int messageLength = message.length();
    int index = 0;
    while (index < messageLength) {
      // Each line is split on its own, and the separator itself never appears in a chunk. Example:
      // length 8, separator at index 2, maxLength 3 gives chunks [0,2), [3,6) and [6,8).
      int newlineIndex = message.indexOf(StringUtils.NEWLINE, index);

      if (newlineIndex == -1) {
        newlineIndex = messageLength;
      }

      while (true) {
        int end = Math.min(newlineIndex, index + maxLength);
        result.add(message.substring(index, end));
        // Reaching the separator ends this line and skips one character past it. A trailing
        // separator therefore adds no empty chunk, but two adjacent separators give one.
        if (end >= newlineIndex) {
          index = end + 1;
          break;
        }
        index = end;
      }
    }
    return result;
  }
}
