/*
 * Tracks one backup or restore run as a map from step type to Step, plus an overall ProgressState.
 * A run begins with startBackup or startRestore, which clear the stopped and disposed flags and
 * rebuild the map with each step enabled or disabled by the chosen type. Callers then move steps
 * along with startStep, updateStepProgress and finishStep. Readers take the active step, an
 * overall percentage and a compact code string from the same map. After dispose the map is gone,
 * so the getters fall back to 0, null or "0", and the mutators return early.
 */
package com.melvenix.fishingpoints.backup2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import unnamed.Assertions;

public final class BackupProgress {
    /**
     * Set by dispose and cleared by each start call; while set, startStep, finishStep and
     * updateStepProgress return without touching the map.
     */
    private boolean disposed;
    /**
     * Set by stop. Unlike dispose it leaves the map in place, so readers still see the last step
     * states.
     */
    private boolean stopped;
    /**
     * Keyed by Step.StepType; null before the first start call and after dispose. Iteration
     * follows HashMap order, not insertion order, and that order decides which step getActiveStep
     * finds first and the order of codes in getStepSummary.
     */
    private HashMap steps;
    private ProgressState state;
    private boolean active = true;

    /**
     * One unit of work with its own enabled flag, lifecycle flags and done/total counters. It goes
     * from not started to started to finished, and start() reopens a finished step.
     */
    public static final class Step
    {
        private final StepType type;
        private boolean enabled;
        private boolean flagged;
        private boolean started;
        private boolean finished;
        private int progressDone;
        private int progressTotal;

        public final StepType getType()
        {
            return type;
        }

        public final boolean isEnabled()
        {
            return enabled;
        }

        public final boolean isStarted()
        {
            return started;
        }

        public final boolean isFinished()
        {
            return finished;
        }

        public Step(boolean enabled, StepType type)
        {
            super();
            this.type = type;

            this.enabled = enabled;
            this.started = false;
            this.finished = false;
            this.flagged = false;
        }

        /**
         * flagStep only changes the digit that toCode emits for a running step, 1 or 0.
         */
        public final void start(boolean flagStep)
        {
            started = true;
            finished = false;
            flagged = flagStep;
        }

        public final void finish()
        {
            finished = true;
        }

        public final int getPercent()
        {
            // Integer percentage of done over total, and 0 when either is zero. For example 1 of 3
            // gives 0.333 * 100 = 33 after truncation, and 3 of 4 gives 75.
            return progressDone != 0 && progressTotal != 0? (int)((1.0F * progressDone / progressTotal) * 100.0F):0;
        }

        public final void setProgress(int done, int total)
        {
            progressDone = done;
            progressTotal = total;
        }

        /**
         * Builds the step's letter code plus one state character: X when disabled, P when
         * finished, - when not yet started, and 1 or 0 while running, depending on the flag passed
         * to start. For example an enabled DATABASE step started with false gives "db0".
         */
        public final String toCode()
        {
            String code;
            switch (type) {
                case PREPARE_DATA_FOR_BACKUP -> code = "pd";
                case DELETING_PREVIOUS_BACKUP -> code = "dp";
                case CATCH_DATA -> code = "cd";
                case PREPARING_CATCH_DATA -> code = "pcd";
                case KMZ_FILES -> code = "kf";
                case APP_SETTINGS -> code = "as";
                case DATABASE -> code = "db";
                case CATCH_PHOTOS -> code = "cp";
                case BACKUP_INFO -> code = "bi";
                default -> {
                    // Each of the nine enum values has a case, so this branch is only reached for
                    // an unlisted value; it calls Assertions.fail and then returns null.
                    Assertions.fail();
                    return null;
                }
            }

            if (enabled) {
                if (!finished)
                    if (started)
                        return code.concat(flagged ? "1" : "0");
                    else
                        return code.concat("-");
                return code.concat("P");
            } else {
                return code.concat("X");
            }
        }

        public enum StepType {
            PREPARE_DATA_FOR_BACKUP,
            DELETING_PREVIOUS_BACKUP,
            APP_SETTINGS,
            DATABASE,
            KMZ_FILES,
            PREPARING_CATCH_DATA,
            CATCH_DATA,
            CATCH_PHOTOS,
            BACKUP_INFO;

            private static final EnumEntries<StepType> entries = EnumEntriesKt.enumEntries(StepType.values());
        }
    }

    public enum ProgressState {
        NOT_READY,
        READY,
        SEARCHING,
        BACKUP,
        RESTORE;

        private static final EnumEntries<ProgressState> entries = EnumEntriesKt.enumEntries(ProgressState.values());
    }

    public final boolean isAvailable()
    {
        return !disposed;
    }

