/*
 * A flat record of one upload report, holding app, device and network fields plus either event
 * data or request results; toJson turns it into JSON. The type field picks the shape: 2 adds a
 * nested event object, 1 adds request result fields, and any other value keeps only the shared
 * fields. equals and hashCode cover every field except rowId, so two rows with the same content
 * compare equal and hash alike.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRecord {
    /**
     * Not used by equals, hashCode, toJson or toString.
     */
    public long rowId;

    public String appKey;
    public String sdkVersion;
    public String appVersion;
    public String network;
    public String carrier;
    public String deviceModel;
    public String language;
    public String channel;
    public String imei;
    public String androidId;
    public String iccid;
    public String macAddr;

    public int httpCode;
    public String respCode;
    public int errorCode;
    public double elapseTime;
    public int isConnect;
    public int type;

    public String eventId;
    public double time;
    /**
     * Text of a JSON object; toJson parses it only when type is 2.
     */
    public String params;


    public JSONObject toJson() throws JSONException {
        // org.json's put removes the key when the value is null, so null string fields are left
        // out of the output instead of being written as null.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("app_key", appKey);
        jsonObj.put("sdk_version", sdkVersion);
        jsonObj.put("app_version", appVersion);
        jsonObj.put("network", network);
        jsonObj.put("carrier", carrier);
        jsonObj.put("device_model", deviceModel);
        jsonObj.put("language", language);
        jsonObj.put("channel", channel);
        jsonObj.put("imei", imei);
        jsonObj.put("android_id", androidId);
        jsonObj.put("iccid", iccid);
        jsonObj.put("mac_addr", macAddr);
        jsonObj.put("type", type);

        // For example, type 2 with params {"a":"1"} yields the shared fields plus
        // "event":{"event_id":…,"time":…,"params":{"a":"1"}}.
        if (type == 2) {
            JSONObject eventObj = new JSONObject();
            eventObj.put("event_id", eventId);
            eventObj.put("time", time);
            // Throws JSONException when params is not valid JSON object text, which fails the
            // whole conversion.
            eventObj.put("params", new JSONObject(params));
            jsonObj.put("event", eventObj);
        } else if (type == 1) {
            // Request result fields sit at the top level, unlike the event fields, which are
            // nested.
            jsonObj.put("http_code", httpCode);
            jsonObj.put("resp_code", respCode);
            jsonObj.put("elapse_time", elapseTime);
            jsonObj.put("is_connect", isConnect);
            jsonObj.put("error_code", errorCode);
        }

        return jsonObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UploadRecord that = (UploadRecord) o;

        if (httpCode != that.httpCode) {
            return false;
        } else if (errorCode != that.errorCode) {
            return false;
        } else if (Double.compare(that.elapseTime, elapseTime) != 0) {
            return false;
        } else if (isConnect != that.isConnect) {
            return false;
        } else if (type != that.type) {
            return false;
        } else if (Double.compare(that.time, time) != 0) {
            return false;
        } else if (appKey != null ? !appKey.equals(that.appKey) : that.appKey != null) {
            return false;
        } else if (sdkVersion != null ? !sdkVersion.equals(that.sdkVersion) : that.sdkVersion != null) {
            return false;
        } else if (appVersion != null ? !appVersion.equals(that.appVersion) : that.appVersion != null) {
            return false;
        } else if (network != null ? !network.equals(that.network) : that.network != null) {
            return false;
        } else if (carrier != null ? !carrier.equals(that.carrier) : that.carrier != null) {
            return false;
        } else if (deviceModel != null ? !deviceModel.equals(that.deviceModel) : that.deviceModel != null) {
            return false;
        } else if (language != null ? !language.equals(that.language) : that.language != null) {
            return false;
        } else if (channel != null ? !channel.equals(that.channel) : that.channel != null) {
            return false;
        } else if (imei != null ? !imei.equals(that.imei) : that.imei != null) {
            return false;
        } else if (androidId != null ? !androidId.equals(that.androidId) : that.androidId != null) {
            return false;
        } else if (iccid != null ? !iccid.equals(that.iccid) : that.iccid != null) {
            return false;
        } else if (macAddr != null ? !macAddr.equals(that.macAddr) : that.macAddr != null) {
            return false;
        } else if (respCode != null ? !respCode.equals(that.respCode) : that.respCode != null) {
            return false;
        } else if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) {
            return false;
        }
        // Final check: either both params are null or the two strings are equal.
        return params != null ? params.equals(that.params) : that.params == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31, covering the same fields equals checks, so
        // equal records always get equal hashes.
        int result;
        long temp;
        result = 0;
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (carrier != null ? carrier.hashCode() : 0);
        result = 31 * result + (deviceModel != null ? deviceModel.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (imei != null ? imei.hashCode() : 0);
        result = 31 * result + (androidId != null ? androidId.hashCode() : 0);
        result = 31 * result + (iccid != null ? iccid.hashCode() : 0);
        result = 31 * result + (macAddr != null ? macAddr.hashCode() : 0);
        result = 31 * result + httpCode;
        result = 31 * result + (respCode != null ? respCode.hashCode() : 0);
        result = 31 * result + errorCode;
        temp = Double.doubleToLongBits(elapseTime);
        // Folds the 64 bits of the double into an int by XORing the high half onto the low half,
        // as Double.hashCode does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + isConnect;
        result = 31 * result + type;
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        temp = Double.doubleToLongBits(time);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // params is printed as a quoted string here, not nested as in toJson.
        return "{" +
                "app_key='" + appKey + '\'' +
                ", sdk_version='" + sdkVersion + '\'' +
                ", app_version='" + appVersion + '\'' +
                ", network='" + network + '\'' +
                ", carrier='" + carrier + '\'' +
                ", device_model='" + deviceModel + '\'' +
                ", language='" + language + '\'' +
                ", channel='" + channel + '\'' +
                ", imei='" + imei + '\'' +
                ", android_id='" + androidId + '\'' +
                ", iccid='" + iccid + '\'' +
                ", mac_addr='" + macAddr + '\'' +
                ", http_code=" + httpCode +
                ", resp_code='" + respCode + '\'' +
                ", error_code=" + errorCode +
                ", elapse_time=" + elapseTime +
                ", is_connect=" + isConnect +
                ", type=" + type +
                ", event_id='" + eventId + '\'' +
                ", time=" + time +
                ", params='" + params + '\'' +
                '}';
    }
}
