package unnamed;

/**
 * Posted on the bus when the heartbeat brought the server's time (type 1), so readers of
 * MasterManager's server time can refresh.
 */
public class Intervent extends TypedItem {

    private Intervent(int type) {
        super(type);
    }

    public static Intervent create(int type) {
        return new Intervent(type);
    }
}
