package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size a video view takes for a video in a window.
 */
public class VideoSizeCalculator {

    /**
     * layoutMode 0 keeps the video's size, 1 fits it inside the window, 2 fills the window
     * (cropping), 3 stretches it to the window; both fit and fill keep the aspect ratio. A window
     * size of -1 means the screen's. sarNum/sarDen (the sample aspect ratio, -1 for none) widen
     * the video. Returns {width, height}.
     */
    public static int[] calculate(Context context, int layoutMode, int windowWidth, int windowHeight,
                                  int videoWidth, int videoHeight, int sarNum, int sarDen) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int winW = windowWidth > 0 ? windowWidth : metrics.widthPixels;
        int winH = windowHeight > 0 ? windowHeight : metrics.heightPixels;
        float width = videoWidth;
        if (sarNum > 0 && sarDen > 0) {
            width = width * sarNum / sarDen;
        }
        float height = videoHeight;
        if (width <= 0 || height <= 0) {
            return new int[]{winW, winH};
        }
        switch (layoutMode) {
            case 0:
                return new int[]{Math.round(width), Math.round(height)};
            case 3:
                return new int[]{winW, winH};
            default:
                float scaleW = winW / width;
                float scaleH = winH / height;
                float scale = layoutMode == 2 ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
                return new int[]{Math.round(width * scale), Math.round(height * scale)};
        }
    }
}
