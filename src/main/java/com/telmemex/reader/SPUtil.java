/*
 * Reads and writes booleans in one private preferences file named reader_config. Each call fetches
 * the preferences afresh from the context it is given. putBoolean saves with apply, which updates
 * memory at once and writes the file in the background.
 */
package com.telmemex.reader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences.
 */
public class SPUtil {
    private static final String FILE_NAME = "reader_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
