/*
 * Connects APM reporting to native code. process signs a request with a salt, turns the event list
 * into JSON and passes both, with the raw data, to a native routine. It then encodes the returned
 * bytes and dispatches them to a callback. formatRsaKey wraps a bare public key string in PEM
 * begin and end lines.
 */
package com.renvozo.library.optimus.apm;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApmCallbacks;
import unnamed.ProcessRequest;
import unnamed.RequestSigner;
import unnamed.ResultEncoder;
import unnamed.JsonSerializer;
import unnamed.ResultDispatcher;

/**
 * 数据处理
 */
public class DataProcessor {
    static {
        // Loaded once at class initialization, before any native method here can run.
        System.loadLibrary("opticomn");
        System.loadLibrary("apm");
    }

    private static native byte[] nativeProcess(String appKey, String device_id, String customer_id, int session_id, int origin, String apm_sign, byte[] bytes, String events);

    /**
     * 用于apm 接口调用
     *
     * @param request Apm请求参数对象
     * @param salt    秘钥
     */
    public static void process(ProcessRequest request, String salt, byte[] dataOut, ArrayList<JSONObject> list, final ApmCallbacks.ResultCallback callback) {
        // The signature is computed first because it is passed to native code as apm_sign; the
        // origin argument is fixed at 1 on this path.
        String apmSign = RequestSigner.sign(request, salt);
        String events = JsonSerializer.serialize(list);
        byte[] bytes = nativeProcess(
                request.getAppKey(),
                request.getDeviceId(),
                request.getCustomerId(),
                request.getSessionId(),
                1,
                apmSign,
                dataOut,
                events);
        ResultEncoder resultEncoder = ResultEncoder.create(request.getEncoderConfig());
        ResultDispatcher.dispatch(resultEncoder, bytes, callback);
    }

    /**
     * native层压缩文件
     */
    public static native boolean compressFile(String secretKey, String inFilePath, String outFilePath);

    /**
     * 格式化公钥
     */
    public static String formatRsaKey(String key) {
        final StringBuilder sb = new StringBuilder();
        sb.append("-----BEGIN PUBLIC KEY-----\n");
        // Splits the key into 64-character lines: a 100-character key gives lines of 64 and 36
        // characters, and an empty key gives only the BEGIN and END lines.
        for (int i = 0; i < key.length(); i += 64) {
            if (i + 64 > key.length()) {
                sb.append(key.substring(i));
                sb.append("\n");
            } else {
                sb.append(key.substring(i, i + 64));
                sb.append("\n");
            }
        }
        sb.append("-----END PUBLIC KEY-----\n");
        return sb.toString();
    }
}
