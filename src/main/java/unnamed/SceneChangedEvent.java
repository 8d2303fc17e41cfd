package unnamed;

/**
 * The Unity scene now shown; 2 takes the home screen out of dress-up.
 */
public class SceneChangedEvent {
    private final int scene;

    public SceneChangedEvent(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }
}
