/*
 * Moves the database from version 9 to 10 by creating the Preference table, keyed by text with an
 * optional integer value, then running owb.c and el7.c in that order.
 */
package unnamed;

import android.content.Context;

public final class PreferenceMigration extends Migration {

    private final Context context;

    public PreferenceMigration(Context context) {
        super(9, 10);
        this.context = context;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.z("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
        owb.c(this.context, database);
        el7.c(this.context, database);
    }
}
