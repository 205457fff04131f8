/*
 * Runs one ALTER TABLE on the Contact table.
 */
package com.selvevik.lite.app.persistance.databases;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * Version 1 to 2: contacts gained lastUpdated, the server's change time of the contact. Rows from
 * version 1 keep it null, which counts as out of date, so the next contact sync rewrites them.
 */
public class Migration1 extends BaseMigration {

    @Override
    public void migrate(SQLiteDatabase database) {
        // ADD COLUMN gives existing rows NULL in the new column and keeps all other data. Running
        // it a second time fails, because the column already exists.
        database.execSQL("ALTER TABLE `Contact` ADD COLUMN `lastUpdated` INTEGER");
    }
}
