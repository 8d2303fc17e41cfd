/*
 * Draws camera preview textures with three FrameProcessor shaders and works out the viewports and
 * coordinate arrays they use. init must run before setSourceSize, update or any draw call, since
 * those use glEngine and the shaders. After the orientation, valid rect or sizes change, update
 * recomputes the render viewport, the capture viewport and the vertex and texture coordinates for
 * the orientation. drawTexture draws the external camera texture into the render viewport, while
 * drawFrame and drawRotated draw glEngine's output texture for display, capture or a rotated
 * target.
 */
package unnamed;

import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

/**
 * 用于处理预览输入的纹理，进行预览显示/图片捕获
 */
public class TextureRenderer2 {
    private FrameProcessor inputShader;      // input
    private FrameProcessor outputShader;     // output
    private FrameProcessor extraShader;      // others
    private float[] vertexCoords;
    private float[] textureCoords;          //装载纹理的坐标值
    /**
     * Holds normalized 0..1 coordinates; a rect with zero width or height is reset to the full
     * frame by update.
     */
    private RectF validRect = new RectF();//有效区域，归一化坐标
    /**
     * Only 0, 90, 180 and 270 are handled; any other value makes updateViewport return early and
     * leaves the coordinate arrays unchanged.
     */
    private int orientation = 90;//camera to view
    private int lastOrientation = orientation;
    private ParamsSnapshot srcSize = new ParamsSnapshot();
    private ParamsSnapshot dstSize = new ParamsSnapshot();
    private GLViewport renderViewport = new GLViewport();
    public GLViewport captureViewport = new GLViewport();

    /**
     * One-element array reused by drawTexture and drawFrame to pass the texture name.
     */
    int[] textureName = new int[1];

    private PreviewConfig glEngine = null;

    //initialize
    public void init(PreviewConfig config) {
        Log.d("TextureRenderer", "initialize");
        inputShader = new FrameProcessor(0);
        outputShader = new FrameProcessor(1);
        extraShader = new FrameProcessor(5);
        glEngine = config;
    }

    public void release() {
        Log.d("TextureRenderer", "release");
        // After release, init must run again before any draw, because the shaders and glEngine are
        // null.
        inputShader.release();
        inputShader = null;
        outputShader.release();
        outputShader = null;
        extraShader.release();
        extraShader = null;
        glEngine = null;
    }

    public FrameProcessor getOutputShader() {
        return outputShader;
    }

    public FrameProcessor getExtraShader() {
        return extraShader;
    }

    //绘制预览输入的外部纹理
    public void drawTexture(int texture, float[] texMatrix) {
        textureName[0] = texture;

        renderViewport.apply();//设置显示区域
        inputShader.draw(GlConstants.VERTEX_BUFFER, GlConstants.TEXTURE_BUFFER, textureName, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, glEngine.getInputMode(), vertexCoords, texMatrix);

        //输入未就绪时重新准备并再绘制一次
        if (!glEngine.isInputReady()) {
            glEngine.prepareInput();
            inputShader.draw(GlConstants.VERTEX_BUFFER, GlConstants.TEXTURE_BUFFER, textureName, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, glEngine.getInputMode(), vertexCoords, texMatrix);
        }
    }

    //使用输出着色器绘制纹理，未指定viewport时使用captureViewport
    public void drawFrame(GLViewport viewport){
        textureName[0] = glEngine.getOutputTexture();
        if (viewport != null) {
            viewport.apply();//设置ViewPort
        } else {
            captureViewport.apply();
        }
        outputShader.draw(GlConstants.VERTEX_BUFFER, GlConstants.TEXTURE_BUFFER, textureName, GLES20.GL_TEXTURE_2D, 0, GlConstants.VERTEX_COORDS_DEFAULT, textureCoords);//第三个值是textureName
    }

    //按方向旋转绘制纹理到指定尺寸
    public void drawRotated(boolean isFlipV, int texture, int width, int height, int caOrient) {
        GLES20.glViewport(0, 0, width, height);
        float[] texCoord = isFlipV ? GlConstants.VERTEX_COORDS_FLIP_V : GlConstants.VERTEX_COORDS_DEFAULT;
        int[] textureNamea = new int[1];
        // A texture of 0 means glEngine's output texture is drawn.
        if (texture == 0) {
            textureNamea[0] = glEngine.getOutputTexture();
        } else {
            textureNamea[0] = texture;
        }
        // Adding 360 keeps the difference non-negative before the modulo; with caOrient 270 and
        // orientation 90, (270-90+360)%360=180, giving index 2; with caOrient 0, it is 270, giving
        // index 3.
        int index = ((caOrient - orientation + 360) % 360) / 90;
        // draw shaders
        outputShader.draw(GlConstants.VERTEX_BUFFER, GlConstants.TEXTURE_BUFFER, textureNamea, GLES20.GL_TEXTURE_2D,
                0, texCoord, GlConstants.ROTATION_MATRICES[index]);
    }

    // set valid rect
    public void setValidRect(RectF rect) {
        // The values are copied rather than the reference kept, so later changes to the caller's
        // RectF have no effect until this is called again.
        validRect.left = rect.left;
        validRect.right = rect.right;
        validRect.top = rect.top;
        validRect.bottom = rect.bottom;
    }

