/*
 * Returns the absolute path of the primary external storage directory as Environment reports it.
 */
package com.telmemex.reader;

import android.os.Environment;

/**
 * External storage paths.
 */
public class SDCardUtils {
    public static String getExternalSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
