package camera;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Camera state for the recipe photo: whether the device has a camera, and the file the photo
 * being taken is written to.
 */
public final class CameraHelper {
    public final Context context;
    public final boolean isAvailable;
    /** The same flag, under the name ChangePhotoDialog's caller reads. */
    public final boolean hasCamera;
    public File photoFile;

    public CameraHelper(final Context context) {
        this.context = context;
        // Read once at construction. FEATURE_CAMERA_ANY is true for a front, back or external
        // camera.
        this.isAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        this.hasCamera = isAvailable;
    }
}
