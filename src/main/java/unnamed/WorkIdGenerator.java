/*
 * Hands out ids for JobScheduler and AlarmManager work from counters stored in the WorkDatabase.
 * Each public method runs its read and update inside one database transaction, so the read and any
 * reset happen together.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkIdGenerator {

    private final WorkDatabase database;

    public WorkIdGenerator(WorkDatabase workDatabase) {
        this.database = workDatabase;
    }

    public int nextJobSchedulerId(int minimum, int maximum) {
        return this.database.runInTransaction(() -> WorkIdGenerator.nextJobSchedulerIdInTransaction(this, minimum, maximum));
    }

    public int nextAlarmManagerId() {
        return this.database.runInTransaction(() -> WorkIdGenerator.nextAlarmManagerIdInTransaction(this));
    }

    /*
     * Returns the stored id when it lies within [min, max]; otherwise stores min + 1 and returns min.
     */
    public static Integer nextJobSchedulerIdInTransaction(
            final WorkIdGenerator generator,
            int min,
            int max) {
        var nextId = IdPreferences.nextId(generator.database, "next_job_scheduler_id");

        // Example with min 0 and max 100: a stored 42 is returned as is. A stored 150 is out of
        // range, so 1 is stored and 0 is returned.
        if (!(min <= nextId && nextId <= max))
            IdPreferences.updateValue(generator.database, "next_job_scheduler_id", min + 1);
        else
            min = nextId;
        return min;
    }

    public static Integer nextAlarmManagerIdInTransaction(
            final WorkIdGenerator generator
    ) {

        // No range applies here; the value comes straight from the counter.
        return IdPreferences.nextId(generator.database, "next_alarm_manager_id");
    }
}
