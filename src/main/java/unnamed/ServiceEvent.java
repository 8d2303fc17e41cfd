/*
 * Event object carrying an int type; instances are made only through of.
 */
package unnamed;

public class ServiceEvent extends TypedItem {

    private ServiceEvent(int type) {
        super(type);
    }

    public static ServiceEvent of(int type) {
        return new ServiceEvent(type);
    }
}
