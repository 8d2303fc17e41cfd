/*
 * Builds two Unity messages as JSON strings, each made of a funcType plus a data object that
 * carries the caller's funcKey. One sends a whole float array of blend-shape values together with
 * a subtype; the other sends a face type and a part index. Every call creates new objects, and on
 * JSONException the error is printed and whatever was already built is returned.
 */
package com.renvozo.uue.unity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 主要是关于fragment面板上的消息
 * </p>
 */

@SuppressWarnings("Duplicates")
public class UAvatarModelingUnityMessage {

    public String constructBlendShapeInfo(String funcKey, int subtype, float[] blend_shape_datas) {
        JSONObject result = new JSONObject();

        try {
            result.put("funcType", "setFaceBlendShapeAll");
            JSONObject jsondata = new JSONObject();
            jsondata.put("funcKey", funcKey);
            JSONArray jsonblendarray = new JSONArray();
            // blend_shape_datas must not be null, because the for-each loop throws
            // NullPointerException on null. An empty array produces "blend_shape_datas":[].
            for (float fExp : blend_shape_datas) {
                jsonblendarray.put(fExp);
            }
            jsondata.put("subtype", subtype);
            jsondata.put("blend_shape_datas", jsonblendarray);
            result.put("data", jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * @param face_type ：脸型
     * @param part_type ：部位下标
     */
    public String constructFaceShapeItem(String funcKey, int face_type, int part_type) {
        JSONObject result = new JSONObject();

        try {
            result.put("funcType", "setFaceShapeItem");
            JSONObject jsondata = new JSONObject();
            jsondata.put("funcKey", funcKey);
            jsondata.put("face_type", face_type);
            jsondata.put("part_type", part_type);
            result.put("data", jsondata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}
