/*
 * Turns a surface size, a normalized crop rectangle, a source size and an orientation into drawing
 * geometry for a camera frame. updateLayout derives the output size, a draw viewport, a view
 * viewport and a crop region in source pixels, then picks vertex and texture coordinate arrays.
 * The size and crop setters only store values, so updateLayout must run again after any of them or
 * after setProcessOrientation. processOrientation drives the layout, while correctedOrientation is
 * a derived value kept in step by setProcessOrientation and setHint.
 */
package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

public class PreviewInfo {
    private final String tag = "PreviewInfo";

    //图像数据尺寸
    private final ParamsSnapshot frameSize = new ParamsSnapshot();

    /**
     * Source-pixel crop, padded by one pixel on every side in computeCropRegion.
     */
    private final GLViewport cropRegion = new GLViewport();
    /**
     * Full rotated surface size, shifted by negative offsets so the cropped part starts at the
     * viewport origin.
     */
    private final GLViewport drawRegion = new GLViewport();
    /**
     * Always at the origin, with the output size.
     */
    private final GLViewport viewRegion = new GLViewport();

    /**
     * Normalized 0..1 crop; updateLayout widens an empty rectangle to the full frame.
     */
    private final RectF cropRect = new RectF();

    //绘制区域参数
    private final ParamsSnapshot surfaceSize = new ParamsSnapshot();
    private final ParamsSnapshot displaySize = new ParamsSnapshot();
    private final ParamsSnapshot lastSurfaceSize = new ParamsSnapshot();
    private final ParamsSnapshot captureSurfaceSize = new ParamsSnapshot();
    private final ParamsSnapshot sourceSize = new ParamsSnapshot();
    private int correctedOrientation = 90;
    private int processOrientation = 90;
    private int outputWidth;
    private int outputHeight;
    /**
     * Null until updateLayout runs with a supported orientation.
     */
    private float[] textureCoords;
    private float[] vertexCoords;
    private boolean hint = false;
    private boolean disableAutoMirror;

    /**
     * The vertex array matches the default orientation of 90; texture coordinates stay null until
     * updateLayout.
     */
    public PreviewInfo() {
        vertexCoords = GlConstants.VERTEX_COORDS_90;
    }

    /**
     * Sizes and the crop rectangle are copied field by field, so later changes to src do not reach
     * this object; the coordinate arrays become shared references.
     */
    public void copyFrom(@NonNull PreviewInfo src) {
        this.disableAutoMirror = src.disableAutoMirror;
        this.correctedOrientation = src.correctedOrientation;
        this.processOrientation = src.processOrientation;
        this.hint = src.hint;
        this.frameSize.width = src.frameSize.width;
        this.frameSize.height = src.frameSize.height;
        this.vertexCoords = src.vertexCoords;
        this.textureCoords = src.textureCoords;
        this.outputWidth = src.outputWidth;
        this.outputHeight = src.outputHeight;
        this.cropRegion.copyFrom(src.cropRegion);
        this.drawRegion.copyFrom(src.drawRegion);
        this.viewRegion.copyFrom(src.viewRegion);
        this.cropRect.left = src.cropRect.left;
        this.cropRect.right = src.cropRect.right;
        this.cropRect.top = src.cropRect.top;
        this.cropRect.bottom = src.cropRect.bottom;
        this.surfaceSize.width = src.surfaceSize.width;
        this.surfaceSize.height = src.surfaceSize.height;
        this.displaySize.width = src.displaySize.width;
        this.displaySize.height = src.displaySize.height;
        this.captureSurfaceSize.width = src.captureSurfaceSize.width;
        this.captureSurfaceSize.height = src.captureSurfaceSize.height;
        this.lastSurfaceSize.width = src.lastSurfaceSize.width;
        this.lastSurfaceSize.height = src.lastSurfaceSize.height;
        this.sourceSize.width = src.sourceSize.width;
        this.sourceSize.height = src.sourceSize.height;
    }

    public void setFrameSize(int width, int height) {
        this.frameSize.width = width;
        this.frameSize.height = height;
    }

    public ParamsSnapshot getFrameSize() {
        return this.frameSize;
    }

