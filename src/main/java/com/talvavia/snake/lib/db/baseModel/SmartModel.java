/*
 * Gives each subclass its BaseModel behaviour by reflection over its DBField fields. dbFields
 * collects those fields once per class and caches them. Every other method walks that same list,
 * so the create SQL, the ContentValues and the cursor reads all use the same columns. The primary
 * key is the first listed field that carries DBPrimaryKey. Reflection failures are rethrown as
 * IllegalStateException.
 */
package com.talvavia.snake.lib.db.baseModel;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps a model to a table by reflection: the table is named after the simple class name and has a
 * column for each field marked {@link DBField}, in this class and its superclasses. A field
 * declared again in a subclass stands for the superclass field of the same name.
 * Holds no instance fields of its own, so the models stay plain for Gson.
 */
public abstract class SmartModel extends BaseModel {

    /**
     * A field stored as a column of the model's table.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DBField {
    }

    /**
     * The field whose column is the table's primary key.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DBPrimaryKey {
    }

    /**
     * Each model class's DBField fields, filled on first use and guarded by the lock in dbFields;
     * entries are never removed.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private static List<Field> dbFields(Class<?> cls) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(cls);
            if (fields == null) {
                Map<String, Field> byName = new LinkedHashMap<>();
                // Stops at SmartModel, so fields of SmartModel and its supertypes never become
                // columns.
                for (Class<?> c = cls; c != null && c != SmartModel.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        // Static fields are skipped even when annotated, since they belong to no
                        // row.
                        if (Modifier.isStatic(field.getModifiers()) || !field.isAnnotationPresent(DBField.class)) {
                            continue;
                        }
                        // The subclass is walked first, so its field wins over a superclass field
                        // of the same name.
                        if (!byName.containsKey(field.getName())) {
                            // Done once here, so later get and set calls work on private fields.
                            field.setAccessible(true);
                            byName.put(field.getName(), field);
                        }
                    }
                }
                // The LinkedHashMap keeps the walk order: the subclass's fields come first, then
                // each superclass's in turn, and within a class the order getDeclaredFields
                // returns.
                fields = new ArrayList<>(byName.values());
                FIELDS.put(cls, fields);
            }
            return fields;
        }
    }

    /**
     * Returns null when no listed field has DBPrimaryKey; a DBPrimaryKey field without DBField is
     * not in the list, so it is not found.
     */
    private Field primaryKeyField() {
        for (Field field : dbFields(getClass())) {
            if (field.isAnnotationPresent(DBPrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Booleans map to INTEGER to match the 1 and 0 that toContentValues writes; any type not
     * listed here, including String and char, falls to TEXT.
     */
    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    @Override
    public String getTableName() {
        // Only the simple name is used, so two model classes with the same simple name in
        // different packages share one table.
        return getClass().getSimpleName();
    }

    @Override
    public String getPrimaryKeyName() {
        Field field = primaryKeyField();
        return field == null ? null : field.getName();
    }

    @Override
    public String getPrimaryKey() {
        Field field = primaryKeyField();
        if (field == null) {
            return null;
        }
        try {
            Object value = field.get(this);
            // A null key value gives null, not the text "null".
            return value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : dbFields(getClass())) {
                String name = field.getName();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    // Any other value, such as a char or an enum, is stored as its String.valueOf
                    // text, which fromCursor reads back only into String fields.
                    values.put(name, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @Override
    public BaseModel fromCursor(Cursor cursor) {
        // Advances the cursor itself, so callers call this until it returns null; the receiver
        // only supplies the class to instantiate.
        if (cursor == null || !cursor.moveToNext()) {
            return null;
        }
        SmartModel model;
        try {
            // Needs a no-argument constructor, which may be private; a class without one fails
            // with IllegalStateException.
            Constructor<? extends SmartModel> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
            for (Field field : dbFields(getClass())) {
                int index = cursor.getColumnIndex(field.getName());
                // A missing column or an SQL NULL leaves the field at the value the constructor
                // gave it.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    // Read as an int and narrowed, so a stored 300 becomes 44.
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == String.class) {
                    // Fields of other types are never set, so a value written as text for them
                    // does not come back.
                    field.set(model, cursor.getString(index));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    @Override
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        Field key = primaryKeyField();
        boolean first = true;
        for (Field field : dbFields(getClass())) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(field.getName()).append(' ').append(columnType(field.getType()));
            // Compared by identity, which holds because both fields come from the same cached
            // list.
            if (field == key) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }
}
