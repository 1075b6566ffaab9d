/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * Opens the app's SQLite database, trycontroller.db.
 */
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Reads no manifest meta-data; the library takes AA_DB_NAME and AA_DB_VERSION from it.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }
}
