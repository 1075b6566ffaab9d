/*
 * Stores and reads simple app settings in the private SharedPreferences file named com.lorvavex.
 * An instance answers the first-launch question through the Context it holds, while the static
 * pair writes and reads any string key without needing an instance.
 */
package com.lorvavex.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    /**
     * True until something stores false under IsFirstTimeLaunch in the same preferences file.
     */
    public boolean isFirstTimeLaunch() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lorvavex", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public static void setPrefString(String keyPref, String data, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lorvavex", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        preferenceEditor.putString(keyPref, data);
        // commit writes synchronously before returning; its boolean success result is ignored
        // here.
        preferenceEditor.commit();
    }

    public static String getPrefString(String keyPref, String defaultValue, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lorvavex", Context.MODE_PRIVATE);
        // Yields defaultValue when keyPref was never stored.
        return sharedPreferences.getString(keyPref, defaultValue);
    }
}
