// Stand-in for the native video frame renderer library (libapm-plugin-video-mtrender) that
// com.renvozo.video.core.MtAgroaVideoFrameRender loads in its static init: nothing to load. Its
// native methods fall to Robolectric's defaults (nothing drawn).
package com.renvozo.core.shadows;

import com.renvozo.video.core.MtAgroaVideoFrameRender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MtAgroaVideoFrameRender.class)
public class ShadowMtAgroaVideoFrameRender {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
