// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): the SDK entry object.
// Nothing is held per activity here, so release() has nothing to free.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void release() {
    }
}
