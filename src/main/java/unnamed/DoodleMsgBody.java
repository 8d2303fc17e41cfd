/*
 * Describes a drawing as a list of strokes, each a colour and an ordered list of 2D float points,
 * plus an extension string.
 */
package unnamed;

import java.util.List;

/**
 * 涂鸦消息
 */
public class DoodleMsgBody extends MessageBody {

    /**
     * 涂鸦消息的绘画集
     */
    private List<Stroke> strokes;

    private String ext;

    @Override
    public String toString() {
        // Prints a fixed label instead of the strokes, so logs never include the drawing data.
        return "Doodle";
    }

    public String getExt() {
        return ext;
    }

    /**
     * 涂鸦扩展字段
     */
    public DoodleMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and unlike setExt it does not return
     * this.
     */
    public void setStrokes(List<Stroke> strokes) {
        this.strokes = strokes;
    }

    /**
     * 涂鸦消息的点信息
     */
    public static class Point2 {

        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * 涂鸦消息的绘画信息
     */
    public static class Stroke {
        /**
         * 画笔颜色
         */
        private String color;

        /**
         * 画笔路径结点坐标集合
         */
        private List<Point2> points;

        public List<Point2> getPoints() {
            return points;
        }

        public void setPoints(List<Point2> points) {
            this.points = points;
        }

        /**
         * Stroke has a setter for color but no getter.
         */
        public void setColor(String color) {
            this.color = color;
        }
    }
}
