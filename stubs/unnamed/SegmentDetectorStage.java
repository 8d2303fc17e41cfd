// Stand-in for the preview engine's segment-detection stage (FlyCamera): hands each frame's data
// to the segment callback. The segmentation itself is native and not here.
package unnamed;

public class SegmentDetectorStage implements InputReceiver {
    private volatile CaptureEvents.CaptureResult callback;

    public void setCallback(CaptureEvents.CaptureResult callback) {
        this.callback = callback;
    }

    @Override
    public void draw(RenderEngine2 engine, PreviewInfo previewInfo, CameraParams.TextureParams textureParams) {
        CaptureEvents.CaptureResult result = callback;
        if (result != null) {
            PreviewConfig config = textureParams.previewConfig;
            result.onPreviewData(previewInfo, null, textureParams.frameData, textureParams.width, textureParams.height,
                    textureParams.correctedOrientation, config == null ? 0 : config.getInputTexture(),
                    config == null ? 0 : config.getProcessFbo(), config == null ? 0 : config.getProcessTexture(),
                    config == null ? 0 : config.getOutputFbo(), config == null ? 0 : config.getOutputTexture(),
                    config == null ? 0 : config.getPreviewTexture(), textureParams.mirrored, textureParams.index);
        }
    }
}
