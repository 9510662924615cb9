// Stand-in for the unserved library JMessage (cn.jpush.im.api): result callback of a JMessage call.
package cn.jpush.im.api;

public abstract class BasicCallback {

    /** responseCode 0 means success. */
    public abstract void gotResult(int responseCode, String responseMessage);
}
