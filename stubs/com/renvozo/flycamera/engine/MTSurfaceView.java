// Stand-in for the preview engine's preview view (FlyCamera): the SurfaceView the engine draws on.
package com.renvozo.flycamera.engine;

import android.content.Context;
import android.view.SurfaceView;

public class MTSurfaceView extends SurfaceView {

    public MTSurfaceView(Context context) {
        super(context);
    }
}
