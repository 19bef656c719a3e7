/*
 * Exposes three Function3 values, read through header, body and footer getters, plus a tag object.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public interface ContentSlots {
  Function3 getHeader();

  Function3 getBody();

  Function3 getFooter();

  Object getTag();
}
