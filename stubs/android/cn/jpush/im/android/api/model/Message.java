// Stand-in for the unserved library JMessage (cn.jpush.im.android.api): a received IM message.
// Tests build one and hand it to the app with JMessageClient.postEvent(new MessageEvent(message)).
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

public class Message {

    private final int mId;
    private final long mCreateTime;
    private final MessageContent mContent;

    public Message(int id, long createTime, MessageContent content) {
        mId = id;
        mCreateTime = createTime;
        mContent = content;
    }

    public int getId() {
        return mId;
    }

    /** Milliseconds since the epoch. */
    public long getCreateTime() {
        return mCreateTime;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public ContentType getContentType() {
        return mContent.getContentType();
    }

    /** {"msg_id":..., "create_time":..., "content_type":..., "content":{...}} */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("msg_id", mId);
            json.put("create_time", mCreateTime);
            json.put("content_type", getContentType().name());
            json.put("content", new JSONObject(mContent.toJson()));
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
