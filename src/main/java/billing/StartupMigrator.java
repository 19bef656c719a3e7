package billing;

import android.content.Context;

import helpers.StartupChecks;

/** The purchase screen's start checks (StartupChecks) under the later screen version's names. */
public class StartupMigrator {

    private final StartupChecks checks;

    public StartupMigrator(Context context) {
        checks = new StartupChecks(context);
    }

    public void migrate() {
        checks.run();
    }
}
