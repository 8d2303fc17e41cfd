package com.renvozo.uue.app.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Crop screen: an image the user pans with one finger and zooms with two under a fixed crop frame,
 * with the area outside the frame dimmed. The image always covers the frame.
 */
public class CropLayout extends FrameLayout {

    private final CropImageView imageView;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final Path maskPath = new Path();
    private Bitmap bitmap;
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    private float lastDistance;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new CropImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(Color.argb(153, 0, 0, 0));
    }

    public CropImageView getCropImageView() {
        return imageView;
    }

    /**
     * Shows bitmap under the crop frame (left, top, right, bottom in this view's pixels), scaled
     * to just cover the frame and centred on it. The screen size is the view's.
     */
    public void setData(int screenWidth, int screenHeight, int left, int top, int right, int bottom, Bitmap bitmap) {
        this.bitmap = bitmap;
        frame.set(left, top, right, bottom);
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2f,
                frame.centerY() - bitmap.getHeight() * minScale / 2f);
        imageView.setImageBitmap(bitmap);
        imageView.applyMatrix(matrix);
        invalidate();
    }

    /** The part of the image under the frame, as a size x size bitmap. */
    public Bitmap crop(int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix toOutput = new Matrix(matrix);
        toOutput.postTranslate(-frame.left, -frame.top);
        toOutput.postScale(size / frame.width(), size / frame.height());
        canvas.drawBitmap(bitmap, toOutput, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public void onSingleDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
    }

    public void onSingleMove(MotionEvent event) {
        if (bitmap == null) {
            return;
        }
        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        lastX = event.getX();
        lastY = event.getY();
        keepFrameCovered();
    }

    public void onSingleUp() {
    }

    public void onMultiDown(MotionEvent event) {
        lastDistance = distance(event);
    }

    /** Zooms about the fingers' midpoint by the change of their distance, never below cover. */
    public void onMultiMove(MotionEvent event) {
        if (bitmap == null || event.getPointerCount() < 2 || lastDistance <= 0) {
            return;
        }
        float distance = distance(event);
        float factor = distance / lastDistance;
        float current = currentScale();
        if (current * factor < minScale) {
            factor = minScale / current;
        }
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        matrix.postScale(factor, factor, midX, midY);
        lastDistance = distance;
        keepFrameCovered();
    }

    public void onMultiUp() {
        lastDistance = 0;
    }

    private static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the image back so that it still covers the whole frame. */
    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.applyMatrix(matrix);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!frame.isEmpty()) {
            maskPath.reset();
            maskPath.setFillType(Path.FillType.EVEN_ODD);
            maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            maskPath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
        }
    }
}
