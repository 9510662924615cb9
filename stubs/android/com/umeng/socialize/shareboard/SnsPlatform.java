// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): one button of the share
// board (a platform, or a custom button added with ShareAction.addButton).
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    /** Label shown on the board. */
    public String mShowWord;
    /** For a custom button the keyword given to addButton; for a platform its enum name. */
    public String mKeyword;
    /** Drawable name of the icon (custom buttons only). */
    public String mIcon;
}
