package unnamed;

import java.util.UUID;

/**
 * Fresh identifiers for Weibo share objects.
 */
public class MediaIdGenerator {
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