    //this is the size of the preview size(from camera)
    public void setSourceSize(int width, int height) {
        srcSize.width = width;
        srcSize.height = height;
        // glEngine is told right away, but the viewport keeps its old values until update is
        // called.
        glEngine.onSourceSizeChanged();
    }

    //set the size of the target surface, the capture viewport is computed from this size
    public void setTargetSize(int width, int height) {
        dstSize.width = width;
        dstSize.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    //参数值更改需要执行update函数
    //开始更新参数值，这几个参数更新了就需要更新VertexCoords
    public void update() {
        // glEngine is null before init or after release.
        if (glEngine == null) {
            Log.e("TextureRenderer", "not initialized");
            return;
        }
        // For example, a 0x0 rect becomes left 0, top 0, right 1, bottom 1, so the whole frame is
        // used.
        if (validRect.width() == 0 || validRect.height() == 0) {
            validRect.left = 0;
            validRect.right = 1;
            validRect.top = 0;
            validRect.bottom = 1;
        }
        updateViewport();
        updateCropRect();//处理截图时的矩形
        updateTexCoords();//处理顶点坐标
    }

    private void updateTexCoords() {
        // change texCoord according to orientation
        switch (orientation) {
            case 0:
                vertexCoords = GlConstants.VERTEX_COORDS_0;
                textureCoords = GlConstants.TEXTURE_COORDS_0;
                break;
            case 90:
                textureCoords = GlConstants.TEXTURE_COORDS_90;
                vertexCoords = GlConstants.VERTEX_COORDS_90;
                break;
            case 180:
                textureCoords = GlConstants.TEXTURE_COORDS_180;
                vertexCoords = GlConstants.VERTEX_COORDS_180;
                break;
            case 270:
                textureCoords = GlConstants.TEXTURE_COORDS_270;
                vertexCoords = GlConstants.VERTEX_COORDS_270;
                break;
            default:
                Log.e("TextureRenderer", "invalid orientation");
                break;
        }
    }

    private void updateViewport() {
        int w, h;
        // A 90 or 270 orientation rotates the source, so width and height swap: a 1280x720 source
        // gives w=720, h=1280.
        if (orientation == 270 || orientation == 90) {
            w = srcSize.height;
            h = srcSize.width;
        } else {
            w = srcSize.width;
            h = srcSize.height;
        }
        float top, bottom, left, right;
        // The valid rect is mapped into the rotated source's axes; at 90, top/bottom take the
        // rect's left/right and left/right take its top/bottom.
        switch (orientation) {
            case 0:
                top = validRect.top;
                bottom = validRect.bottom;
                left = 1 - validRect.right;
                right = 1 - validRect.left;
                break;
            case 90:
                top = validRect.left;
                bottom = validRect.right;
                left = validRect.top;
                right = validRect.bottom;
                break;
            case 180:
                top = 1 - validRect.bottom;
                bottom = 1 - validRect.top;
                left = validRect.left;
                right = validRect.right;
                break;
            case 270:
                top = 1 - validRect.right;
                bottom = 1 - validRect.left;
                left = 1 - validRect.bottom;
                right = 1 - validRect.top;
                break;
            default:
                Log.e("TextureRenderer", "invalid orientation");
                return;
        }
        // At 90 with w=720, h=1280 and a rect of left 0, right 1, top 0.25, bottom 0.75, the
        // mapped values are top 0, bottom 1, left 0.25, right 0.75, so scaleW=720 and scaleH=640.
        int scaleW = (int) (w * (bottom - top));
        int scaleH = (int) (h * (right - left));
        // True only on the first update after the orientation changes, since lastOrientation is
        // updated right after.
        boolean isChangeResolution = (lastOrientation != orientation);
        if (isChangeResolution) {
            Log.w("TextureRenderer", "see this log only if using 1:1 resolution and rotating the device");
        }
        lastOrientation = orientation;
        glEngine.onRenderSizeChanged(scaleW, scaleH, isChangeResolution);
        // The viewport keeps the full w x h size but is shifted by the cropped margin; continuing
        // the example, x=0 and y=-(int)(1280*0.25)=-320, so the valid part lands at the origin.
        renderViewport.x = (int) (-w * top);
        renderViewport.y = -(int) (h * (1 - right));
        renderViewport.width = w;
        renderViewport.height = h;
    }

    private void updateCropRect() {
        // The capture viewport reaches one pixel past the valid rect on every side, and y uses
        // 1-bottom because the GL viewport's origin is bottom-left; a full rect on a 1080x1920
        // target gives x=-1, y=-1, width 1082, height 1922.
        captureViewport.x = (int) (validRect.left * dstSize.width) - 1;
        captureViewport.y = (int) ((1.0f - validRect.bottom) * dstSize.height) - 1;
        captureViewport.width = (int) (validRect.width() * dstSize.width) + 2;
        captureViewport.height = (int) (validRect.height() * dstSize.height) + 2;
    }

    //返回当前方向对应的纹理坐标
    public float[] getTextureCoords() {
        // Null until update has run with a valid orientation.
        return this.textureCoords;
    }

}
