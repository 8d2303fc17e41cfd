package unnamed;

/**
 * Receives a frame-ready signal, configuration changes and a final finish notice.
 */
public interface FrameListener {
    void onFrameAvailable(SourceContext sourceContext);
    void onConfigChanged(ThreadState state);
    void onFinish();
}