    public boolean isSizeMatched() {
        //宽高是否一致
        return outputWidth == outputHeight;
    }

    public boolean isDisableAutoMirror() {
        return disableAutoMirror;
    }

    public int getCorrectedOrientation() {
        return correctedOrientation;
    }

    public int getProcessOrientation() {
        return processOrientation;
    }

    public boolean isHint() {
        return hint;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    //是否禁用自动预览翻转
    public void setDisableAutoMirror(boolean disable) {
        FileLogger.debug(tag, "setDisableAutoMirrorWhenCapturing");
        this.disableAutoMirror = disable;
    }

    /**
     * An unchanged value returns before logging and recomputing. A change only updates
     * correctedOrientation, so the coordinates stay stale until updateLayout.
     */
    public void setProcessOrientation(int orientation) {
        if (processOrientation == orientation) {
            return;
        }
        FileLogger.debug(tag, "new processOrientation:" + orientation);
        processOrientation = orientation;
        updateOrientation();
    }

    /**
     * With flipping active, processOrientation 270 gives (270 + 180) % 360 = 90.
     */
    private void updateOrientation() {
        if (FlipUtils.isFlipped(hint)) {
            correctedOrientation = (processOrientation + 180) % 360;
        } else {
            correctedOrientation = processOrientation;
        }
        FileLogger.debug(tag, "corrected orientation:" + correctedOrientation);
    }

    public void setHint(boolean hint) {
        FileLogger.debug(tag, "setHint");
        this.hint = hint;
        // Recomputes even when the hint is unchanged.
        updateOrientation();
    }

    public void setSurfaceSize(int width, int height) {
        FileLogger.debug(tag, "setSurfaceTextureSize width:" + width + " height:" + height);
        surfaceSize.width = width;
        surfaceSize.height = height;
    }

    public void setSurfaceSizeFrom(ParamsSnapshot dim) {
        setSurfaceSize(dim.width, dim.height);
    }

    /**
     * Keeps a copy of the surface size in use before a capture swaps in the capture size, so it
     * can be restored after the capture frame.
     */
    public void setLastSurfaceSize(ParamsSnapshot size) {
        lastSurfaceSize.width = size.width;
        lastSurfaceSize.height = size.height;
    }

    public ParamsSnapshot getLastSurfaceSize() {
        return lastSurfaceSize;
    }

    public void setDisplaySize(ParamsSnapshot size) {
        displaySize.width = size.width;
        displaySize.height = size.height;
    }

    public ParamsSnapshot getDisplaySize() {
        return displaySize;
    }

    public void setCaptureSurfaceSize(int width, int height) {
        FileLogger.debug(tag, "setCaptureSurfaceTextureSize width:" + width + " height:" + height);
        captureSurfaceSize.width = width;
        captureSurfaceSize.height = height;
    }

    public void setSourceSize(int width, int height) {
        sourceSize.width = width;
        sourceSize.height = height;
    }

    //顶点坐标
    public float[] getVertexCoords() {
        return vertexCoords;
    }

    //纹理坐标
    public float[] getTextureCoords() {
        return textureCoords;
    }

    //顶点和纹理坐标赋值
    public void updateLayout() {
        // A zero-width or zero-height crop, including a RectF that was never set, would give a
        // zero output size, so it is reset to the full frame.
        if (cropRect.width() == 0 || cropRect.height() == 0) {
            cropRect.left = 0;
            cropRect.right = 1;
            cropRect.top = 0;
            cropRect.bottom = 1;
        }

        // The layout uses processOrientation, not correctedOrientation.
        int orientation = getRawOrientation();

        RectF nativeRect = getCropRect();
        //计算裁剪宽高并获取 需要绘制的四边形坐标点
        computeRegions(getSurfaceSize(), nativeRect, orientation);
        //根据源尺寸计算裁剪区域
        computeCropRegion();

        //通过方向属性给 顶点和纹理坐标赋值
        selectCoords(orientation);
    }

    public void setCropRect(RectF rect) {
        cropRect.left = rect.left;
        cropRect.right = rect.right;
        cropRect.top = rect.top;
        cropRect.bottom = rect.bottom;
    }

    public int getRawOrientation() {
        return processOrientation;
    }
    //裁剪区域
    public GLViewport getCropRegion() {
        return cropRegion;
    }

    public GLViewport getDrawRegion() {
        return drawRegion;
    }

    public GLViewport getViewRegion() {
        return viewRegion;
    }

    public ParamsSnapshot getSurfaceSize() {
        return surfaceSize;
    }

    public ParamsSnapshot getCaptureSurfaceSize() {
        return captureSurfaceSize;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    //计算裁剪宽高并获取 需要绘制的四边形坐标点
    private void computeRegions(ParamsSnapshot Origin, RectF rect, int orientation) {
        int resultWidth, resultHeight;
        // Quarter turns swap the surface axes.
        if (orientation == 270 || orientation == 90) {//翻转
            resultWidth = Origin.height;
            resultHeight = Origin.width;
        } else {//未翻转
            resultWidth = Origin.width;
            resultHeight = Origin.height;
        }
        float left, right, top, bottom;
        //根据orientation的值将算出需要绘制的四边形的位置
        switch (orientation) {
            case 0:
                top = rect.top;//上
                bottom = rect.bottom;//下
                left = 1 - rect.right;//左
                right = 1 - rect.left;//右
                break;
            case 90: {
                top = rect.left;//上
                bottom = rect.right;//下
                left = rect.top;//左
                right = rect.bottom;//右
                break;
            }
            case 180: {
                top = 1 - rect.bottom;//上
                bottom = 1 - rect.top;//下
                left = rect.left;//左
                right = rect.right;//右
                break;
            }
            case 270: {
                top = 1 - rect.right;//上
                bottom = 1 - rect.left;//下
                left = 1 - rect.bottom;//左
                right = 1 - rect.top;//右
                break;
            }
            // Any other value returns early, leaving the output size and both viewports from the
            // previous call.
            default: {
                FileLogger.warn(tag, "invalid orientation");
                return;
            }
        }

        // The int cast truncates, so fractional pixels are dropped.
        outputWidth = (int) ((bottom - top) * resultWidth);
        outputHeight = (int) ((right - left) * resultHeight);

        drawRegion.x = (int) (-top * resultWidth);
        drawRegion.y = -(int) ((1 - right) * resultHeight);
        drawRegion.width = resultWidth;
        drawRegion.height = resultHeight;

        viewRegion.x = 0;
        viewRegion.y = 0;
        viewRegion.width = outputWidth;
        viewRegion.height = outputHeight;
    }

    //需要绘制的四边形坐标点 最终在顶点着色器中确定位置
    private void selectCoords(int orientation) {
        switch (orientation) {
            case 0:
                vertexCoords = GlConstants.VERTEX_COORDS_0;
                textureCoords = GlConstants.TEXTURE_COORDS_0;
                break;
            case 90:
                vertexCoords = GlConstants.VERTEX_COORDS_90;
                textureCoords = GlConstants.TEXTURE_COORDS_90;
                break;
            case 180:
                vertexCoords = GlConstants.VERTEX_COORDS_180;
                textureCoords = GlConstants.TEXTURE_COORDS_180;
                break;
            case 270:
                vertexCoords = GlConstants.VERTEX_COORDS_270;
                textureCoords = GlConstants.TEXTURE_COORDS_270;
                break;
            // An unsupported orientation keeps the previously selected arrays.
            default:
                FileLogger.warn(tag, "invalid orientation");
                break;
        }
    }

    /**
     * Y is measured from the bottom edge. Source 1920x1080 with a full crop gives x = -1, y = -1,
     * width 1922 and height 1082; with bottom 0.5, y becomes 0.5*1080 - 1 = 539.
     */
    private void computeCropRegion() {
        cropRegion.x = (int) (cropRect.left * sourceSize.width) - 1;
        cropRegion.y = (int) ((1 - cropRect.bottom) * sourceSize.height) - 1;
        cropRegion.width = (int) (cropRect.width() * sourceSize.width) + 2;
        cropRegion.height = (int) (cropRect.height() * sourceSize.height) + 2;
    }
}
