// Stand-in for the preview engine's SurfaceTexturePlayView10 (FlyCamera): the SurfaceTexture view the
// YUV views build on, here the project's SurfaceTexturePlayView.
package com.renvozo.flycamera;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceTexturePlayView10 extends SurfaceTexturePlayView {

    public SurfaceTexturePlayView10(Context context) {
        super(context);
    }

    public SurfaceTexturePlayView10(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
