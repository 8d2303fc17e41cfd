/*
 * Decodes an image file at a reduced size to save memory. decodeSampledFile checks for the file
 * and opens it, and decodeSampledStream reads only the bounds, reopens the file from its path,
 * picks a sample size and decodes the pixels. calculateInSampleSize rounds the raw factor from
 * computeSampleSize up to a power of two or a multiple of 8. A missing file, an IO error or an
 * OutOfMemoryError ends with null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils2 {

    /**
     * 从InputStream中解码采样降低的Bitmap
     *
     * @param input     输入流
     * @param reqWidth  需要的宽
     * @param reqHeight 需要的高
     * @param filePath  图片文件路径，用于第二次解码时重新打开输入流
     * @return 图片
     */
    public static Bitmap decodeSampledStream(InputStream input, int reqWidth, int reqHeight, String filePath) {

        // Stays null if the decode fails.
        Bitmap bitmap = null;
        // get image size
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the bounds equal to the file's pixel size.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first pass reads only width and height, but it consumes the stream, so the file must
        // be reopened by path.
        options.inJustDecodeBounds = true;
        Rect outPadding = new Rect();
        BitmapFactory.decodeStream(input, outPadding, options);
        try {
            input.close();
            input = new FileInputStream(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Width is passed as -1 and the pixel budget as reqWidth * reqHeight, an int product. For
        // a 4000x3000 image and 800x600: ceil(sqrt(12,000,000 / 480,000)) = 5, rounded up to 8,
        // decoding about 500x375.
        options.inSampleSize = calculateInSampleSize(options, -1,  reqWidth * reqHeight);

        options.inJustDecodeBounds = false;
        // Asks for purgeable pixel memory on the second pass.
        options.inPurgeable = true;
        try {
            // An OutOfMemoryError is caught and the method returns null.
            bitmap = BitmapFactory.decodeStream(input, outPadding, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    /**
     * Factors up to 8 become the next power of two (3 becomes 4, 5 becomes 8); larger ones round
     * up to a multiple of 8 (11 becomes 16, 17 becomes 24).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int initialSize = computeSampleSize(options, reqWidth, reqHeight);
        int roundedSize;
        // An initial size of 0 or 1 leaves roundedSize at 1, which means no scaling.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * reqHeight is a pixel-count budget and reqWidth a minimum side length; -1 turns either limit
     * off. lowerBound is the smallest factor that keeps the image inside the budget, and
     * upperBound is the largest factor that keeps both sides at least reqWidth.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        double w = options.outWidth;
        double h = options.outHeight;
        int initialSize = 0;
        int lowerBound;

        // With no budget, any factor from 1 up is allowed.
        if (reqHeight == -1) {
            lowerBound = 1;
        } else {
            // The area shrinks with the square of the factor, hence the square root.
            lowerBound = (int) Math.ceil(Math.sqrt(w * h / reqHeight));
        }

        int upperBound;
        // With no side limit, 128 is used as the upper bound.
        if(reqWidth == -1) {
            upperBound = 128;
        } else {
            // Both sides are divided by reqWidth, so the shorter side decides the limit.
            upperBound = (int) Math.min(Math.floor(w / reqWidth), Math.floor(h / reqWidth));
        }

        // When the bounds agree, the side limit is used if one is set, otherwise the budget's
        // minimum; with no limits at all the result is 1.
        if(upperBound >= lowerBound) {
            if(reqHeight == -1 && reqWidth == -1) {
                initialSize = 1;
            } else if(reqWidth == -1) {
                initialSize = lowerBound;
            } else {
                initialSize = upperBound;
            }
        } else {
            // When the bounds conflict, the pixel budget wins.
            initialSize = lowerBound;
        }

        return initialSize;

    }

    public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;
        // Returns null for an empty path, unmounted external storage or a missing file.
        if(isStorageFileExists(filePath)) {
            try {
                FileInputStream input = new FileInputStream(filePath);
                bitmap = decodeSampledStream(input, reqWidth, reqHeight, filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private static boolean isStorageFileExists(String filePath) {
        boolean isExists = false;
        // External storage must be mounted, even read-only, whatever directory the path points to.
        if (!TextUtils.isEmpty(filePath) && (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
            File file = new File(filePath);
            isExists = file.exists();
        }
        return isExists;
    }

}
