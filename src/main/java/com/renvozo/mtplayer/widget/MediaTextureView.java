/*
 * A TextureView that plays video through a Surface wrapped around its SurfaceTexture and supports
 * rotation by rotating and scaling the view itself. attachSurface connects the player whenever
 * both a player and a texture exist, reached from either setPlayer or onSurfaceTextureAvailable.
 * On API 16 and up a SurfaceTextureHolder keeps a texture that later attaches reuse. Its answer in
 * onSurfaceTextureDestroyed decides whether the framework frees the texture. updateSize computes
 * the view box from the video size, with width and height swapped for 90 and 270 degrees, and
 * applyRotation then corrects the scale.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import unnamed.MediaPlayerWrapper;
import unnamed.PlayerView;
import unnamed.SurfaceTextureHolder;
import unnamed.VideoSizeCalculator;

/**
 * View播放容器
 */
public class MediaTextureView extends TextureView implements TextureView.SurfaceTextureListener,PlayerView {
    private static final String TAG = MediaTextureView.class.getSimpleName();

    private MediaPlayerWrapper player;

    /**
     * Owned by this view: it is released when replaced in attachSurface or in releasePlayer.
     */
    private Surface surface;
    /**
     * The texture last handed in by the listener callbacks.
     */
    private SurfaceTexture surfaceTexture;

    private int layoutMode = 1;

    private SurfaceTextureHolder textureHolder = new SurfaceTextureHolder();

    private int videoWidth;
    private int videoHeight;
    private int windowWidth = -1;
    private int windowHeight = -1;
    /**
     * Width over height of the last computed view box; applyRotation scales by it.
     */
    private float aspectRatio = 1;

    //the view rotation will by applied by this value
    private int rotation = 0;

    public MediaTextureView(Context context) {
        super(context);
        init();
    }

    public MediaTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    @Override
    public void setPlayer(MediaPlayerWrapper player){
        // Passing the same player again is a no-op, so no new Surface is created.
        if(this.player != player) {
            this.player = player;
            // Without a texture yet, onSurfaceTextureAvailable will attach the player later.
            if (player != null && surfaceTexture != null) {
                attachSurface();
            }
            invalidate();
            requestLayout();
        }
    }


    @Override
    public void setVideoSize(final int videoWidth,final int videoHeight) {
        updateSize(videoWidth, videoHeight);
        // Reapplies the stored rotation so the scale matches the new aspect ratio.
        setVideoRotation(rotation);
    }

    @Override
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
        updateSize(videoWidth,videoHeight);
    }

    @Override
    public void setVideoRotation(int degree) {
        rotation = degree;
        // Without a video size only the degree is stored; it takes effect on the next
        // setVideoSize.
        if(videoWidth > 0 && videoHeight > 0){
            updateSize(videoWidth,videoHeight);
            applyRotation();
        }
    }

    @Override
    public void releasePlayer() {
        // Clearing the held texture makes the next attach build a fresh Surface instead of reusing
        // it.
        textureHolder.setSurfaceTexture(null);
        if(player != null){
            // The player drops the Surface before it is released.
            player.setSurface(null);
            if (surface != null) {
                surface.release();
            }
            surface = null;
        }
        player = null;
    }

    @Override
    public void setWindowSize(int windowWidth,int windowHeight){
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        updateSize(videoWidth,videoHeight);
    }

    @Override
    public boolean isSurfaceAvailable() {
        // True only once a Surface has been made for a player, not merely when a texture exists.
        return surface != null;
    }

    private void applyRotation() {
        // At 90 or 270 degrees the box is laid out for the rotated frame, and the scale undoes the
        // stretch. For example, a 1920x1080 video gives a 540x960 box with ratio 0.5625. Scaling
        // by 1.778 and 0.5625 makes it 960x540, and rotating turns that back into 540x960.
        if (Math.abs(rotation) == 90
                || Math.abs(rotation) == 270) {
            setScaleX(1 / aspectRatio);
            setScaleY(aspectRatio);
        }else{
            setScaleX(1);
            setScaleY(1);
        }
        // View rotation is clockwise, so the negated degree turns the content counterclockwise.
        setRotation(-rotation);
    }

    private void updateSize(int videoWidth,int videoHeight) {
        // The do/while(false) block only lets the guard below leave early with break.
        do {
            if (videoWidth <= 0 || videoHeight <= 0) {
                break;
            }
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;

            int tempVideoWidth = videoWidth;
            int tempVideoHeight = videoHeight;
            // Swapping the dimensions makes the calculator size the box for the frame as it will
            // look after rotation.
            if (Math.abs(rotation) == 90
                    || Math.abs(rotation) == 270) {
                tempVideoWidth = this.videoHeight;
                tempVideoHeight = this.videoWidth;
            }
            int[] vsize = VideoSizeCalculator.calculate(getContext(), layoutMode, windowWidth, windowHeight, tempVideoWidth, tempVideoHeight, -1, -1);
            aspectRatio = vsize[0]/(float)vsize[1];
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Layout params are written only when they differ; a view without params keeps its
            // size.
            if(lp != null && (vsize[0] != lp.width || vsize[1] != lp.height)){
                lp.width = vsize[0];
                lp.height = vsize[1];
                setLayoutParams(lp);
            }
        } while (false);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, "----------onSurfaceTextureAvailable "+surfaceTexture);
        this.surfaceTexture = surfaceTexture;
        attachSurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "----------onSurfaceTextureDestroyed");
        // Under TextureView's contract, returning true lets the view free the texture and false
        // means it is kept, which is what lets a held texture be reused.
        this.surfaceTexture = surfaceTexture;
        return textureHolder.onSurfaceDestroyed();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The holder is told both before and after the superclass detach, and these three calls
        // must stay in this order.
        textureHolder.onBeforeDetached();
        super.onDetachedFromWindow();
        textureHolder.onAfterDetached();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    private void attachSurface() {
        if(player != null) {
            // TextureView.setSurfaceTexture exists only from API 16, so texture reuse is limited
            // to those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textureHolder.setReleased(false);
                SurfaceTexture heldTexture = textureHolder.getSurfaceTexture();
                // A held texture is put back into the view, and the Surface made from it earlier
                // stays bound to the player.
                if (heldTexture != null) {
                    setSurfaceTexture(heldTexture);
                    return;
                } else {
                    textureHolder.setSurfaceTexture(surfaceTexture);
                }
            }

            if (surfaceTexture != null) {
                // The new Surface is given to the player before the old one is released, so the
                // player never holds a released Surface.
                Surface oldSurface = surface;
                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                if (oldSurface != null) {
                    oldSurface.release();
                }
            } else {
                // With no texture, the player is detached rather than left on an old Surface.
                player.setSurface(null);
            }
        }
    }
}
