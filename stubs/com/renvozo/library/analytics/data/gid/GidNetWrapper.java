// Stand-in for the maker's analytics SDK gid request codec (not served): the request is the app
// key and the current gid as JSON, the reply a GidInfo's JSON.
package com.renvozo.library.analytics.data.gid;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import unnamed.AnalyticsConfig;

public class GidNetWrapper {
    private final AnalyticsConfig config;

    public GidNetWrapper(AnalyticsConfig config, GidInfo info) {
        this.config = config;
    }

    public boolean isDeviceChanged(GidInfo info) {
        return false;
    }

    public boolean canBuildRequest() {
        return config.getAppKey() != null;
    }

    public byte[] buildRequest(GidInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("app_key", config.getAppKey());
            json.put("gid", info == null ? null : info.getGid());
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    public GidInfo parseResponse(byte[] body) {
        if (body == null || body.length == 0) {
            return null;
        }
        GidInfo info = new GidInfo(new String(body, StandardCharsets.UTF_8));
        return info.getGid() == null ? null : info;
    }
}
