// Stand-in for the preview engine's mirror rule (FlyCamera): front camera frames are mirrored.
package unnamed;

public class FlipUtils {

    /** Whether frames of this camera come mirrored (the front camera's do). */
    public static boolean isFlipped(boolean front) {
        return front;
    }

    /** Whether a mirrored picture must be flipped back for display. */
    public static boolean shouldFlip(boolean mirrored) {
        return mirrored;
    }
}
