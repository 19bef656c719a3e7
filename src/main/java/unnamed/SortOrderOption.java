/*
 * Runtime annotation holding strings (empty default) and an alphabetic flag (false default).
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SortOrderOption {

  String[] value() default {};

  boolean alphabetic() default false;
}
