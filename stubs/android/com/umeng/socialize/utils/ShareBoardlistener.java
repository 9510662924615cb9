// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): share board click callback.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    /** media is null for a custom button; snsPlatform.mKeyword then tells which one. */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