    public final int getProgressPercent()
    {
        if (steps == null)
            return 0;

        int totalProgress = 0;

        Iterator iterator = steps.values().iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null)
            {
                Step step = (Step)value;

                if (step.isEnabled() && step.isStarted())
                    totalProgress++;
            }
        }

        // Every enabled step that has been started counts as 100, finished ones included. The
        // active step's percent is added, and the sum is divided by 100 per enabled step. Example:
        // 4 enabled steps, one finished and one running at 50%, so both count as started: (2*100 +
        // 50) / (100*4) = 0.625, times 100 gives 62.
        return (int)((1.0F * (totalProgress * 100 + getActiveStepPercent()) / (100 * countEnabledSteps())) * 100F);
    }

    /**
     * Returns the first started, unfinished step in map iteration order, or null when none is
     * running or there is no map.
     */
    public final Step getActiveStep()
    {
        if (steps == null)
            return null;

        Iterator iterator = steps.values().iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null)
            {
                Step step = (Step)value;

                if (step.isStarted() && !step.isFinished())
                    return step;
            }
        }

        return null;
    }

    public final int getActiveStepPercent()
    {
        Step activeStep = getActiveStep();
        return activeStep != null?activeStep.getPercent():0;
    }

    /**
     * Denominator of getProgressPercent. Disabled steps are left out, so the parts a partial
     * backup skips are not part of the total.
     */
    public final int countEnabledSteps()
    {
        if (steps == null)
            return 0;

        int count = 0;

        Iterator iterator = steps.values().iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null)
            {
                Step step = (Step)value;

                if (step.isEnabled())
                    count++;
            }
        }

        return count;
    }

    public final String getStepSummary()
    {
        // Returns "0" when there is no map or it is empty, for example after dispose; otherwise
        // each step's toCode is joined in map iteration order. A backup run gives nine codes and a
        // restore run gives four.
        if (steps == null || steps.size() == 0)
            return "0";

        String summary = "";

        if (steps != null) {
            Iterator iterator = steps.entrySet().iterator();
            while (iterator.hasNext()) {
                Object entry = iterator.next();
                Step step = ((Map.Entry<Step.StepType, Step>) entry).getValue();
                summary += step.toCode();
            }
        }

        return summary;
    }

    public final ProgressState getState()
    {
        return state;
    }

    public final boolean isWorking()
    {
        return state == ProgressState.BACKUP || state == ProgressState.RESTORE;
    }

    public final boolean isIdle()
    {
        // Stopped or disposed counts as idle whatever the state is; stop and dispose also set
        // READY.
        return state == ProgressState.READY || stopped || disposed;
    }

    public final boolean isDisposed() {
        return disposed;
    }

    public final boolean isStopped()
    {
        return stopped;
    }

    /**
     * The type must be a key in the current map. During a restore only APP_SETTINGS, DATABASE,
     * KMZ_FILES and CATCH_PHOTOS exist, and get returns null for any other type.
     */
    public final void finishStep(Step.StepType type)
    {
        if (disposed)
            return;

        Step step = (Step)steps.get(type);
        step.finish();
    }

    public final void updateStepProgress(Step.StepType type, int done, int total)
    {
        if (disposed)
            return;

        // The counters go both to the step that is running now and to the step named by type; when
        // they are the same step it is simply set twice.
        Step step = getActiveStep();
        if (step != null)
            step.setProgress(done, total);

        step = (Step)steps.get(type);
        step.setProgress(done, total);
    }

    public final void resetState()
    {
        state = ProgressState.NOT_READY;
    }

    /**
     * The boolean becomes the step's flag, shown as the trailing 1 or 0 in its code.
     */
    public final void startStep(Step.StepType stepType, boolean enable)
    {
        if (disposed)
            return;

        Step step = (Step)steps.get(stepType);
        step.start(enable);
    }

    public final void setStateReady()
    {
        state = ProgressState.READY;
    }

    public final void setStateSearching()
    {
        state = ProgressState.SEARCHING;
    }

    /**
     * Dropping the map makes every reader return its empty value, and the disposed flag turns the
     * mutators into no-ops until the next start call.
     */
    public final void dispose()
    {
        disposed = true;
        steps = null;
        setStateReady();
    }

    /**
     * Sets only the flag and READY; the steps and their progress stay readable.
     */
    public final void stop()
    {
        stopped = true;
        setStateReady();
    }

    /**
     * Each content flag is true for ALL, for its matching *_ONLY type and, except photos, for
     * WITHOUT_PHOTOS. Preparing data, deleting the previous backup and backup info are always
     * enabled, so a DB_ONLY backup has four enabled steps out of nine.
     */
    public final void startBackup(BackupRestoreService2.BackupType backupType)
    {
        state = ProgressState.BACKUP;
        disposed = false;
        stopped = false;
        // A new map for each run, so counters and flags from an earlier run never carry over.
        steps = new HashMap();

        boolean appSettingsEnabled = backupType == BackupRestoreService2.BackupType.ALL ||
                backupType == BackupRestoreService2.BackupType.APP_SETTINGS_ONLY ||
                backupType == BackupRestoreService2.BackupType.WITHOUT_PHOTOS;
        boolean dbEnabled = backupType == BackupRestoreService2.BackupType.ALL ||
                backupType == BackupRestoreService2.BackupType.DB_ONLY ||
                backupType == BackupRestoreService2.BackupType.WITHOUT_PHOTOS;
        boolean anyCatchDataEnabled = backupType == BackupRestoreService2.BackupType.ALL ||
                backupType == BackupRestoreService2.BackupType.CATCH_DATA_ONLY ||
                backupType == BackupRestoreService2.BackupType.WITHOUT_PHOTOS;
        boolean kmzEnabled = backupType == BackupRestoreService2.BackupType.ALL ||
                backupType == BackupRestoreService2.BackupType.KMZ_FILES_ONLY ||
                backupType == BackupRestoreService2.BackupType.WITHOUT_PHOTOS;
        boolean anyPhotosEnabled = backupType == BackupRestoreService2.BackupType.ALL ||
                backupType == BackupRestoreService2.BackupType.PHOTOS_ONLY;

        steps.put(Step.StepType.PREPARE_DATA_FOR_BACKUP,
                new Step(true, Step.StepType.PREPARE_DATA_FOR_BACKUP));
        steps.put(Step.StepType.DELETING_PREVIOUS_BACKUP,
                new Step(true, Step.StepType.DELETING_PREVIOUS_BACKUP));
        // PREPARING_CATCH_DATA and CATCH_DATA are both enabled by the same flag.
        steps.put(Step.StepType.PREPARING_CATCH_DATA,
                new Step(anyCatchDataEnabled, Step.StepType.PREPARING_CATCH_DATA));
        steps.put(Step.StepType.CATCH_PHOTOS,
                new Step(anyPhotosEnabled, Step.StepType.CATCH_PHOTOS));
        steps.put(Step.StepType.DATABASE,
                new Step(dbEnabled, Step.StepType.DATABASE));
        steps.put(Step.StepType.CATCH_DATA,
                new Step(anyCatchDataEnabled, Step.StepType.CATCH_DATA));
        steps.put(Step.StepType.KMZ_FILES,
                new Step(kmzEnabled, Step.StepType.KMZ_FILES));
        steps.put(Step.StepType.APP_SETTINGS,
                new Step(appSettingsEnabled, Step.StepType.APP_SETTINGS));
        steps.put(Step.StepType.BACKUP_INFO,
                new Step(true, Step.StepType.BACKUP_INFO));
    }

    /**
     * Builds four steps only. Each is enabled by ALL, by its matching *_ONLY type or, except
     * photos, by WITHOUT_PHOTOS.
     */
    public final void startRestore(BackupRestoreService2.RestoreType restoreType)
    {
        state = ProgressState.RESTORE;
        disposed = false;
        stopped = false;
        steps = new HashMap();

        boolean appSettingsEnabled = restoreType == BackupRestoreService2.RestoreType.ALL ||
                restoreType == BackupRestoreService2.RestoreType.APP_SETTINGS_ONLY ||
                restoreType == BackupRestoreService2.RestoreType.WITHOUT_PHOTOS;
        boolean dbEnabled = restoreType == BackupRestoreService2.RestoreType.ALL ||
                restoreType == BackupRestoreService2.RestoreType.DB_ONLY ||
                restoreType == BackupRestoreService2.RestoreType.WITHOUT_PHOTOS;
        boolean kmzEnabled = restoreType == BackupRestoreService2.RestoreType.ALL ||
                restoreType == BackupRestoreService2.RestoreType.KMZ_FILES_ONLY ||
                restoreType == BackupRestoreService2.RestoreType.WITHOUT_PHOTOS;
        boolean anyPhotosEnabled = restoreType == BackupRestoreService2.RestoreType.ALL ||
                restoreType == BackupRestoreService2.RestoreType.PHOTOS_ONLY;

        steps.put(Step.StepType.APP_SETTINGS,
                new Step(appSettingsEnabled, Step.StepType.APP_SETTINGS));
        steps.put(Step.StepType.DATABASE,
                new Step(dbEnabled, Step.StepType.DATABASE));
        steps.put(Step.StepType.KMZ_FILES,
                new Step(kmzEnabled, Step.StepType.KMZ_FILES));
        steps.put(Step.StepType.CATCH_PHOTOS,
                new Step(anyPhotosEnabled, Step.StepType.CATCH_PHOTOS));
    }

    public BackupProgress(Listener listener) {
        state = ProgressState.NOT_READY;
    }

    public interface Listener {
    }
}
