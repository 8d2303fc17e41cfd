/*
 * Groups page records under one session id; pages starts empty and toString prints each PageRecord
 * through its own toString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SessionPages {
    public String sessionId;
    public List<PageRecord> pages = new ArrayList<PageRecord>();

    @Override
    public String toString() {
        return "{" +
                "session_id='" + sessionId + '\'' +
                ", pages=" + pages +
                '}';
    }
}
