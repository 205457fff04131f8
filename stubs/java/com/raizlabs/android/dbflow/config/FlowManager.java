// Stand-in for DBFlow's FlowManager (DBFlow is not served here): init(context) loads the app's
// com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder and answers adapter and database lookups by model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Each init closes the database files of the previous holder and builds a new one by reflection.
 * Lookups throw IllegalStateException until init has run.
 */
public class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    public static synchronized void init(Context context) {
        if (holder != null) {
            // a new Application (e.g. the next test) opens its own files
            for (BaseDatabaseDefinition definition : holder.databaseForTable.values()) definition.close();
        }
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("GeneratedDatabaseHolder not found", e);
        }
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init(context) was not called");
        return context;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        if (holder == null) throw new IllegalStateException("FlowManager.init(context) was not called");
        BaseDatabaseDefinition definition = holder.databaseForTable.get(table);
        if (definition == null) throw new IllegalArgumentException("No database holds " + table);
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static SQLiteDatabase getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }
}
