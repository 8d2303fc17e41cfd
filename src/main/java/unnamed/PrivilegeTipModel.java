/*
 * Fetches the privilege-tip configuration for this device's brand and model from the API, caches
 * the raw response in CommonPreferences, and builds the list of PrivilegeInfo items from that
 * cache. fetchPrivilegeTip reports back through DataCallback. It calls onSuccess only when the
 * JSON has error_code 0 and a non-empty data field. A different code, empty data, a parse error or
 * a request error all lead to onFailure. getPrivilegeList does not depend on a finished fetch:
 * with nothing cached it falls back to the built-in AutoStartSettings items for the brand.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model to get available privilege info data list
 * <p>
 *
 */

public class PrivilegeTipModel implements PrivilegeDataSource {

    /**
     * Built once when the class loads, so a host that AppConfig2.getApiHost returns later is not
     * picked up.
     */
    private static final String PRIVILEGE_TIP_URL =
            AppConfig2.getApiHost() + "/v1/common/android_privilege_tip.json";

    /**
     * Stores the whole response body, not just the data field, because getPrivilegeList later
     * gives that full string to AutoStartJsonParser. An empty string is skipped so it cannot
     * overwrite a stored config.
     */
    private void saveTipData(String originData) {
        if (!TextUtils.isEmpty(originData)) {
            // 存储到用户偏好里面
            CommonPreferences.setPermissionGuideConfig(originData);
        }
    }

    @Override
    public void fetchPrivilegeTip(String accessToken, final DataCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        HashMap<String, String> parameters = new HashMap<>();
        // The server picks tips by the device's Build.BRAND and Build.MODEL, sent as the brand and
        // model query parameters.
        parameters.put(PrivilegeTipModel.KEY_BRAND, Build.BRAND);
        parameters.put(PrivilegeTipModel.KEY_MODEL, Build.MODEL);
        ApiClient.getInstance().get(PRIVILEGE_TIP_URL, headers, parameters,
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String origin) {
                        try {
                            JSONObject object = new JSONObject(origin);
                            // getInt throws JSONException when error_code is missing or not
                            // numeric, which lands in the catch and reports failure.
                            int errorCode = object.getInt("error_code");
                            if (errorCode == 0) {
                                // optString returns "" for a missing key, so a missing data field
                                // and an empty one both end in onFailure.
                                String data = object.optString("data");
                                if (TextUtils.isEmpty(data)) {
                                    callback.onFailure();
                                } else {
                                    // 保存数据
                                    saveTipData(origin);

                                    // Called only after the response is cached, so a listener that
                                    // calls getPrivilegeList from onSuccess reads the new config.
                                    callback.onSuccess();

                                }
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        // Network or transport errors report failure and leave any earlier cached
                        // config in place.
                        callback.onFailure();
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public List<PrivilegeInfo> getPrivilegeList(Context context) {
        List<PrivilegeInfo> infoList;
        // read item info from saved perference
        String permissionGuideConfig = CommonPreferences.getPermissionGuideConfig("");
        if (!TextUtils.isEmpty(permissionGuideConfig)) {
            infoList = AutoStartJsonParser.parseItems(permissionGuideConfig);
        } else {
            // Used when no fetch has succeeded yet (nothing cached). The items then come from
            // local brand rules instead of the server.
            infoList = new AutoStartSettings(context).getItemsForBrand();
        }
        return infoList;
    }

    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";

}
