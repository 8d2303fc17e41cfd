/*
 * Gathers app, device, network, channel and location values for server requests, and can sign
 * them. buildBaseParams returns them as a map. buildQueryString appends the same values to a URL
 * as URL-encoded "&name=value" pairs and also records each raw value in a list supplied by the
 * caller. That list, or the map's values, feeds SigEntity.generatorSig through buildSigQuery or
 * signParams, both keyed by the last two path segments of the URL. A value is left out whenever
 * its source yields a null or empty string, so the set of keys varies from device to device.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvozo.secret.SigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <b>description</b>：请求参数构建者<br>
 *
 * 标准参数：client_id、version、device_id、gid、iccid、imei、android_id、mac、client_language、client_os、
 * os_type、client_model、client_channel_id、longitude、latitude、location、sig<p>
 */

public class RequestParamBuilder {

    /**
     * 构建请求的参数
     *
     * @param context             Context
     * @param app_channel         应用渠道（分发平台）
     * @param location            地址
     * @param latitude            纬度
     * @param longitude           经度
     * @param app_id              应用 ID
     * @param gid                 gid
     */
    public static Map<String, String> buildBaseParams(Context context, String app_channel, String location, double latitude, double longitude,
                                                      String app_id, String gid) {

        // Each key below is added only when its value is non-empty, so callers must not expect any
        // key except os_type and version_code to be present.
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(app_id)) {
            params.put("client_id", app_id);
        }

