// Stand-in for the unserved library Luban (top.zibin.luban): image compression. Each file larger
// than the ignoreBy size is decoded with BitmapFactory (scaled down by a power of two so its long
// side is at most 1920 px) and written as a JPEG into the app's cache directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();
        private int mIgnoreKb = 100;

        Builder(Context context) {
            mContext = context;
        }

        /** Files of at most this many KB are returned as they are. */
        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder load(String path) {
            mPaths.add(path);
            return this;
        }

        public Builder load(List<String> paths) {
            mPaths.addAll(paths);
            return this;
        }

        /**
         * Compresses on the calling thread (call it off the main thread). Returns one File per
         * loaded path, in order: the compressed copy, or the original when it is small enough or
         * cannot be decoded as an image.
         */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            for (int i = 0; i < mPaths.size(); i++) {
                result.add(compress(new File(mPaths.get(i)), i));
            }
            return result;
        }

        private File compress(File source, int index) throws IOException {
            if (!source.isFile() || source.length() <= mIgnoreKb * 1024L) return source;

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) return source;

            File target = new File(mContext.getCacheDir(), "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
