/*
 * Exposes UI-thread timing data: slow tasks, task names, and maximum per-task and total times in
 * milliseconds.
 */
package unnamed;

import java.util.List;

public interface UiThreadMetrics {

  List getSlowTasks();

  List getTaskNames();

  Long getMaxTimePerTaskInUiThreadMillis();

  Long getTotalTimeInUiThreadMillis();
}
