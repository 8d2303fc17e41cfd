// Stand-in for the camera SDK's gesture helper com.renvozo.library.camera.util.MTGestureDetector:
// extra gestures on the camera layout, over the platform GestureDetector.
package com.renvozo.library.camera.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MTGestureDetector {
    private final GestureDetector detector;

    public MTGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
