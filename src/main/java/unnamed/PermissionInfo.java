package unnamed;

/**
 * One runtime permission in a request result.
 */
public class PermissionInfo {

    private final String name;

    public PermissionInfo(String name) {
        this.name = name;
    }

    /**
     * The permission's name, e.g. android.permission.CAMERA.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
