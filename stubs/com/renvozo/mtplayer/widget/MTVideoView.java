// Stand-in for the maker's video view (com.renvozo.mtplayer.widget.MTVideoView, from its player
// SDK): a frame holding the project's MediaTextureView, played by the project's NativeMediaPlayer.
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.MediaPlayerWrapper;
import unnamed.NativeMediaPlayer;

public class MTVideoView extends FrameLayout {
    private final NativeMediaPlayer player = new NativeMediaPlayer();
    private final MediaTextureView renderView;

    public MTVideoView(Context context) {
        this(context, null);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new MediaTextureView(context);
        addView(renderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        player.attachRenderView(renderView);
    }

    public void setVideoPath(String path) {
        player.setDataSource(path);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setOnPreparedListener(MediaPlayerWrapper.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(MediaPlayerWrapper.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayerWrapper.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    /** Starts: resumes a started player, or prepares the set path and plays it. */
    public void a() {
        player.start();
    }

    /** Pauses. */
    public void b() {
        player.pause();
    }

    /** Whether it is playing. */
    public boolean c() {
        return player.isPlaying();
    }

    /** Stops and frees the player. */
    public void d() {
        player.stop();
        player.release();
    }
}
