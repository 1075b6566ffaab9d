/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * A row of the table named by the subclass's @Table, with its @Column fields and the Id key.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.lang.reflect.Field;

public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        SQLiteDatabase db = Cache.openDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.getColumnFields(getClass())) {
                String column = Cache.getColumnName(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Number) {
                    if (value instanceof Double || value instanceof Float) {
                        values.put(column, ((Number) value).doubleValue());
                    } else {
                        values.put(column, ((Number) value).longValue());
                    }
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else {
                    // Another Model or an enum is stored as toString() text and read back as a
                    // String; ActiveAndroid stores a related Model's Id and reads an enum back by
                    // name.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = Cache.getTableName(getClass());
        if (mId == null) {
            mId = db.insert(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            Cache.openDatabase(getClass()).delete(Cache.getTableName(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
        }
    }

    /** Fills the fields whose columns the cursor holds. */
    public final void loadFromCursor(Cursor cursor) {
        try {
            int idIndex = cursor.getColumnIndex("Id");
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                mId = cursor.getLong(idIndex);
            }
            for (Field field : Cache.getColumnFields(getClass())) {
                int index = cursor.getColumnIndex(Cache.getColumnName(field));
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                boolean isNull = cursor.isNull(index);
                if (type == int.class) {
                    field.setInt(this, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(this, cursor.getLong(index));
                } else if (type == double.class) {
                    field.setDouble(this, cursor.getDouble(index));
                } else if (type == float.class) {
                    field.setFloat(this, cursor.getFloat(index));
                } else if (type == boolean.class) {
                    field.setBoolean(this, cursor.getInt(index) != 0);
                } else if (isNull) {
                    field.set(this, null);
                } else if (type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
