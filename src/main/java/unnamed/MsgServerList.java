/*
 * Holds the message-server address list as a process-wide singleton, with an index that selects
 * the current entry. Entries come either from a server response through setEntries, which can also
 * persist them as a JSON array in UserPrefs2, or from that cache through ensureLoaded when memory
 * is empty. getCurrent returns the entry at the index, and advance moves past a failing one. Once
 * the index passes the end, getCurrent returns null until setEntries or clear resets it to zero.
 * init must run first, because persist and load use the stored context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgServerList {
    // 全局调用入口
    @SuppressLint("StaticFieldLeak")
    private static volatile MsgServerList instance;

    private MsgServerList() {
    }

    private List<MsgServerEntity> entries;

    public static MsgServerList getInstance() {
        if (instance == null) {
            synchronized (MsgServerList.class) {
                if (instance == null) {
                    instance = new MsgServerList();
                }
            }
        }
        return instance;
    }

    private Context context;
    private int index;

    public void init(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    // 加载IP列表数据缓存
    public void ensureLoaded() {
        // 内存中无数据时才加载缓存
        if (entries == null || entries.size() <= 0) {
            List<MsgServerEntity> msgServerEntities = load(context);
            if (msgServerEntities != null && msgServerEntities.size() > 0) {
                // Cached entries are set without persisting, since they came from the stored copy.
                setEntries(msgServerEntities, false);
            }
        }
    }

    // 清理
    public void clear() {
        if (this.entries != null) {
            this.entries.clear();
            this.entries = null;
        }
        this.index = 0;
        // Writing null stores an empty string, so a later ensureLoaded finds no cache.
        persist(context, null);
    }

    // 设置
    public synchronized void setEntries(List<MsgServerEntity> entries, boolean persist) {
        // With `persist` false the stored copy is left as it is. Only the index is reset here;
        // the previously held list is replaced, not emptied.
        this.index = 0;
        this.entries = entries;
        if (persist) {
            persist(context, entries);
        }
    }

    // 保存IP列表到缓存
    private void persist(Context context, List<MsgServerEntity> entries) {
        if (entries != null && entries.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            int len = entries.size();
            for (int i = 0; i < len; i++) {
                MsgServerEntity entry = entries.get(i);
                try {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ip", entry.getIp());
                    jsonObject.put("port", entry.getPort());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserPrefs2.setMsgServerDataCache(context, jsonArray.toString());
        } else {
            UserPrefs2.setMsgServerDataCache(context, "");
        }
    }

    private List<MsgServerEntity> load(Context context) {
        List<MsgServerEntity> entries = null;
        final String cacheDataJson = UserPrefs2.getMsgServerDataCache(context);
        if (!TextUtils.isEmpty(cacheDataJson)) {
            try {
                // Any JSON error, such as a missing port key, aborts the whole parse and returns
                // null rather than a partial list.
                final JSONArray jsonArray = new JSONArray(cacheDataJson);
                final int len = jsonArray.length();
                List<MsgServerEntity> loaded = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String ip = jsonObject.getString("ip");
                    String port = jsonObject.getString("port");
                    loaded.add(new MsgServerEntity(ip, port));
                }
                entries = loaded;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    // 获取当前ip项
    public MsgServerEntity getCurrent() {
        MsgServerEntity current = null;
        final int size = entries == null ? 0 : entries.size();
        // Example: with 2 entries and index 2 after two advance calls, size 2 is not greater than
        // the index, so null is returned.
        if (size > 0 && index < size) {
            current = entries.get(index);
        }
        return current;
    }

    // 切换到下一个ip项
    public void advance() {
        // There is no bound check; callers detect the end of the list through getCurrent returning
        // null.
        index++;
    }

    public static class MsgServerEntity {
        private String ip;
        private String port;

        public MsgServerEntity(String ip, String port) {
            this.ip = ip;
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        @Override
        public String toString() {
            return "MsgServerEntity{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    '}';
        }

        /**
         * Valid means non-null with non-empty ip and port strings; the port is not parsed as a
         * number here.
         */
        public static boolean isValid(MsgServerEntity msgServerEntity) {
            return msgServerEntity != null && !TextUtils.isEmpty(msgServerEntity.getIp()) && !TextUtils.isEmpty(msgServerEntity.getPort());
        }
    }
}
