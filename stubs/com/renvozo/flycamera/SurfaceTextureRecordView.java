// Stand-in for the preview engine's SurfaceTextureRecordView (FlyCamera): the SurfaceTexture view the
// YUV views build on, here the project's SurfaceTexturePlayView.
package com.renvozo.flycamera;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceTextureRecordView extends SurfaceTexturePlayView {

    public SurfaceTextureRecordView(Context context) {
        super(context);
    }

    public SurfaceTextureRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
