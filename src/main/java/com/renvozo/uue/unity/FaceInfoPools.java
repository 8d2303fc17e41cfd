/*
 * Builds the camera-info string sent to Unity: an object with funcType "onReceiveCameraInfo" and a
 * data object holding width, height, hasFace and up to three float arrays. The JSON objects and
 * arrays needed for one call are taken from small synchronized pools. They are emptied and handed
 * back in the finally block, so only the finished string leaves the method. Arrays are pooled only
 * on API 19 and later, where JSONArray.remove exists; on older devices a new array is created for
 * each call.
 */
package com.renvozo.uue.unity;

import android.os.Build;
import android.support.v4.util.Pools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 人脸信息JSON的对象池
 * </p>
 */

public class FaceInfoPools {
    /**JSONObject的复用池*/
    private Pools.Pool<JSONObject> mJsonObjectPool = new Pools.SynchronizedPool<>(3);
    /**JSONArray的复用池*/
    private Pools.Pool<JSONArray> mJsonArrayPool = new Pools.SynchronizedPool<>(5);

    @SuppressWarnings("Duplicates")
    public String constructFaceInfoJsonData(int width, int height, float[] expression, float[] rotation, float[] eye_rotation,
                                            boolean hasFace) {
        // Obtained before the try block so that finally can always recycle it, even when a put
        // fails.
        JSONObject faceInfo = obtainJSONObject();
        String result = null;

        // These start as null outside the try block so that finally recycles only what was
        // actually obtained; both recycle helpers skip null.
        JSONObject jsonData = null;
        JSONArray jsonExpressionArray = null, jsonRotationArray = null, jsonEyeRotationArray = null;
        try {
            faceInfo.put("funcType", "onReceiveCameraInfo");

            jsonData = obtainJSONObject();
            jsonData.put("width", width);
            jsonData.put("height", height);
            jsonData.put("hasFace", hasFace);
            // A null or empty input leaves the key out entirely rather than writing []. For
            // example, width 640, height 480, hasFace true and expression {0.5f}, with the other
            // arrays null, gives a data object with width 640, height 480, hasFace true and
            // expression [0.5], and no rotation or eye_rotation.
            if (expression != null && expression.length > 0) {
                jsonExpressionArray = obtainJSONArray();
                for (float fExpression : expression) {
                    jsonExpressionArray.put(fExpression);
                }
                jsonData.put("expression", jsonExpressionArray);
            }

            if (rotation != null && rotation.length > 0) {
                jsonRotationArray = obtainJSONArray();
                for (float fRotation : rotation) {
                    jsonRotationArray.put(fRotation);
                }
                jsonData.put("rotation", jsonRotationArray);
            }

            if (eye_rotation != null && eye_rotation.length > 0) {
                jsonEyeRotationArray = obtainJSONArray();
                for (float fEyeRotation : eye_rotation) {
                    jsonEyeRotationArray.put(fEyeRotation);
                }
                jsonData.put("eye_rotation", jsonEyeRotationArray);
            }

            faceInfo.put("data", jsonData);

            // The string must be taken here, before finally empties every pooled object it refers
            // to. If a JSONException is thrown, result stays null and null is returned.
            result = faceInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            recycleJSONObject(faceInfo);
            recycleJSONObject(jsonData);
            recycleJSONArray(jsonExpressionArray);
            recycleJSONArray(jsonRotationArray);
            recycleJSONArray(jsonEyeRotationArray);
        }

        return result;
    }

    private JSONObject obtainJSONObject() {
        JSONObject recycledObject = mJsonObjectPool.acquire();
        if (recycledObject == null) {
            recycledObject = new JSONObject();
        }
        return recycledObject;
    }

    private void recycleJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            clearJSONObject(jsonObject);
            mJsonObjectPool.release(jsonObject);
        }
    }

    private JSONArray obtainJSONArray() {
        JSONArray recycledArray = mJsonArrayPool.acquire();
        if (recycledArray == null) {
            recycledArray = new JSONArray();
        }
        return recycledArray;
    }

    private void recycleJSONArray(JSONArray jsonArray) {
        if (jsonArray != null) {
            boolean clear = clearJSONArray(jsonArray);
            if (clear) {
                mJsonArrayPool.release(jsonArray);
            }
        }
    }

    /**
     * Each pass asks for a fresh iterator and removes its first key, so the map is never changed
     * while an iterator is still being walked.
     */
    private void clearJSONObject(JSONObject jsonObject) {
        while (jsonObject.length() > 0) {
            String key = jsonObject.keys().next();
            jsonObject.remove(key);
        }
    }

    /**
     * Returning false tells recycleJSONArray to drop the array instead of pooling one that could
     * not be emptied, because JSONArray.remove is missing below KITKAT.
     */
    private boolean clearJSONArray(JSONArray jsonArray) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        while (jsonArray.length() > 0) {
            jsonArray.remove(0);
        }
        return true;
    }
}
