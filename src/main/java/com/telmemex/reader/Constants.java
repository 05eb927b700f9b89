package com.telmemex.reader;

/**
 * Process-wide flags shared between the activities and the method-channel plugin.
 */
public class Constants {
    public static boolean isPush = false;
    public static final String IS_FIRST = "isFirst";
    /**
     * Set in MainActivity.onCreate from the IS_FIRST preference before that preference is cleared,
     * and by EmptyActivity when it runs first.
     */
    public static boolean isNew;
}
