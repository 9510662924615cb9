// Stand-in for the unserved library JMessage (cn.jpush.im.android.api): kinds of message content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text
}
