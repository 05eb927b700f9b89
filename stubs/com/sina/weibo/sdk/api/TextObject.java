// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): a share's text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
