// Stand-in for the unserved library PhotoPicker (me.iwf.photopicker): starts PhotoPickerActivity
// (declare it in the manifest) for a result holding the chosen path under "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    /** Result extra: ArrayList&lt;String&gt; holding the absolute path of the chosen picture. */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /** Every caller asks for one picture and no gifs, which is what the stand-in picker does. */
    public static class PhotoPickerBuilder {

        /** The stand-in picker returns the one picture tapped. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            return this;
        }

        /** The stand-in picker has no camera tile; taking a photo is the app's own job. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** The stand-in picker lists no .gif files. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        /** The stand-in picker has no preview screen. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), requestCode);
        }
    }
}
