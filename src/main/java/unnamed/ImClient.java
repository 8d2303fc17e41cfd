package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Result callbacks of the IM client, by the key that ListenerHandler finds in a message's data.
 */
class ImClient {
    static final Map<String, Object> listeners = new ConcurrentHashMap<>();
}
