/*
 * A SurfaceView that hands its SurfaceHolder to a MediaPlayerWrapper and resizes itself to fit the
 * video. The surface callbacks keep the holder current. setPlayer attaches the display at once if
 * a surface exists, and otherwise surfaceCreated attaches it later, so the two may happen in
 * either order. Video size, layout mode and window size changes all go through updateSize, which
 * caches the video size and recomputes the layout params. Rotation is not supported.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import unnamed.MediaPlayerWrapper;
import unnamed.PlayerView;
import unnamed.VideoSizeCalculator;

/**
 * 普通 SurfaceView 播放器View
 */
public class MediaSurfaceView extends SurfaceView implements SurfaceHolder.Callback,PlayerView {
    private static final String TAG = MediaSurfaceView.class.getSimpleName();

    /**
     * Null until setPlayer is called, and cleared again by releasePlayer.
     */
    private MediaPlayerWrapper player    ;
    /**
     * Passed unchanged to VideoSizeCalculator together with the cached sizes.
     */
    private int                layoutMode    = 1;
    /**
     * Last positive video size. Layout mode and window size changes reuse it, so they do nothing
     * until a valid size has arrived.
     */
    private int                videoWidth    ;
    private int                videoHeight  ;

    /**
     * Stays -1 until setWindowSize is called, and is passed to the calculator as it is.
     */
    private int     windowWidth = -1;
    private int     windowHeight = -1;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, which is what isSurfaceAvailable
     * reports.
     */
    private SurfaceHolder holder;

    public MediaSurfaceView(Context context) {
        super(context);
        init();
    }

    public MediaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // A SurfaceView's background is drawn in the window above the surface, so an opaque colour
        // would hide the video.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setPlayer(MediaPlayerWrapper player){
        this.player = player;
        if(player != null){
            // With no surface yet, the display is attached later in surfaceCreated.
            if(holder != null){
                player.setDisplay(holder);
            }
            player.setScreenOnWhilePlaying(true);
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        updateSize(width,height);
    }

    @Override
    public void setLayoutMode(int mode) {
        layoutMode = mode;
        // Reuses the cached video size, so nothing happens before a valid size is known.
        updateSize(videoWidth,videoHeight);
    }


    /**
     * SurfaceView 不支持旋转
     */
    @Override
    public void setVideoRotation(int degree) {
        // The degree is only logged; size and orientation are left unchanged.
        Log.e("","SurfaceView doesn't support rotation ("+degree+")!\n");
    }

    @Override
    public void releasePlayer() {
        if(player != null){
            // Detaches the display before the reference is dropped, so the player stops drawing
            // into this view's surface.
            player.setDisplay(null);
        }
        this.player = null;
    }

    @Override
    public void setWindowSize(int windowWidth,int windowHeight){
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        updateSize(videoWidth,videoHeight);
    }

    @Override
    public boolean isSurfaceAvailable() {
        return holder != null;
    }

    private void updateSize(int videoWidth , int videoHeight){
        // Zero or negative sizes are ignored completely and leave the cached size untouched.
        if(videoWidth > 0 && videoHeight > 0){
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            // The result is read as width at index 0 and height at index 1.
            int[] videoVSize = VideoSizeCalculator.calculate(getContext(),layoutMode,windowWidth,windowHeight,videoWidth,videoHeight,-1,-1);
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Layout params are written only when they differ, which avoids needless layout
            // passes. A view without params (not yet added to a parent) is not resized.
            if(lp != null && (videoVSize[0] != lp.width || videoVSize[1] != lp.height)){
                lp.width = videoVSize[0];
                lp.height = videoVSize[1];
                setLayoutParams(lp);
            }
            if(holder != null){
                // The buffer keeps the video's own pixel size while the view takes the calculated
                // size, and the compositor scales one to the other. For example, a 1920x1080
                // buffer is shown in a 960x540 view.
                holder.setFixedSize(videoWidth,videoHeight);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "---------surfaceCreated :" + " "
                + " holder : " + holder+"  --[obj]"+hashCode());
        // The holder is stored before attaching, so a later setPlayer can also use it.
        this.holder = holder;
        if(player != null && holder != null){
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "---------surfaceChanged" +
                " w=" + width + " h" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "----------surfaceDestroyed");
        // Clearing the holder and detaching the display keeps the player from drawing into a
        // destroyed surface.
        this.holder = null;
        if(player != null){
            player.setDisplay(null);
        }
    }

}
