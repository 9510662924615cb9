// Stand-in for the unserved library JMessage (cn.jpush.im.android.api): a text message with extras.
package cn.jpush.im.android.api.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * toJson() gives {"text": ..., "extras": {key: value, ...}}.
 */
public class TextContent extends MessageContent {

    private final String mText;
    private final Map<String, Object> mExtras = new LinkedHashMap<>();

    public TextContent(String text) {
        mText = text;
    }

    /** Adds an extra (a String or a number); returns this for chaining. */
    public TextContent putExtra(String key, Object value) {
        mExtras.put(key, value);
        return this;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.text;
    }

    @Override
    public String toJson() {
        try {
            JSONObject extras = new JSONObject();
            for (Map.Entry<String, Object> e : mExtras.entrySet()) {
                extras.put(e.getKey(), e.getValue());
            }
            JSONObject json = new JSONObject();
            json.put("text", mText);
            json.put("extras", extras);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
