package com.elnoro.guanjia.base.baseclass;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

/**
 * Runs one API call: doWorkBackground off the main thread, then exactly one of onSuccess (code 0),
 * onAPIError (other codes) or onError (an exception or no response) on the main thread. A
 * cancelled task gets no callback.
 * <p>
 * Start it with execute(context); the context is available from getContext(). The first type
 * argument is only the (unused) progress type. AsyncTask's Params is Object, not Context, because
 * most subclasses are raw and a raw execute(context) passes an Object[].
 * <p>
 * Members are kept few on purpose: task bodies call finish(), getBaseActivity(),
 * getSupportFragmentManager(), requestPermission()... unqualified and mean the enclosing screen's.
 */
public abstract class BaseAsyncTask<Progress, Result extends APIResponse>
        extends AsyncTask<Object, Progress, Result> {

    private volatile Context mContext;
    private volatile Exception mException;

    /**
     * The request, on a background thread. Returning null counts as a failure.
     */
    protected abstract Result doWorkBackground() throws Exception;

    /**
     * The response has code 0.
     */
    protected abstract void onSuccess(Result response);

    /**
     * The server answered with a non-zero code. By default its message is shown.
     */
    protected void onAPIError(Result response) {
        if (response == null) {
            return;
        }
        if (ValidateUtil.isNotEmpty(response.message)) {
            ToastUtil.toastShort(response.message);
        } else if (ValidateUtil.isNotEmpty(response.msg)) {
            ToastUtil.toastShort(response.msg);
        }
    }

    /**
     * The request failed (e may be an IllegalArgumentException wrapping the cause) or gave no
     * response (e is null). By default a network-error toast is shown.
     */
    protected void onError(@Nullable Exception e) {
        if (e != null) {
            LogUtil.e(String.valueOf(e.getMessage()));
        }
        ToastUtil.toastShort("网络异常，请稍后重试");
    }

    /**
     * The context passed to execute; null before the task ran.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    protected final Result doInBackground(Object... params) {
        if (params != null && params.length > 0) {
            mContext = (Context) params[0];
        }
        try {
            return doWorkBackground();
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (isCancelled()) {
            return;
        }
        if (mException != null) {
            onError(mException);
        } else if (result == null) {
            onError(null);
        } else if (result.isSuccess()) {
            onSuccess(result);
        } else {
            onAPIError(result);
        }
    }
}
