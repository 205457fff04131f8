/*
 * One generic lookup by column, used by the entity classes.
 */
package com.selvevik.lite.app.persistance;

import com.raizlabs.android.dbflow.sql.language.Select;

/**
 * Small query helpers over the DBFlow tables.
 */
public class SimpleCrudHelper {

    /**
     * The first row whose column holds value, or null. column is a column name of the model,
     * never user input; value is bound as a parameter.
     */
    public static <T> T getByColumn(Class<T> modelClass, String column, Object value) {
        // Backticks quote the column name, so the SQL stays valid for names that are SQL keywords.
        return new Select().from(modelClass).where("`" + column + "` = ?", value).querySingle();
    }
}
