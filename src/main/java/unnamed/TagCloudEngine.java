package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Places the tags of a TagCloudView on a sphere and turns it. Rotations are in degrees per
 * update; an update below 0.04 degrees on both axes leaves the tags where they are. After each
 * update the tags are ordered back to front, so the nearest is added (and drawn) last.
 */
public class TagCloudEngine {

    private final List<TagItem> tags = new ArrayList<>();
    private int radius;
    private float[] lightColor = new float[]{1f, 1f, 1f, 1f};
    private float[] darkColor = new float[]{0f, 0f, 0f, 1f};
    private float rotationX;
    private float rotationY;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setLightColor(float[] rgba) {
        lightColor = rgba;
    }

    public void setDarkColor(float[] rgba) {
        darkColor = rgba;
    }

    public void setRotationX(float degrees) {
        rotationX = degrees;
    }

    public void setRotationY(float degrees) {
        rotationY = degrees;
    }

    public void clear() {
        tags.clear();
    }

    public void add(TagItem tag) {
        tags.add(tag);
    }

    public TagItem get(int index) {
        return tags.get(index);
    }

    public List<TagItem> getTagList() {
        return tags;
    }

    /**
     * Puts every tag on the sphere, spread evenly (a spiral from pole to pole) or at random, and
     * colours it by its weight: the most weighted gets the dark colour, the least the light one.
     */
    public void build(boolean even) {
        int count = tags.size();
        int minWeight = Integer.MAX_VALUE;
        int maxWeight = Integer.MIN_VALUE;
        for (TagItem tag : tags) {
            minWeight = Math.min(minWeight, tag.getWeight());
            maxWeight = Math.max(maxWeight, tag.getWeight());
        }
        for (int i = 0; i < count; i++) {
            TagItem tag = tags.get(i);
            double phi;
            double theta;
            if (even) {
                phi = Math.acos(-1.0 + (2.0 * (i + 1) - 1.0) / count);
                theta = Math.sqrt(count * Math.PI) * phi;
            } else {
                phi = Math.random() * Math.PI;
                theta = Math.random() * 2 * Math.PI;
            }
            tag.setSpherePoint((float) (radius * Math.cos(theta) * Math.sin(phi)),
                    (float) (radius * Math.sin(theta) * Math.sin(phi)),
                    (float) (radius * Math.cos(phi)));
            float share = maxWeight == minWeight ? 1f
                    : (tag.getWeight() - minWeight) / (float) (maxWeight - minWeight);
            float[] rgba = new float[4];
            for (int c = 0; c < 4; c++) {
                rgba[c] = share * darkColor[c] + (1 - share) * lightColor[c];
            }
            tag.setColorComponents(rgba);
        }
        project();
    }

    /**
     * Turns the sphere by the current rotations and projects the tags onto the screen.
     */
    public void update() {
        if (Math.abs(rotationX) <= 0.04f && Math.abs(rotationY) <= 0.04f) {
            return;
        }
        double sinX = Math.sin(Math.toRadians(rotationX));
        double cosX = Math.cos(Math.toRadians(rotationX));
        double sinY = Math.sin(Math.toRadians(rotationY));
        double cosY = Math.cos(Math.toRadians(rotationY));
        for (TagItem tag : tags) {
            double x = tag.getSphereX();
            double y = tag.getSphereY() * cosX - tag.getSphereZ() * sinX;
            double z = tag.getSphereY() * sinX + tag.getSphereZ() * cosX;
            tag.setSpherePoint((float) (x * cosY + z * sinY), (float) y,
                    (float) (-x * sinY + z * cosY));
        }
        project();
    }

    /** Perspective: a tag at the back (z = radius) shows at 2/3 of its size, one at the front at twice it. */
    private void project() {
        float diameter = 2f * Math.max(radius, 1);
        for (TagItem tag : tags) {
            float scale = diameter / (diameter + tag.getSphereZ());
            tag.setScreenPoint(tag.getSphereX() * scale, tag.getSphereY() * scale);
            tag.setScale(scale);
        }
        Collections.sort(tags, new Comparator<TagItem>() {
            @Override
            public int compare(TagItem a, TagItem b) {
                return Float.compare(a.getScale(), b.getScale());
            }
        });
    }
}
