/*
 * Abstract hook that builds a Task from a policy type, a config version and an exception.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public abstract class FailureTaskFactory {
    public abstract Task createTask(int policyType, long configVersion, Exception error);
}
