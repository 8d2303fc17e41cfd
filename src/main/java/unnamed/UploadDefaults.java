package unnamed;

/**
 * Default durations of the uploader's global parameters (PlayerConfig), in milliseconds.
 */
public class UploadDefaults {
    public static final long startBufferDuration = 10 * 1000L;
    public static final long seekBufferDuration = 10 * 1000L;
    public static final long stopBufferDuration = 10 * 1000L;
}
