// Stand-in for the camera SDK's picture orientation helpers (SDK internals).
package unnamed;

import android.content.Context;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PictureOrientationUtils {

    /** Pictures from the front camera are mirrored, as the preview shows them. */
    public static boolean isMirrorEnabled(Context context, boolean front) {
        return front;
    }

    /** The rotation a JPEG still needs: the one written in its EXIF, else the sensor's. */
    public static int calculateRotation(Context context, byte[] jpeg, boolean front, int sensorOrientation) {
        switch (readExifOrientation(jpeg)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            default:
                return sensorOrientation;
        }
    }

    public static int toExifOrientation(int rotation, boolean mirror) {
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                return mirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return mirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return mirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return mirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** The EXIF orientation of a JPEG, or ORIENTATION_UNDEFINED. */
    public static int readExifOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
}
