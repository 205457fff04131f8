// Stand-in for DBFlow's BaseMigration (DBFlow is not served here): a Migration with empty pre/post hooks.
package com.raizlabs.android.dbflow.sql.migration;

public abstract class BaseMigration implements Migration {

    @Override
    public void onPreMigrate() {
    }

    @Override
    public void onPostMigrate() {
    }
}
