/*
 * Fetches a list of IM server addresses over HTTP and reports the outcome through the request's
 * callback. onRequest acts only on ImServerRequest. requestIp sends an asynchronous GET, parses
 * the JSON reply into (ip, port) pairs, and forwards the certificate version and URL found in it
 * to the RPC client. Both the failure and response paths end in dispatchResult, which reports
 * success when the response errorCode is 0.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IpRequestHandler extends ImClient2 {

    private void requestIp(final ImServerRequest request) {
        FileLogger.info("start to reqIp..");

        okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                .url(request.url)
                .get()
                .build();
        // enqueue returns at once; the callbacks below run later on OkHttp's worker threads, not
        // on the caller's thread.
        new okhttp3.OkHttpClient().newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A transport failure becomes errorCode 8 carrying the exception text.
                String errorMsg = e.toString();
                ImServerResponse errorResponse = request.buildImResponse(8,
                        errorMsg);

                dispatchResult(request, errorResponse);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws
                    IOException {
                List<Pair<String, String>> items = new LinkedList<>();
                String respIp = null;
                try {
                    respIp = response.body().string();
                    FileLogger.info("respIP : " + respIp);

                    JSONObject object = new JSONObject(respIp);
                    // optInt yields 0 when errcode is absent, so a reply without that key is
                    // parsed as success.
                    int errorCode = object.optInt("errcode");
                    if (errorCode == 0) {
                        JSONObject dataObj = object.optJSONObject("data");
                        // get cert from ip response
                        String certVersion = dataObj.optString("RecentCertVersion");
                        String certUrl = dataObj.optString("RecentCertUrl");
                        // The certificate event is posted before the server list is read, so it
                        // still goes out if the list is missing or malformed.
                        ImManager.getInstance().getRpcClient().postAccountEvent(certVersion, certUrl);

                        // getJSONArray throws when im_server is missing; the catch below turns
                        // that into an empty result.
                        JSONArray jsonArray = dataObj.getJSONArray("im_server");
                        int size = jsonArray.length();
                        // parser ip and port
                        Pattern pattern = Pattern.compile(":");
                        List<String> ipSet = new LinkedList<>();
                        for (int i = 0; i < size; i++) {
                            String item = jsonArray.optString(i).trim();
                            // ipSet keeps the trimmed entries already seen, so a repeated entry
                            // adds no second pair.
                            if (TextUtils.isEmpty(item) || ipSet.contains(item)) {
                                continue;
                            }
                            ipSet.add(item);
                            String[] value = pattern.split(item);
                            if (value != null && value.length == 2) {
                                String ip = value[0].trim();
                                String port = value[1].trim();
                                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                                    continue;
                                }
                                items.add(new Pair<>(ip, port));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only logged; pairs added before it are kept and decide the
                    // result below.
                    FileLogger.error("respIp",e);
                    e.toString();
                }
                // build result
                ImServerResponse imResponse;
                // One valid pair is enough for errorCode 0. Otherwise errorCode 8 carries the raw
                // body text, which is null if reading the body failed.
                if (items.size() > 0) {
                    imResponse = new ImServerResponse(0, "",
                            items, request);
                } else {
                    if (TextUtils.isEmpty(respIp)) {
                    }
                    imResponse = new ImServerResponse(8,
                            respIp, null, request);
                }

                dispatchResult(request, imResponse);
            }
        });
    }

    /**
     * The callback's success flag is response.errorCode == 0. If the request, response or callback
     * is null, the result is only logged.
     */
    private void dispatchResult(Request request, Response response) {
        FileLogger.info("IPClient callback " + response.errorCode + " " + response.errorMsg);

        if (request != null && response != null) {
            ResponseCallback2 callback = request.getCallback();
            if (callback != null) {
                callback.onResult(response.errorCode == 0, request, response);
            }
        }
    }

    @Override
    public void onRequest(Request request) {
        if (request instanceof ImServerRequest) {
            requestIp((ImServerRequest) request);
        }
    }
}
