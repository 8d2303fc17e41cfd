/*
 * Caches one Logger4 per normalized tag in a concurrent map, so repeated lookups for the same tag
 * return the same instance. Class lookups use the simple name. Tags over 23 characters are
 * shortened by cutting each dot-separated segment but the last to its first character, marked with
 * '*' when more was removed. When the last segment still does not fit, trimTagSuffix shortens it
 * instead.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Creates a logger instance based upon the supplied argument.
 */
public class LoggerFactory {

    private static final ConcurrentMap<String, Logger4> loggers = new ConcurrentHashMap<String, Logger4>();

    /**
     * Get a logger for the specified class
     */
    public static Logger4 getLogger(Class<?> clazz) {
        return getLogger(clazz.getSimpleName());
    }

    /**
     * Get a logger with the specified name.
     */
    public static Logger4 getLogger(String tag) {

        String normalizedTag = normalizeTag(tag);
        Logger4 fetched = loggers.get(normalizedTag);
        if (fetched == null) {
            Logger4 created = new Logger4(normalizedTag);
            // putIfAbsent returns any logger another thread stored first; that one is kept and
            // this thread's new instance is discarded.
            fetched = loggers.putIfAbsent(normalizedTag, created);
            fetched = (fetched == null ? created : fetched);
        }
        return fetched;
    }

    /**
     * Shortens a tag longer than 23 characters by abbreviating its package segments.
     */
    private static String normalizeTag(String unnormalizedTag) {
        // A null tag maps to the literal "null", so all null lookups share one logger.
        if (unnormalizedTag == null) {
            return "null";
        }
        int tagLengthLimit = 23;
        int len = unnormalizedTag.length();
        if (len <= tagLengthLimit) {
            return unnormalizedTag;
        }
        // Example: "com.example.foo.MyClassName" (27 chars) becomes "c*.e*.f*." plus
        // "MyClassName", 20 chars; a one-letter segment such as "a." gets no '*'.
        StringBuilder sb = new StringBuilder(26);
        int rightMostDotIndex = 0;
        int innerDotIndex;
        while (true) {
            // rightMostDotIndex points just past a '.' or is 0
            innerDotIndex = unnormalizedTag.indexOf(".", rightMostDotIndex);
            if (innerDotIndex == -1) {
                break;
            }
            sb.append(unnormalizedTag.charAt(rightMostDotIndex));
            if (innerDotIndex - rightMostDotIndex > 1) {
                sb.append("*");
            }
            sb.append('.');
            // rightMostDotIndex point to a char after '.'
            rightMostDotIndex = innerDotIndex + 1;
            // Once the abbreviation alone exceeds 23, the space check below fails and
            // trimTagSuffix is used.
            if (sb.length() > tagLengthLimit) {
                break;
            }
        }
        // The last segment is kept only if it fits in the room left beside the abbreviated prefix.
        boolean isRightMostLengthSmallEnough = (len - rightMostDotIndex <= (tagLengthLimit - sb.length()));
        if (isRightMostLengthSmallEnough) {
            sb.append(unnormalizedTag.substring(rightMostDotIndex, len));
        } else {
            return trimTagSuffix(unnormalizedTag);
        }
        return sb.toString();
    }

    /**
     * Returns the last segment if it is at most 23 characters; otherwise, or with no dot, '*' plus
     * the final 22 characters, 23 in total.
     */
    private static String trimTagSuffix(String unnormalizedTag) {
        int len = unnormalizedTag.length();
        int tagLengthLimit = 23;
        int lastDot = unnormalizedTag.lastIndexOf('.');
        if ((lastDot != -1) && (len - (lastDot + 1)) <= tagLengthLimit) {
            return unnormalizedTag.substring(lastDot + 1);
        } else {
            return '*' + unnormalizedTag.substring(len - tagLengthLimit + 1);
        }
    }
}
