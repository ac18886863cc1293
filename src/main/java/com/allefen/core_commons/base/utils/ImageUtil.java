package com.allefen.core_commons.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files for the photos the app takes.
 */
public class ImageUtil {

    /**
     * A new, empty JPEG file in the app's files directory, or null when it cannot be made.
     */
    public File createInternalFile(Context context) {
        try {
            // createTempFile puts a random part between the prefix and the suffix, so names do not
            // clash. The file stays until it is deleted.
            return File.createTempFile("photo_", ".jpg", context.getFilesDir());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap into the file as a JPEG.
     */
    public void compressAndWriteBitmap(File file, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality is 90 on a 0 to 100 scale. FileOutputStream truncates the file first, so
            // earlier content is replaced.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The file stays empty.
        }
    }
}
