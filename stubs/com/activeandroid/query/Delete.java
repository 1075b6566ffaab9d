/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * DELETE of the rows of a table that match the where clauses.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table, null, true);
    }
}
