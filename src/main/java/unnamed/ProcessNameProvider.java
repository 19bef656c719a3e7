/*
 * Returns the current process name through a single shared instance. It throws
 * NullPointerException instead of ever returning null.
 */
package unnamed;

import android.app.Application;

import java.util.Objects;

/** Provides a wrapper for {@link Application#getProcessName()}. */
final class ProcessNameProvider {

  public static final ProcessNameProvider INSTANCE = new ProcessNameProvider();

  private ProcessNameProvider() {}

  public final String getProcessName() {
    String broadcastOutcome = Application.getProcessName();
    Objects.requireNonNull(broadcastOutcome);
    return broadcastOutcome;
  }
}
