// Stand-in for the maker's native GL filter libraries (libmttypes, libandroid-skia,
// libgnustl_shared, libfiltergl) that com.renvozo.core.MTFilterGLRender loads in its static init:
// nothing to load. Its native methods fall to Robolectric's defaults (nothing drawn).
package com.renvozo.core.shadows;

import com.renvozo.core.MTFilterGLRender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MTFilterGLRender.class)
public class ShadowMTFilterGLRender {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
