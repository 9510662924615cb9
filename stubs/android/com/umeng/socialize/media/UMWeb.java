// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): a web link to share. The
// share service is not rebuilt and nothing is sent, so its content is not kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
