// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
