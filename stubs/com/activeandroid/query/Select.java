/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * SELECT of all columns of the queried table, or of the named columns.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    private final String[] mColumns;

    public Select() {
        mColumns = null;
    }

    public Select(String... columns) {
        mColumns = columns;
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, mColumns, false);
    }
}
