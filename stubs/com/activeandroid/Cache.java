/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * Holds the application context and the open database; a Model's table is created the first
 * time the class is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Cache {

    public static final String DATABASE_NAME = "trycontroller.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private Cache() {
    }

    /**
     * A second call closes the database and forgets which tables were created; the library logs
     * that it is already initialized and changes nothing.
     */
    static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
        sCreated.clear();
    }

    public static Context getContext() {
        return sContext;
    }

    /** The open database; reopened when the file was deleted or closed since. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabase == null || !sDatabase.isOpen() || !sContext.getDatabasePath(DATABASE_NAME).exists()) {
            if (sDatabase != null && sDatabase.isOpen()) {
                sDatabase.close();
            }
            sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            sCreated.clear();
        }
        return sDatabase;
    }

    /** Opens the database and creates the table of each given model class that has none yet. */
    public static synchronized SQLiteDatabase openDatabase(Class<?>... types) {
        SQLiteDatabase db = openDatabase();
        for (Class<?> type : types) {
            if (sCreated.add(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                        .append(getTableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : getColumnFields(type)) {
                    sql.append(", ").append(getColumnName(field)).append(' ').append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return db;
    }

    public static String getTableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** SQL drops the blanks around a name, so a name written with a trailing blank is the same column. */
    static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name().trim();
    }

    /**
     * short, byte and Model reference fields get TEXT here; the library gives them INTEGER, and
     * byte[] BLOB.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
