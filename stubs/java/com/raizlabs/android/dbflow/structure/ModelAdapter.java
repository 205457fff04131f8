// Stand-in for DBFlow's ModelAdapter (DBFlow is not served here). Maps a model to its table by reflection over the
// fields marked @Column or @PrimaryKey (the model class and its superclasses): the table is named after the model
// class, a column after its field. Column types: String, int, boolean (stored as 1/0) and java.util.Date (stored as
// milliseconds). A subclass only names the model: class X$Adapter extends ModelAdapter<X> {}.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ModelAdapter<T> {

    private final Class<T> modelClass;
    private final List<Field> columns = new ArrayList<>();
    private final List<Field> primaryKeys = new ArrayList<>();

    /**
     * Columns are found by reflection when the adapter is built; the library's adapters are
     * generated code that read and write each field directly.
     */
    @SuppressWarnings("unchecked")
    protected ModelAdapter() {
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                boolean key = field.isAnnotationPresent(PrimaryKey.class);
                if (Modifier.isStatic(field.getModifiers()) || (!key && !field.isAnnotationPresent(Column.class))) continue;
                field.setAccessible(true);
                columns.add(field);
                if (key) primaryKeys.add(field);
            }
        }
    }

    public String getTableName() {
        return modelClass.getSimpleName();
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `" + getTableName() + "` (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            sql.append(i > 0 ? ", `" : "`").append(field.getName()).append("` ").append(sqlType(field.getType()));
        }
        if (!primaryKeys.isEmpty()) {
            sql.append(", PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); i++) sql.append(i > 0 ? ", `" : "`").append(primaryKeys.get(i).getName()).append('`');
            sql.append(')');
        }
        return sql.append(')').toString();
    }

    public T loadFromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || (cursor.isNull(index) && field.getType().isPrimitive())) continue;
                field.set(model, cursor.isNull(index) ? null : read(cursor, index, field.getType()));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues getContentValues(T model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                Object value = toSql(field.get(model));
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof Long) values.put(name, (Long) value);
                else values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public void insert(T model) {
        db().insert(getTableName(), null, getContentValues(model));
    }

    public void update(T model) {
        db().update(getTableName(), getContentValues(model), keyClause(), keyArgs(model));
    }

    public void delete(T model) {
        db().delete(getTableName(), keyClause(), keyArgs(model));
    }

    public boolean exists(T model) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM `" + getTableName() + "` WHERE " + keyClause(), keyArgs(model))) {
            return cursor.moveToFirst();
        }
    }

    private SQLiteDatabase db() {
        return FlowManager.getWritableDatabaseForTable(modelClass);
    }

    private String keyClause() {
        StringBuilder clause = new StringBuilder();
        for (Field field : primaryKeys) clause.append(clause.length() > 0 ? " AND `" : "`").append(field.getName()).append("` = ?");
        return clause.toString();
    }

    private String[] keyArgs(T model) {
        String[] args = new String[primaryKeys.size()];
        try {
            for (int i = 0; i < args.length; i++) args[i] = toArg(primaryKeys.get(i).get(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return args;
    }

    /** The SQL form of a value: numbers as Long, booleans as 1/0, dates as milliseconds. */
    public static Object toSql(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Number) return ((Number) value).longValue();
        return value;
    }

    /** A value as a query argument (see toSql). */
    public static String toArg(Object value) {
        Object sql = toSql(value);
        return sql == null ? null : sql.toString();
    }

    /**
     * Any other field type, such as long, double or Integer, throws here when the table is
     * created; the library maps all primitive and boxed types and takes a TypeConverter for
     * others.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == boolean.class || type == Date.class) return "INTEGER";
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class) return cursor.getInt(index);
        if (type == boolean.class) return cursor.getInt(index) != 0;
        if (type == Date.class) return new Date(cursor.getLong(index));
        throw new IllegalArgumentException("Unsupported column type " + type);
    }
}
