package utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Image files for recipe photos, kept under the app's files folder (shared through the app's
 * FileProvider, see res/xml/file_paths.xml).
 */
public final class CameraUtil {
    private CameraUtil() {
    }

    /**
     * Creates a new empty JPEG file with a unique name; null when it cannot be created.
     */
    public static File createImageFile(final Context context) {
        final File dir = new File(context.getFilesDir(), "images");
        // isDirectory comes first because mkdirs returns false for a folder that already exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            // createTempFile adds a random part after the prefix, so two calls in one millisecond
            // still get distinct files.
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }
}
