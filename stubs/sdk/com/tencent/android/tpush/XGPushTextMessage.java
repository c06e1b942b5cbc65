// Stand-in for the Tencent XG push SDK's text message (com.tencent.android.tpush.XGPushTextMessage): the
// title, content and custom-content JSON of one pushed message, as XGPushBaseReceiver hands it over.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
