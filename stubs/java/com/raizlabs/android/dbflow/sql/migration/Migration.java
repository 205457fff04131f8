// Stand-in for DBFlow's Migration (DBFlow is not served here): run on upgrade for the version it is listed under.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

    void onPreMigrate();

    void migrate(SQLiteDatabase database);

    void onPostMigrate();
}
