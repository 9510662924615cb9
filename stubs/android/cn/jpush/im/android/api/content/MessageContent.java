// Stand-in for the unserved library JMessage (cn.jpush.im.android.api): the content of a message.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {

    public abstract ContentType getContentType();

    /** The content as a JSON object string. */
    public abstract String toJson();
}
