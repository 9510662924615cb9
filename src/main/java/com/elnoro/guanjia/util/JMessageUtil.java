package com.elnoro.guanjia.util;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

/**
 * The signed-in user's session on the JMessage IM service, which delivers the personal messages
 * PushService listens for. The IM account is the app user's id, with the mobile number as password.
 */
public class JMessageUtil {

    /**
     * Logs the current user in; the callback gets code 0 on success. Without a stored user the
     * callback gets a non-zero code.
     */
    public static void login(BasicCallback callback) {
        LMGJUser user = LMGJUser.getLMGJUser();
        if (user == null || user.user_id == 0) {
            if (callback != null) {
                callback.gotResult(-1, "no user");
            }
            return;
        }
        JMessageClient.login(String.valueOf(user.user_id), user.mobile == null ? "" : user.mobile, callback);
    }

    public static void logout() {
        JMessageClient.logout();
    }

    /**
     * Marks every conversation as read.
     */
    public static void resetUnread() {
        JMessageClient.resetUnread();
    }
}
