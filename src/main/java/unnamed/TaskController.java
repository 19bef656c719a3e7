/*
 * Abstract contract for an object that exposes a Play services Task, can be cleared, and can bind
 * a ResultCallback.
 */
package unnamed;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.Task;

public abstract class TaskController {
	public abstract Task getTask();

	public abstract void clear();

	public abstract void bind(ResultCallback callback);
}
