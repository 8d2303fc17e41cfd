/*
 * Plain holder for one page visit within a session; toString leaves out rowId.
 */
package unnamed;

public class PageRecord {
    public long startTime;
    public long endTime;
    public String sessionId;
    public String pageId;
    public long rowId;

    @Override
    public String toString() {
        return "{" +
                "session_id='" + sessionId + '\'' +
                ", page_id='" + pageId + '\'' +
                ", start_time=" + startTime +
                ", end_time=" + endTime +
                '}';
    }
}
