package unnamed;

/**
 * A view a player draws into (MediaTextureView, MediaSurfaceView).
 */
public interface PlayerView {
    void setPlayer(MediaPlayerWrapper player);

    void setVideoSize(int videoWidth, int videoHeight);

    /** 0 the video's own size, 1 fit inside the window, 2 fill the window, 3 stretch. */
    void setLayoutMode(int mode);

    void setVideoRotation(int degree);

    void releasePlayer();

    void setWindowSize(int windowWidth, int windowHeight);

    boolean isSurfaceAvailable();
}
