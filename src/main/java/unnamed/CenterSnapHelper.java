/*
 * Snaps a RecyclerView so the item it settles on sits at the middle of the list, the way a
 * ViewPager does, but leaves the list where it is once the first or last item is fully in view.
 * After a fling, RecyclerView calls findTargetSnapPosition, and calculateDistanceToFinalSnap then
 * gives the remaining scroll. Both read the LinearLayoutManager's completely visible positions and
 * the adapter's item count. attachToRecyclerView must run first, because distanceToCenter and
 * getLastPosition read the stored recyclerView.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Desc: 类似于ViewPager居中对焦的实现方式,可以解决边界无法居中的问题。
 */
public class CenterSnapHelper extends LinearSnapHelper {
    /**
     * Set by attachToRecyclerView. It is read for the layout manager, its padding mode and the
     * adapter's item count.
     */
    private RecyclerView recyclerView;
    // Orientation helpers are lazily created per LayoutManager.
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {
        // Index 0 holds the x distance and index 1 the y distance. An axis the manager cannot
        // scroll gets 0, so the snap only moves along the scrolling axis.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
            throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int distanceToCenter(@NonNull View targetView, OrientationHelper helper) {
        // Returning 0 when item 0 or the last item is completely visible keeps an edge item from
        // being pulled to the middle. Example: with 10 items, if the last completely visible
        // position is 9, no snap distance is applied.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager.findFirstCompletelyVisibleItemPosition() == 0 || manager
                    .findLastCompletelyVisibleItemPosition
                            () == getLastPosition()) {
                return 0;
            }
        }
        final int decoratedStart = helper.getDecoratedStart(targetView);
        // decoratedMeasurement 为当前显示item高度（或宽度）
        final int decoratedMeasurement = helper.getDecoratedMeasurement(targetView);
        // 获取 child view 的中心点
        final int targetCenter = decoratedStart + decoratedMeasurement / 2;
        // 获取 RecyclerView 的中心点
        final int containerCenter = recyclerView.getLayoutManager().getClipToPadding() ? helper
                .getStartAfterPadding() + helper.getTotalSpace() / 2 : helper.getEnd() / 2;
        // A positive result means the target's center lies past the container's center, so the
        // list scrolls forward by that amount. Example: decorated start 300 and width 200 give a
        // target center of 400; with clip-to-padding, a start-after-padding of 20 and a total
        // space of 700 give 370, so the result is 30. Without clip-to-padding, half of getEnd() is
        // used as the center instead.
        return targetCenter - containerCenter;
    }

    private int getLastPosition() {
        // Adapter position of the last item. With an empty adapter this is -1.
        return recyclerView.getAdapter().getItemCount() - 1;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The parent picks a position from the fling velocity and returns -1 when there is no
        // target.
        int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // 当SnapView 正处于 FirstCompletelyVisibleItem 或 LastCompletelyVisibleItem时，
        // 不进行滚动居中处理。
        if (targetSnapPosition != -1 && (targetSnapPosition == 0 || targetSnapPosition ==
                getLastPosition()) && layoutManager instanceof LinearLayoutManager) {
            // When the chosen target is position 0 or the last position, and either end of the
            // list is already completely visible, -1 is returned so the fling settles without a
            // snap. This matches distanceToCenter returning 0 in the same state.
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            if (manager.findFirstCompletelyVisibleItemPosition() == 0 || manager
                    .findLastCompletelyVisibleItemPosition
                            () == getLastPosition()) {
                return -1;
            }
        }
        // Any other target, including -1 from the parent, is returned unchanged.
        return targetSnapPosition;
    }
}
