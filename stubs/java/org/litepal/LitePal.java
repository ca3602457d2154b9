/*
 * Stand-in for LitePal (org.litepal, not served by any registry here): a small ORM over Android's
 * SQLite with just the members the app calls. Each model class gets a table named after it, with
 * a column per field (@Column sets nullable, unique and default); booleans are stored as 0/1 and
 * the row id is the column "id", which a model's own "id" field mirrors.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        if (database != null) {
            database.close();
        }
        database = null;
        tables.clear();
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), selection(conditions), selectionArgs(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, FluentQuery query) {
        String limit = query.limit == null && query.offset != null ? "-1" : query.limit;
        if (query.offset != null) {
            limit += " OFFSET " + query.offset;
        }
        List<T> list = new ArrayList<>();
        try (Cursor cursor = database(modelClass).query(quote(table(modelClass)), null, selection(query.conditions),
                selectionArgs(query.conditions), null, null, query.orderBy, limit)) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields(modelClass)) {
                    read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, model);
                }
                setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The database with the model's table in it; used by LitePalSupport. Synchronized, so a thread
     * that asks for a table another thread is still creating waits for it.
     */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (database == null) {
            // The database file name is fixed here, whereas LitePal reads the name and version
            // from litepal.xml; tables are only made with CREATE TABLE IF NOT EXISTS, so an
            // existing table never gets the schema upgrade LitePal runs when that version rises.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (tables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table(modelClass)))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(type(field));
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    sql.append(column.nullable() ? "" : " NOT NULL").append(column.unique() ? " UNIQUE" : "");
                    if (!column.defaultValue().isEmpty() || type(field).equals("TEXT")) {
                        sql.append(" DEFAULT ").append(defaultValue(field, column.defaultValue()));
                    }
                }
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    /** Column values of a model, leaving out those equal to the baseline's; used by LitePalSupport. */
    public static ContentValues values(Object model, Object baseline) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (baseline != null && Objects.equals(value, field.get(baseline))) {
                    continue;
                }
                if (value instanceof Boolean) {
                    values.put(quote(field.getName()), (Boolean) value ? 1 : 0);
                } else {
                    values.put(quote(field.getName()), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Marks a model as stored in the given row; used by LitePalSupport. */
    public static void setId(Object model, long id) {
        try {
            Field baseObjId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseObjId.setAccessible(true);
            baseObjId.setLong(model, id);
            for (Class<?> c = model.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals("id")) {
                        field.setAccessible(true);
                        if (field.getType() == long.class) {
                            field.setLong(model, id);
                        } else {
                            field.setInt(model, (int) id);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T newInstance(Class<T> modelClass) {
        try {
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    public static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** The stored fields: declared, not static or transient, and not the row id. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !field.getName().equals("id") && !type(field).isEmpty()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String type(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // A field of any other type gets no column and is never read back, whereas LitePal also
        // maps types such as java.util.Date, char and short.
        return "";
    }

    private static String defaultValue(Field field, String value) {
        if (type(field).equals("TEXT")) {
            return "'" + value.replace("'", "''") + "'";
        }
        return value.equals("true") ? "1" : value.equals("false") ? "0" : value;
    }

    private static void read(Cursor cursor, int index, Field field, Object model) {
        try {
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
            } else if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else {
                field.set(model, cursor.getFloat(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
