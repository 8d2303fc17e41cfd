// Stand-in for the preview engine's error listener (FlyCamera): an engine error by type
// (16 producer failed, 17 engine helper failed to load, 18 fell back to one render thread).
package unnamed;

public interface ErrorListener {
    void onError(int type, String message);
}
