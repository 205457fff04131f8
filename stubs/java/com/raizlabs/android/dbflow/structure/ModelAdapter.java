// Stand-in for DBFlow's ModelAdapter (DBFlow is not served here). Maps a model to its table by reflection over the
// fields marked @Column or @PrimaryKey (the model class and its superclasses): the table is named after the model
// class, a column after its field. Column types: primitives and their boxes, String, byte[], java.util.Date (stored
// as milliseconds) and enums (stored by name). A subclass only names the model: class X$Adapter extends ModelAdapter<X> {}.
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
    private Field autoIncrement;

    @SuppressWarnings("unchecked")
    protected ModelAdapter() {
        modelClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (Modifier.isStatic(field.getModifiers()) || (key == null && !field.isAnnotationPresent(Column.class))) continue;
                field.setAccessible(true);
                columns.add(field);
                if (key != null) {
                    primaryKeys.add(field);
                    if (key.autoincrement()) autoIncrement = field;
                }
            }
        }
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    public String getTableName() {
        return modelClass.getSimpleName();
    }

    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column == null || column.name().isEmpty() ? field.getName() : column.name();
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `" + getTableName() + "` (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            sql.append(i > 0 ? ", `" : "`").append(getColumnName(field)).append("` ").append(sqlType(field.getType()));
            if (field == autoIncrement) sql.append(" PRIMARY KEY AUTOINCREMENT");
        }
        if (autoIncrement == null && !primaryKeys.isEmpty()) {
            sql.append(", PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); i++) sql.append(i > 0 ? ", `" : "`").append(getColumnName(primaryKeys.get(i))).append('`');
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
                int index = cursor.getColumnIndex(getColumnName(field));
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
                String name = getColumnName(field);
                if (field == autoIncrement && (value == null || ((Number) value).longValue() == 0)) continue;
                if (value == null) values.putNull(name);
                else if (value instanceof Long) values.put(name, (Long) value);
                else if (value instanceof Double) values.put(name, (Double) value);
                else if (value instanceof byte[]) values.put(name, (byte[]) value);
                else values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public void insert(T model) {
        long rowId = db().insert(getTableName(), null, getContentValues(model));
        if (autoIncrement != null && rowId != -1) {
            try {
                Class<?> type = autoIncrement.getType();
                autoIncrement.set(model, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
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
        for (Field field : primaryKeys) clause.append(clause.length() > 0 ? " AND `" : "`").append(getColumnName(field)).append("` = ?");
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

    /** The SQL form of a value: numbers as Long/Double, booleans as 1/0, dates as milliseconds, enums by name. */
    public static Object toSql(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character) return value.toString();
        return value;
    }

    /** A value as a query argument (see toSql). */
    public static String toArg(Object value) {
        Object sql = toSql(value);
        return sql == null ? null : sql.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        if (type == String.class || type == char.class || type == Character.class || type.isEnum()) return "TEXT";
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Date.class) return "INTEGER";
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == char.class || type == Character.class) return cursor.getString(index).charAt(0);
        if (type == byte[].class) return cursor.getBlob(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        throw new IllegalArgumentException("Unsupported column type " + type);
    }
}
