package unnamed;

/**
 * Hardware decoding switches of the player. After a hardware decoder fails (error 802) the
 * player sets codecFallback and decodes in software from then on.
 */
public class DecoderFlags {
    /** Non-zero once playback fell back to software decoding. */
    public static volatile long codecFallback = 0L;

    /** Hardware decoding of type 1 (H.264) or 2 (HEVC). */
    public static boolean isCodecEnabled(int type) {
        return codecFallback == 0L && (type == 1 || type == 2);
    }

    /** Hardware decoders draw into a surface, so preparing waits for one. */
    public static boolean requiresSurface() {
        return isCodecEnabled(1) || isCodecEnabled(2);
    }
}
