/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * Builds and runs the SQL of a Select or Delete: joins, where clauses (joined with AND) and
 * their arguments, order, limit and offset.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gathers a query's parts through chained calls and builds the SQL only when execute() runs. A
 * select maps each row into a new instance via loadFromCursor, and a delete runs through execSQL
 * and returns null. Repeated where() calls are ANDed, and their arguments are bound in call order.
 */
public final class From<T extends Model> {

    private final Class<T> mType;
    private final String[] mColumns;
    private final boolean mDelete;
    private final List<Class<?>> mTables = new ArrayList<>();
    private final StringBuilder mJoins = new StringBuilder();
    private String mWhere;
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<T> type, String[] columns, boolean delete) {
        mType = type;
        mColumns = columns;
        mDelete = delete;
        mTables.add(type);
    }

    From<T> addJoin(Class<? extends Model> table, String join) {
        mTables.add(table);
        mJoins.append(join);
        return this;
    }

    public Join<T> innerJoin(Class<? extends Model> table) {
        return new Join<>(this, table);
    }

    public From<T> where(String where) {
        mWhere = mWhere == null ? where : "(" + mWhere + ") AND (" + where + ")";
        return this;
    }

    public From<T> where(String where, Object... args) {
        where(where);
        mArguments.addAll(Arrays.asList(args));
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From<T> limit(String limit) {
        mLimit = limit;
        return this;
    }

    public From<T> offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From<T> offset(String offset) {
        mOffset = offset;
        return this;
    }

    private String table() {
        return Cache.getTableName(mType);
    }

    private String toSql() {
        StringBuilder sql = new StringBuilder();
        if (mDelete) {
            sql.append("DELETE FROM ").append(table());
        } else {
            sql.append("SELECT ").append(mColumns == null || mColumns.length == 0 ? table() + ".*" : TextUtils.join(", ", mColumns))
                    .append(" FROM ").append(table()).append(mJoins);
        }
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        if (mOffset != null) {
            sql.append(" OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    private String[] arguments() {
        String[] args = new String[mArguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = mArguments.get(i);
            args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return args;
    }

    public List<T> execute() {
        SQLiteDatabase db = Cache.openDatabase(mTables.toArray(new Class<?>[0]));
        if (mDelete) {
            db.execSQL(toSql(), arguments());
            return null;
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(toSql(), arguments())) {
            while (cursor.moveToNext()) {
                // Each row gets a new instance, whereas ActiveAndroid first looks the Id up in its
                // entity cache and reuses an instance it already holds.
                T model = mType.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /** The first row; typed by the caller, as ActiveAndroid's own executeSingle is. */
    @SuppressWarnings("unchecked")
    public <M extends Model> M executeSingle() {
        if (!mDelete) {
            limit(1);
        }
        List<T> result = execute();
        return result == null || result.isEmpty() ? null : (M) result.get(0);
    }
}
