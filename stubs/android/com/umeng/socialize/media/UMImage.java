// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): an image to share, given
// by URL or as a Bitmap. The share service is not rebuilt and nothing is sent, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
