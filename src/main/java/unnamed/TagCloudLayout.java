/*
 * Places tag views on an elliptical spiral around a point in the upper middle of the area, like a
 * word cloud. layoutItems sorts the tags, and placeView then walks each one outward along the
 * spiral until it finds a spot inside the area that overlaps nothing already placed. Placed views
 * are indexed in eight horizontal row buckets, so collision checks scan only the rows a candidate
 * spans. Normal text tags are then faded and shrunk by their distance from the centre. radius,
 * angle, padding and the buckets are shared across placeView calls, and clearRows empties the
 * buckets at the end of each pass.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TagCloudLayout extends BaseLayout {

    /**
     * Margin kept around a candidate in collision tests: padding px on each side horizontally and
     * 4×padding vertically; placeView sets it to 0 when the first priority-0 tag is placed.
     */
    private int padding = 4;
    private int rowHeight;
    /**
     * Eight buckets of placed views, one per eighth of the area height; they are created in the
     * constructor and afterwards only cleared.
     */
    private List<List<View>> rows = new ArrayList<>(8);
    private int areaLeft;
    private int areaTop;
    private int areaWidth;
    private int areaHeight;
    private int centerX;
    private int centerY;
    /**
     * 螺旋线当前半径
     */
    private int radius = 0;
    private double angle;
    /**
     * Alpha and scale given to a text tag far from the styling centre; a tag at that centre gets
     * alpha 255 and scale 1.
     */
    private int textAlphaMin = 0x1F;
    private float textScaleMin = 0.6f;
    /**
     * Each TextView's text size as first seen, so rescaling on later layouts starts from the
     * original size instead of compounding; weak keys let discarded views be collected.
     */
    private Map<TextView, Float> baseTextSizes = new WeakHashMap<>();
    /**
     * True until this instance places its first priority-0 tag.
     */
    private boolean firstPlacement = true;


    public TagCloudLayout() {
        for (int i = 0; i < 8; i++) {
            rows.add(new ArrayList<View>());
        }
    }

    @Override
    public void layoutItems(int areaLeft, int areaTop, int areaWidth, int areaHeight, List<CloudTag> tags) {
        // Null or empty input leaves the views and the stored area unchanged.
        if (null == tags || tags.size() < 1) {
            return;
        }
        this.areaLeft = areaLeft;
        this.areaTop = areaTop;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        // 布局时拥有更高优先级的视图需要放置在其他视图上之前，优先进行布局
        Collections.sort(tags, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTags((CloudTag) lhs, (CloudTag) rhs);
            }

            // Positive-priority tags come before priority-0 tags. Within an all-positive pair or
            // an all-zero pair, the wider measured view comes first, so positive priorities are
            // never compared with each other. Example: priorities 2 and 0 give 0 - 2 = -2, which
            // puts the priority-2 tag first.
            public int compareTags(CloudTag lhs, CloudTag rhs) {
                if (lhs.getPriority() > 0 && rhs.getPriority() > 0) {
                    return rhs.getView().getMeasuredWidth() - lhs.getView().getMeasuredWidth();
                }
                return lhs.getPriority() == 0 && rhs.getPriority() == 0 ? rhs.getView().getMeasuredWidth() - lhs.getView().getMeasuredWidth() : rhs.getPriority() - lhs.getPriority();
            }

        });

        // Rounds the eighth upward so the eight rows always cover offsets 0 to areaHeight:
        // areaHeight 800 gives 101, and rows 0 to 7 span 0 to 807.
        rowHeight = (this.areaHeight + 8) / 8;
        // Spiral centre: half of left+width across, and 35% of top+height down, above the vertical
        // middle.
        centerX = Math.round(0.5f * (this.areaLeft + this.areaWidth));
        centerY = Math.round(0.35f * (this.areaTop + this.areaHeight));
        // The spiral starts one tag-height out, using the height of the first tag after sorting.
        radius = tags.get(0).getView().getMeasuredHeight();
        int count = tags.size();
        for (int i = 0; i < count; i++) {
            View tagView = tags.get(i).getView();
            if (tagView.getVisibility() != View.GONE) {
                // A tag wider than the area can never fit, so it is skipped without a layout call
                // and keeps its previous bounds.
                if (tagView.getMeasuredWidth() > areaWidth) {
                    continue;
                }
                placeView(tagView, tags.get(i).getPriority());
            }
        }

        // Bucket contents and radius belong to one pass; clearing them lets the next layoutItems
        // start from an empty area.
        clearRows();
    }

    private void clearRows() {
        radius = 0;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            rows.get(i).clear();
        }
    }

    private void placeView(View textView, int priority) {
        // The first priority-0 tag restarts the spiral at half the current radius and at angle 0,
        // so normal tags begin again nearer the centre; the normal tags after it are packed with
        // no padding.
        if (firstPlacement && priority == 0) {
            // 第一个普通标签：取消间距，半径减半并重置角度
            padding = 0;
            firstPlacement = false;
            radius /= 2;
            angle = 0;
        }
        // screenRatio is made at least 1 (long side over short side), so the vertical radius is
        // always the horizontal one divided by it, which flattens the ellipse. Example: 1080x1920
        // gives 0.5625, which is inverted to about 1.78.
        float screenRatio = (1f * this.areaWidth) / this.areaHeight;
        if (!(screenRatio > 1)) {
            screenRatio = 1 / screenRatio;
        }

        // 计算螺旋线允许的最大半径，作为退出条件
        float r = screenRatio * Math.max(Math.max(centerX - this.areaLeft, (this.areaLeft + this.areaWidth) - centerX), Math.max(centerY - this.areaTop, (this.areaTop + this.areaHeight) - centerY));
        int viewWidth = textView.getMeasuredWidth();
        int viewHeight = textView.getMeasuredHeight();
        // 沿螺旋线逐步寻找不越界且不重叠的位置
        while (true) {
            // Priority tags jump 3 radians per step, about two probes per turn, and the radius
            // grows 3 px per turn; normal tags step 0.3 radians, about 21 probes per turn, and
            // grow by half their height per turn.
            angle += priority > 0 ? 3 : 0.3;
            if (angle > 6.2832) {
                angle -= 6.2832;
                radius += priority > 0 ? 3 : viewHeight / 2;
            }
            // r is the largest centre-to-edge distance times screenRatio; once the radius passes
            // it, the view gets no layout call and keeps its old bounds.
            if (radius > r) {
                break;
            }
            // 计算基础位置和边界位置
            float newX = (int) (centerX + radius * Math.cos(angle));
            // The int casts truncate the point toward zero before it is stored as a float.
            float newY = (int) (centerY + radius / screenRatio * Math.sin(angle));
            // 根据适配好的位置对View的位置进行校准
            int viewLeft = (int) (newX - textView.getMeasuredWidth() / 2f);
            int viewTop = (int) (newY - textView.getMeasuredHeight() / 2f);
            // 判断View是否越界或重叠
            if (overlapsBounds(viewLeft, viewTop, viewWidth, viewHeight) || collidesWithRows(viewLeft, viewTop, viewWidth, viewHeight)) {
                continue;
            }
            // 记录到行表并更新View的位置
            registerInRows(textView, viewTop);
            textView.layout(viewLeft, viewTop, viewLeft + textView.getMeasuredWidth(), viewTop + textView.getMeasuredHeight());

            // 标签视图特殊处理
            if (priority < 1 && textView instanceof TextView) {
                applyTextStyle((TextView) textView, newX, newY);
            }
            break;
        }
    }


    private void registerInRows(View view, int viewTop) {
        // With rowHeight 101, a view at top 700 and height 50 spans rows 6 to 7 (750 / 101 = 7)
        // and is added to both.
        int startRow = viewTop / rowHeight;
        int endRow = (viewTop + view.getMeasuredHeight()) / rowHeight;
        for (int i = startRow; i < 1 + endRow; i++) {
            rows.get(i).add(view);
        }
    }

    private void applyTextStyle(TextView view, float newX, float newY) {
        float factor = Math.max(0f, (float) centerDistance(newX, newY));
        // Alpha replaces the top byte while the low 24 RGB bits of the current colour are kept.
        // Example: a 1000x800 area at the origin and a tag centred at (750, 320) give factor 0.5,
        // alpha 31 + 112 = 143 and scale 0.8.
        int color = (int) (textAlphaMin + factor * (255 - textAlphaMin)) << 24 | (view.getCurrentTextColor() & 0x00FFFFFF);
        view.setTextColor(color);
        float scale = textScaleMin + factor * (1 - textScaleMin);
        Float baseSize = baseTextSizes.get(view);
        if (baseSize == null) {
            baseSize = view.getTextSize();
            baseTextSizes.put(view, baseSize);
        }
        view.getPaint().setTextSize(baseSize * scale);
    }

    // Returns true if a tag extends beyond the visible bounds
    private boolean overlapsBounds(int viewLeft, int viewTop, int viewWidth, int viewHeight) {
        return viewLeft < areaLeft || viewLeft + viewWidth > areaLeft + areaWidth || viewTop < areaTop || viewTop + viewHeight > areaTop + areaHeight;
    }

    // Returns true if a tag collides with neighbors
    private boolean collidesWithRows(int viewLeft, int viewTop, int viewWidth, int viewHeight) {
        // Checks only the rows the candidate spans, using the same index formula as
        // registerInRows.
        int startRow = viewTop / rowHeight;
        int endRow = (viewTop + viewHeight) / rowHeight;

        for (int i = startRow; i < 1 + endRow; i++) {
            if (collidesInRow(viewLeft, viewTop, viewWidth, viewHeight, i)) {
                return true;
            }
        }
        return false;
    }

    private boolean collidesInRow(int viewLeft, int viewTop, int viewWidth, int viewHeight, int rowIndex) {
        List<View> row = rows.get(rowIndex);
        if (row != null) {
            int length = row.size();
            for (int i = 0; i < length; i++) {
                // GONE neighbours stay in their buckets but are skipped.
                if (row.get(i).getVisibility() != View.GONE) {
                    if (collidesWithView(viewLeft, viewTop, viewWidth, viewHeight, row.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean collidesWithView(int viewLeft, int viewTop, int viewWidth, int viewHeight, View neighbor) {
        // The candidate box grows by padding on each side and by 4×padding above and below; the
        // neighbour uses its laid-out bounds. With padding 4 that is 4 px horizontally and 16 px
        // vertically.
        int left1 = viewLeft - padding;
        int width1 = viewWidth + 2 * padding;
        int left2 = neighbor.getLeft();
        int width2 = neighbor.getWidth();
        int top1 = viewTop - 4 * padding;
        int height1 = viewHeight + 8 * padding;
        int top2 = neighbor.getTop();
        int height2 = neighbor.getHeight();
        // Strict comparisons mean boxes that only touch at an edge do not collide.
        return left1 + width1 > left2 && left2 + width2 > left1 && top1 + height1 > top2 && top2 + height2 > top1;
    }

    private double centerDistance(double centerX1, double centerY1) {
        int cx = (areaLeft + this.areaWidth) / 2;
        int cy = 2 * (areaTop + areaHeight) / 5;
        // 1 minus the larger of the x and y offsets from (half of left+width, 40% of top+height),
        // divided by the larger half-dimension. The result is 1 at that point, 0 half an extent
        // away and negative beyond, and applyTextStyle clamps negatives to 0.
        return 1 - (Math.max(Math.abs(centerX1 - cx), Math.abs(centerY1 - cy)) / Math.max(this.areaWidth / 2, areaHeight / 2));
    }
}
