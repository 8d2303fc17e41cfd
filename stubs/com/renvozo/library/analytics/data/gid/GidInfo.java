// Stand-in for the maker's analytics SDK device-id record (not served). The raw form is JSON:
// {"gid":..,"status":..,"update_time":..}; a() is the gid.
package com.renvozo.library.analytics.data.gid;

import org.json.JSONException;
import org.json.JSONObject;

public class GidInfo {
    private final String rawInfo;
    private String gid;
    private int status;
    private long updateTime;

    public GidInfo(String rawInfo) {
        this.rawInfo = rawInfo;
        if (rawInfo == null || rawInfo.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawInfo);
            gid = json.optString("gid", null);
            status = json.optInt("status");
            updateTime = json.optLong("update_time");
        } catch (JSONException ignored) {
        }
    }

    public String a() {
        return gid;
    }

    public String getGid() {
        return gid;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getRawInfo() {
        return rawInfo;
    }
}
