package unnamed;

import android.graphics.SurfaceTexture;

/**
 * Keeps a TextureView's SurfaceTexture while the player still draws into it, so a view that is
 * detached and attached again shows the same picture without a new surface.
 */
public class SurfaceTextureHolder {
    private SurfaceTexture surfaceTexture;
    private boolean released;

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** Released: the held texture is freed once its view is detached. */
    public void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * The TextureView's question whether it may free its texture: only when none is held.
     */
    public boolean onSurfaceDestroyed() {
        return surfaceTexture == null;
    }

    public void onBeforeDetached() {
    }

    public void onAfterDetached() {
        if (released && surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
