package unnamed;

import java.util.List;

/**
 * One face-expression effect of a call: the Unity FX package at {@link #getPath()}, loaded while
 * one of the face's blend shapes lies in its trigger ranges.
 */
public class FaceExpression {
    private final String name;
    private final String path;
    private final List<BlendShapeRange> ranges;

    public FaceExpression(String name, String path, List<BlendShapeRange> ranges) {
        this.name = name;
        this.path = path;
        this.ranges = ranges;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** True when a blend-shape value falls inside one of the ranges (both ends included). */
    boolean isTriggeredBy(float[] blendShapes) {
        if (ranges == null || blendShapes == null) {
            return false;
        }
        for (BlendShapeRange range : ranges) {
            int index = range.getIndex();
            if (index >= 0 && index < blendShapes.length
                    && range.getMin() <= blendShapes[index] && blendShapes[index] <= range.getMax()) {
                return true;
            }
        }
        return false;
    }
}
