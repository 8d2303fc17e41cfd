/*
 * Builds the Unity message that asks for an avatar rebuild from a file: funcType
 * "rebuildAvatarFromFile", with funcKey, file_path and gender in data. gender is the isFemale
 * boolean unchanged. If a JSONException occurs, the partly filled object is still serialized.
 */
package com.renvozo.uue.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *
 * 关于重建的消息绑定
*/

public class RebuildUnityMessage {

    public String constructReuild(String funcKey,String path, boolean isFemale){
        JSONObject result = new JSONObject();
        try {
            result.put("funcType", "rebuildAvatarFromFile");

            JSONObject jsonData = new JSONObject();
            jsonData.put("funcKey", funcKey);
            jsonData.put("file_path", path);
            jsonData.put("gender", isFemale);
            result.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
