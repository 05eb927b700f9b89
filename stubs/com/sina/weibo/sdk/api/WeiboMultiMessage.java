// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): what one
// share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
