// Stand-in for the unserved library JPush (cn.jpush.android.api): the push service is not rebuilt,
// so nothing is registered with a server. The broadcast names below are those the app listens for;
// tests can use them to hand notifications to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra holding the notification's JSON payload. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    /** Only logs the alias: there is no push server to register it with (sequence is unused). */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "alias " + alias + " not registered (push service stand-in)");
    }
}
