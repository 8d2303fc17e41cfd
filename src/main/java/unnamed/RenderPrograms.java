/*
 * Holds two FrameProcessor instances that initPrograms builds and release frees. release nulls
 * each one after freeing it, so a second release does nothing, and both getters return null before
 * initPrograms or after release. getTmpArray hands out one single-element int array that is kept
 * for reuse.
 */
package unnamed;

public class RenderPrograms {
    private FrameProcessor firstProgram;
    private FrameProcessor secondProgram;

    private int[] tmpIntArray = new int[1];

    RenderPrograms() {
    }

    void initPrograms() {
        FileLogger.debug("RenderTexturePrograms", "initPrograms");
        firstProgram = new FrameProcessor(1);
        secondProgram = new FrameProcessor(5);
    }

    void release() {
        FileLogger.debug("RenderTexturePrograms", "release");
        if (firstProgram != null) {
            firstProgram.release();
            firstProgram = null;
        }
        if (secondProgram != null) {
            secondProgram.release();
            secondProgram = null;
        }
    }

    int[] getTmpArray() {
        return tmpIntArray;
    }

    public FrameProcessor getFirstProgram() {
        return firstProgram;
    }

    public FrameProcessor getSecondProgram() {
        return secondProgram;
    }
}
