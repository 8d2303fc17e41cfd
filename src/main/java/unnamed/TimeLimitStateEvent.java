package unnamed;

/**
 * An event with only an int type; TimeLimitHelper posts type 0 after saving config.
 */
public class TimeLimitStateEvent extends TypedItem {

    private TimeLimitStateEvent(int type) {
        super(type);
    }

    public static TimeLimitStateEvent of(int type) {
        return new TimeLimitStateEvent(type);
    }
}
