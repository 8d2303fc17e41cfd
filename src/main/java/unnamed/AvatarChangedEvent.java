package unnamed;

/**
 * Posted when the user's avatar has changed; type 1: a saved dress-up.
 */
public class AvatarChangedEvent {
    private final int type;

    public AvatarChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
