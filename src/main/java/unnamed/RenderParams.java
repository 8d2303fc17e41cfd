/*
 * Mutable render settings: two parameter-change references, an index and mirror/flip flags.
 * copyFrom copies them and reset returns them to null, zero and false.
 */
package unnamed;

import android.support.annotation.NonNull;

public class RenderParams {
    public CameraParams.ParamChange primary;
    public CameraParams.ParamChange secondary;
    public int index;
    public boolean mirrored;
    public boolean flipped;

    /**
     * Shallow copy: primary and secondary become references shared with that.
     */
    public void copyFrom(@NonNull RenderParams that) {
        this.primary = that.primary;
        this.secondary = that.secondary;
        this.index = that.index;
        this.mirrored = that.mirrored;
        this.flipped = that.flipped;
    }

    public void reset() {
        primary = null;
        secondary = null;
        index = 0;
        mirrored = false;
        flipped = false;
    }
}
