/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * An INNER JOIN of a From clause, completed by on().
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Join<T extends Model> {

    private final From<T> mFrom;
    private final Class<? extends Model> mTable;

    Join(From<T> from, Class<? extends Model> table) {
        mFrom = from;
        mTable = table;
    }

    public From<T> on(String on) {
        return mFrom.addJoin(mTable, " INNER JOIN " + Cache.getTableName(mTable) + " ON " + on);
    }
}
