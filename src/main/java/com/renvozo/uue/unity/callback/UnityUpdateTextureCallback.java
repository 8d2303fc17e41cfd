/*
 * Receives a texture update as an EGL context, a texture ID and a pixel size.
 */
package com.renvozo.uue.unity.callback;

import android.opengl.EGLContext;

/**
 * 更新纹理的回调
 */
public interface UnityUpdateTextureCallback {
    void onUpdateTexture(EGLContext context, int textureId, int width, int height);
}
