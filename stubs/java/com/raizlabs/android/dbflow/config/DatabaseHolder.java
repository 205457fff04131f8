// Stand-in for DBFlow's DatabaseHolder (DBFlow is not served here): maps each model class to its database
// definition. The app's GeneratedDatabaseHolder subclass constructs the definitions in its constructor.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {

    final Map<Class<?>, BaseDatabaseDefinition> databaseForTable = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
    }
}
