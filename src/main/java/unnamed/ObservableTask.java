/*
 * Abstract Task subclass that adds no members of its own.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public abstract class ObservableTask extends Task {
}