        String version = AppInfo2.getVersionName(context);
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }

        // Integer.toString never yields an empty string, so version_code is always present, for
        // example "42" or "0".
        String version_code = Integer.toString(AppInfo2.getVersionCode(context));
        if (!TextUtils.isEmpty(version_code)) {
            params.put("version_code", version_code);
        }

        String device_id = DeviceInfo2.getDeviceId(context);
        if (!TextUtils.isEmpty(device_id)) {
            params.put("device_id", device_id);
        }

        if (!TextUtils.isEmpty(gid)) {
            params.put("gid", gid);
        }

        String iccid = DeviceInfo2.getIccid(context);
        if (!TextUtils.isEmpty(iccid)) {
            params.put("iccid", iccid);
        }

        // imei reuses the device_id value, so both keys carry the same string and are present or
        // absent together.
        String imei = device_id;
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }
        String android_id = null;
        // Any exception from the ANDROID_ID lookup is printed and swallowed; android_id then stays
        // null and the key is skipped.
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(android_id)) {
            params.put("android_id", android_id);
        }

        String mac = NetworkUtils2.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)) params.put("mac", mac);

        String client_language = DeviceInfo2.getLanguage();
        if (!TextUtils.isEmpty(client_language)) {
            params.put("client_language", client_language);
        }

        String client_os = DeviceInfo2.getOsVersion();
        if (!TextUtils.isEmpty(client_os)) {
            params.put("client_os", client_os);
        }
        // A constant non-empty value, so os_type is always present as "android".
        String os_type = "android";
        if (!TextUtils.isEmpty(os_type)) {
            params.put("os_type", os_type);
        }

        String client_model = DeviceInfo2.getModel();
        if (!TextUtils.isEmpty(client_model)) {
            params.put("client_model", client_model);
        }
        String client_network = NetworkUtils2.getNetworkType(context);
        if (!TextUtils.isEmpty(client_network)) {
            params.put("client_network", client_network);
        }

        String client_opeartor = DeviceInfo2.getOperatorName(context);
        if (!TextUtils.isEmpty(client_opeartor)) {
            params.put("client_operator", client_opeartor);
        }

        if (!TextUtils.isEmpty(app_channel)) {
            params.put("client_channel_id", app_channel);
        }

        // Double.MIN_VALUE is the smallest positive double (4.9E-324), not the most negative one;
        // passing exactly that value omits the coordinate, while 0.0 is still sent as "0.0".
        if (longitude != Double.MIN_VALUE) {
            params.put("longitude", String.valueOf(longitude));
        }

        if (latitude != Double.MIN_VALUE) {
            params.put("latitude", String.valueOf(latitude));
        }

        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }
        return params;
    }

    public static String buildQueryString(Context context, String url, ArrayList<String> arrayList,
                                          String location, String app_channel, double latitude, double longitude, String app_id, String gid) {
        // Every pair starts with "&" and is written directly after url, so nothing here adds a "?"
        // separator.
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(app_id)) {
            arrayList.add(app_id);
            appendParam(sb, "&client_id=", app_id);
        }

        String version = AppInfo2.getVersionName(context);
        if (!TextUtils.isEmpty(version)) {
            arrayList.add(version);
            appendParam(sb, "&version=", version);
        }

        String version_code = Integer.toString(AppInfo2.getVersionCode(context));
        if (!TextUtils.isEmpty(version_code)) {
            arrayList.add(version_code);
            appendParam(sb, "&version_code=", version_code);
        }

        String device_id = DeviceInfo2.getDeviceId(context);
        if (!TextUtils.isEmpty(device_id)) {
            arrayList.add(device_id);
            appendParam(sb, "&device_id=", device_id);
        }

        if (!TextUtils.isEmpty(gid)) {
            arrayList.add(gid);
            appendParam(sb, "&gid=", gid);
        }

        String iccid = DeviceInfo2.getIccid(context);
        if (!TextUtils.isEmpty(iccid)) {
            arrayList.add(iccid);
            appendParam(sb, "&iccid=", iccid);
        }

        String imei = device_id;
        if (!TextUtils.isEmpty(imei)) {
            arrayList.add(imei);
            appendParam(sb, "&imei=", imei);
        }
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(android_id)) {
            arrayList.add(android_id);
            appendParam(sb, "&android_id=", android_id);
        }

        String mac = NetworkUtils2.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)) {
            arrayList.add(mac);
            appendParam(sb, "&mac=", mac);
        }

        String client_language = DeviceInfo2.getLanguage();
        if (!TextUtils.isEmpty(client_language)) {
            arrayList.add(client_language);
            appendParam(sb, "&client_language=", client_language);
        }

        String client_os = DeviceInfo2.getOsVersion();
        if (!TextUtils.isEmpty(client_os)) {
            arrayList.add(client_os);
            appendParam(sb, "&client_os=", client_os);
        }
        String os_type = "android";
        if (!TextUtils.isEmpty(os_type)) {
            arrayList.add(os_type);
            appendParam(sb, "&os_type=", os_type);
        }

        String client_model = DeviceInfo2.getModel();
        if (!TextUtils.isEmpty(client_model)) {
            arrayList.add(client_model);
            appendParam(sb, "&client_model=", client_model);
        }
        String client_network = NetworkUtils2.getNetworkType(context);
        if (!TextUtils.isEmpty(client_network)) {
            arrayList.add(client_network);
            appendParam(sb, "&client_network=", client_network);
        }

        String client_opeartor = DeviceInfo2.getOperatorName(context);
        if (!TextUtils.isEmpty(client_opeartor)) {
            arrayList.add(client_opeartor);
            appendParam(sb, "&client_operator=", client_opeartor);
        }

        if (!TextUtils.isEmpty(app_channel)) {
            arrayList.add(app_channel);
            appendParam(sb, "&client_channel_id=", app_channel);
        }

        // Same Double.MIN_VALUE sentinel as in buildBaseParams: only that exact value omits the
        // coordinate.
        if (latitude != Double.MIN_VALUE) {
            arrayList.add(String.valueOf(latitude));
            appendParam(sb, "&latitude=", String.valueOf(latitude));
        }

        if (longitude != Double.MIN_VALUE) {
            arrayList.add(String.valueOf(longitude));
            appendParam(sb, "&longitude=", String.valueOf(longitude));
        }

        if (!TextUtils.isEmpty(location)) {
            arrayList.add(location);
            appendParam(sb, "&location=", location);
        }

        return sb.toString();
    }

    /**
     * Only the value is encoded; the name is written as given. A null value becomes the literal
     * text "null" instead of throwing.
     */
    private static void appendParam(StringBuilder sb, String name, String value) {
        if (value == null) {
            value = "null";
        }
        sb.append(name).append(urlEncode(value));
    }

    /**
     * Uri.encode percent-encodes in UTF-8 every character except letters, digits and _-!.~'()*, so
     * "zh CN" becomes "zh%20CN" and "&" or "=" inside a value cannot split a pair.
     */
    public static String urlEncode(String name) {
        return Uri.encode(name);
    }

    /**
     * 获取请求的 Sig 参数
     *
     * @param context Context
     * @return Sig请求参数
     */
    public static String buildSigQuery(Context context, String secKey, String referUrl, String[] params) {
        // The signature is computed from the last two path segments of referUrl, the given values,
        // secKey and the application context, which avoids holding on to an Activity passed as
        // context.
        final SigEntity sig = SigEntity.generatorSig(tailPath(referUrl), params,
                secKey, context.getApplicationContext());
        final StringBuilder builder = new StringBuilder();
        // The fields are appended unencoded, and the leading "&" lets the result be concatenated
        // straight after a query built by buildQueryString.
        builder.append("&sig=").append(sig.sig);
        builder.append("&sigTime=").append(sig.sigTime);
        builder.append("&sigVersion=").append(sig.sigVersion);
        return builder.toString();
    }

    /**
     * Signs the values of params in the map's own iteration order; for a HashMap that order is
     * unspecified, so it depends on the map implementation the caller passes. An empty map signs a
     * zero-length array.
     */
    public static Map<String, String> signParams(final Context context, String secKey, String url, Map<String, String> params) {
        String[] signatures = new String[params.size()];
        Set<Map.Entry<String, String>> entry = params.entrySet();

        int index = 0;
        for (Map.Entry<String, String> e : entry) {
            String value = e.getValue();
            signatures[index] = value;
            index++;
        }
        SigEntity sigEntity = SigEntity.generatorSig(tailPath(url),
                signatures, secKey, context.getApplicationContext());
        // Results go into a new map, so the caller's params map is left unchanged; existing sig,
        // sigTime or sigVersion keys are overwritten in the copy.
        HashMap<String, String> signedParams = new HashMap<>();
        signedParams.putAll(params);
        signedParams.put("sig", sigEntity.sig);
        signedParams.put("sigTime", sigEntity.sigTime);
        signedParams.put("sigVersion", sigEntity.sigVersion);
        return signedParams;
    }

    private static String tailPath(String url) {
        String[] split = url.split("/");
        return split[split.length - 2] + '/' + split[split.length - 1];
    }
}
