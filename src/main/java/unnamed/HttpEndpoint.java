package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps this annotation readable by reflection while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpEndpoint {

  /** The HTTP method that this endpoint expects, e.g., "GET", "POST", etc. */
  String method();

  /** The endpoint path. */
  String path() default "";

  /** Whether the endpoint requires a body in its request. */
  boolean hasBody() default false;
}
