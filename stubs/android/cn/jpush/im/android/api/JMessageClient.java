// Stand-in for the unserved library JMessage (cn.jpush.im.android.api): the IM service is not
// rebuilt. Login always succeeds locally, and no message arrives by itself.
//
// Test entry point: JMessageClient.postEvent(event) hands an event (e.g. a MessageEvent or a
// NotificationClickEvent) to every registered receiver, as the IM service would.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static final String TAG = "JMessageClient";
    private static final CopyOnWriteArrayList<Object> sReceivers = new CopyOnWriteArrayList<>();

    private JMessageClient() {
    }

    /** Logs in locally; the callback gets code 0 on the main thread. */
    public static void login(String userName, String password, final BasicCallback callback) {
        Log.i(TAG, "login " + userName + " (IM service stand-in)");
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success");
            }
        });
    }

    public static void logout() {
        Log.i(TAG, "logout (IM service stand-in)");
    }

    /** Marks all conversations read; the stand-in keeps no conversations. */
    public static void resetUnread() {
    }

    /** Registers an object whose public onEvent(X) methods receive the events of type X (or a subtype). */
    public static void registerEventReceiver(Object receiver) {
        sReceivers.addIfAbsent(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        sReceivers.remove(receiver);
    }

    /**
     * Test entry point: delivers event, on the calling thread, to each registered receiver's public
     * onEvent method whose single parameter accepts the event's type. Exceptions thrown by a
     * receiver are rethrown.
     */
    public static void postEvent(Object event) {
        for (Object receiver : sReceivers) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.getName().equals("onEvent") && params.length == 1 && params[0].isInstance(event)) {
                    invoke(receiver, method, event);
                }
            }
        }
    }

    private static void invoke(Object receiver, Method method, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
