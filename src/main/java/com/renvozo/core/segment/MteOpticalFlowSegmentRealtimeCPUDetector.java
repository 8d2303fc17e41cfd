/*
 * Wraps a native real-time segmentation instance that takes raw frame bytes. The constructor
 * creates the handle, one of the init overloads loads a model, and detect is called per frame.
 * release and the finalizer each pass the same handle to their own native call and never reset it.
 */
package com.renvozo.core.segment;

public class MteOpticalFlowSegmentRealtimeCPUDetector extends MteSegmentNativeBaseClass{
    private long nativeInstance = 0;

    public MteOpticalFlowSegmentRealtimeCPUDetector(){
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {

                nativeInstance = nativeCreate();
            }
        });

    }

    public boolean init(String folder, boolean isBeauty){
        return nativeInit(nativeInstance, folder, isBeauty);
    }

    public boolean init(String modelPath, String configPath){
        return nativeInit(nativeInstance, modelPath, configPath);
    }

    /**
     * For example, a back camera at 180 gives 4 and a front camera at 45 falls through to 7. Data
     * is taken to start at offset 0 with width * 4 bytes per row, so width 720 sends 2880 in the
     * native yOffset slot; detectFlag is passed in the native bFront position.
     */
    public void detect(int index, int frameCount, int nChannels, byte[] data, int width, int height, int orientation, boolean bFront, boolean detectFlag, int method,float tranparent){
        //将旋转角度和镜头朝向换算为底层的方向值(1-8)，其他角度使用7
        int pictureOrientation = 7;
        if(bFront) {
            switch (orientation) {
                case 270:
                    pictureOrientation = 8;
                    break;
                case 180:
                    pictureOrientation = 3;
                    break;
                case 90:
                    pictureOrientation = 6;
                    break;
                case 0:
                    pictureOrientation = 1;
                    break;
            }
        } else {
            switch (orientation) {
                case 0:
                    pictureOrientation = 2;
                    break;
                case 90:
                    pictureOrientation = 7;
                    break;
                case 180:
                    pictureOrientation = 4;
                    break;
                case 270:
                    pictureOrientation = 5;
                    break;
            }
        }

        nativeSegmentRealtimeDetect(nativeInstance, index, frameCount, nChannels, data, 0, width * 4, width, height, pictureOrientation, detectFlag, method,tranparent);
    }

    /**
     * Forwards orientation and bFront unchanged, skipping the angle mapping, and lets the caller
     * choose offset and stride.
     */
    public void detect(int index, int frameCount, int nChannels, byte[] data, int offset, int stride, int width, int height, int orientation, boolean bFront, int method,float tranparent){

        nativeSegmentRealtimeDetect(nativeInstance, index, frameCount, nChannels, data, offset, stride, width, height, orientation, bFront, method,tranparent);
    }

    /**
     * Calls nativeRelease but keeps nativeInstance, so finalize later hands the same value to
     * finalizer.
     */
    public void release(){
        nativeRelease(nativeInstance);
    }

    @Override
    protected void finalize() throws Throwable {
        finalizer(nativeInstance);
        super.finalize();
    }

    private static native void finalizer(long nativeInstance);

    private static native void nativeRelease(long nativeInstance);

    private static native void nativeSegmentRealtimeDetect(long nativeInstance, int index, int frameCount, int nChannels, byte[] data, int xOffset, int yOffset, int width, int height, int orientation, boolean bFront, int method,float tranparent);

    private static native long nativeCreate();

    private static native boolean nativeInit(long nativeInstance, String folder, boolean isBeauty);

    private static native boolean nativeInit(long nativeInstance, String modelPath, String configPath);
}
