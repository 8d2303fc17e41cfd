package unnamed;

/**
 * Holds the FaceUnity authorization key. The key is not in this project and none is written
 * here, so there is no key and FaceUnity does not track.
 */
public final class ByteSearch {

    private ByteSearch() {
    }

    /**
     * Returns the FaceUnity authorization key, or null when there is none.
     */
    public static byte[] findKey() {
        return null;
    }
}
