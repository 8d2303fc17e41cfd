/*
 * Sends GET and POST calls through HttpManager, adding shared request fields and a signature with
 * RequestParamBuilder, and passes each outcome to a thread pool owned by this singleton. The
 * setters store session, location, key and channel values, and each request reads them when it is
 * built, so a change affects only requests made after it. init must run before any request,
 * because it supplies the context used to build parameters and the executor that delivers results.
 * On the pool, a success goes first to the optional eventSink as a JSONObject and then to the
 * caller's callback.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpManager.ResponseCallback;

public class ApiClient {
    /**
     * Single shared instance, created lazily by getInstance; the constructor is private.
     */
    private static ApiClient instance;
    private ExecutorService executor;
    private Context context;
    private String appName;
    private String channel;
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, so an unset
     * coordinate is a tiny positive number that is passed on as is.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    /**
     * Optional listener; when it is null, deliverResult skips JSON parsing and only calls the
     * caller's callback.
     */
    private ResponseCallback3 eventSink;
    private String sessionId;
    private String userId;
    private String token;
    private String appKey;

    private ApiClient() {

    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Depends on createExecutor having run; before init the executor is null, and this call throws
     * NullPointerException.
     */
    private void runOnExecutor(PriorityTask task) {
        executor.execute(task);
    }

    /**
     * Each call builds a new delivery pool and thread factory, which is how a later init undoes
     * release.
     */
    public void init(Context context, String appName, boolean debugModel) {
        this.context = context;
        this.appName = appName;
        configureTimeouts(debugModel);
        createExecutor();
    }

    /**
     * Writes fixed 30000 ms connect, read and write timeouts and retry on connection failure into
     * HttpManager's shared defaults; the values are the same whatever flag is passed.
     */
    private void configureTimeouts(boolean debugModel) {
        Defaults defaults = new Defaults();
        defaults.setConnectTimeout(30000L);
        defaults.setReadTimeout(30000L);
        defaults.setWriteTimeout(30000L);
        defaults.setRetryOnConnectionFailure(true);
        HttpManager.getInstance().setDefaults(defaults);
    }

    private void createExecutor() {
        // Core size 0 with a SynchronousQueue hands each task straight to an idle thread or a new
        // one, and threads idle for 30 seconds end, so an unused pool shrinks to zero threads.
        // After shutdown, AbortPolicy makes execute throw RejectedExecutionException.
        executor = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                30L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ResponseThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEventSink(ResponseCallback3 eventSink) {
        this.eventSink = eventSink;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Cancels through HttpManager's shared instance, so calls started by any user of that instance
     * are cancelled, not only this client's.
     */
    public void cancelAll() {
        HttpManager.getInstance().cancelAll();
    }

    /**
     * Cancels the calls in flight and ends the delivery pool; init makes a new one.
     */
    public void release() {
        cancelAll();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Runs on a pool thread. For a String result such as "ok", the JSONObject constructor throws
     * JSONException, the stack trace is printed, the sink is skipped and the callback still
     * receives "ok". Results that are neither String nor JSONObject also skip the sink.
     */
    private <T> void deliverResult(String api, T result, SuccessCallback<T> callback) {
        if (eventSink == null) {
            callback.onSuccess(result);
            return;
        }
        if (result instanceof String) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                eventSink.onResponse(api, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (result instanceof JSONObject) {
            eventSink.onResponse(api, (JSONObject) result);
        }
        callback.onSuccess(result);
    }

    //get请求,headers和params可以是空,如果是空时可以传入new HashMap<>();
    public void get(final String api,
                    Map<String, String> headers,
                    Map<String, String> params,
                    final SuccessCallback<String> successCallback,
                    final ErrorCallback errorCallback) {
        // params must not be null, since size() is called on it. Its iteration order sets both the
        // query order and the order of values in paramList, which the signature step depends on.
        StringBuilder api1 = new StringBuilder();
        int psize = params.size();
        ArrayList<String> paramList = new ArrayList<>(psize);
        api1.append(api).append("?");
        Object[] keys = params.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            String value = params.get(key);
            paramList.add(value);
            // Only values are URL-encoded; keys are appended as given. For params {"a":"x"} and
            // api "/list", the builder holds "/list?a=" followed by the encoded "x".
            api1.append(key).append("=").append(RequestParamBuilder.urlEncode(value));
            // Puts '&' between pairs but not after the last one; an empty map leaves the URL
            // ending in "?".
            if (i != keys.length - 1) {
                api1.append("&");
            }
        }
        // Appends the shared session, channel, location, key and user fields to the query, taking
        // paramList so those values are known alongside the caller's.
        String url = RequestParamBuilder.buildQueryString(context, api1.toString(), paramList, sessionId, channel, latitude, longitude, appKey, userId);
        //签名
        url += RequestParamBuilder.buildSigQuery(context, appName, api, paramList.toArray(new String[paramList.size()]));
        ApiRequest request = new ApiRequest("GET", url, headers);
        // Both HttpManager callbacks are moved onto the delivery pool, so success and error
        // callbacks never run on the thread HttpManager reports on.
        HttpManager.getInstance().enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                runOnExecutor(new PriorityTask() {
                    @Override
                    public void execute() {
                        errorCallback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(final int statusCode, Map<String, List<String>> map, final String body) {
                runOnExecutor(new PriorityTask() {
                    @Override
                    public void execute() {
                        deliverResult(api, body, successCallback);
                    }
                });
            }
        });
    }

    //post请求,headers和params可以是空,如果是空时可以传入new HashMap<>();
    public void post(final String api,
                     Map<String, String> headers,
                     Map<String, String> params,
                     final SuccessCallback<String> successCallback,
                     final ErrorCallback errorCallback) {
        // Writes the shared fields into the caller's own map, replacing caller entries with the
        // same keys; a map that rejects puts throws UnsupportedOperationException here.
        params.putAll(RequestParamBuilder.buildBaseParams(context, channel, sessionId, latitude, longitude, appKey, userId));
        // Signing happens after the shared fields are added, so they are covered by the signature;
        // the returned map replaces params for the request body.
        params = RequestParamBuilder.signParams(context, appName, api, params);
        ApiRequest request = new ApiRequest("POST", api, headers, params);
        // Same delivery path as get: failures go to errorCallback and every response body goes
        // through deliverResult on the pool.
        HttpManager.getInstance().enqueue(request, new ResponseCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                runOnExecutor(new PriorityTask() {
                    @Override
                    public void execute() {
                        errorCallback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(final int statusCode, Map<String, List<String>> map, final String body) {
                runOnExecutor(new PriorityTask() {
                    @Override
                    public void execute() {
                        deliverResult(api, body, successCallback);
                    }
                });
            }
        });
    }

    /**
     * Wraps delivery work so that each run first sets its thread's priority; pool threads are
     * reused, so the priority is set again on every task.
     */
    abstract static class PriorityTask implements Runnable {
        private int priority = 9;

        @Override
        public void run() {
            // Process.setThreadPriority takes a Linux nice value for the calling thread; 9 is
            // above the default of 0, which gives delivery threads a lower priority than default
            // threads.
            Process.setThreadPriority(priority);
            execute();
        }

        public abstract void execute();
    }

    /**
     * Names threads like "HttpManager-ResponseDeliveryPool-2-thread-3": the static poolNumber
     * counts factories across the process, so the second init gives 2, and threadNumber counts
     * threads within one factory.
     */
    static class ResponseThreadFactory implements ThreadFactory {
        private final static AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final ThreadGroup group;
        private final String namePrefix;

        ResponseThreadFactory() {
            final SecurityManager securityManager = System.getSecurityManager();
            // With a SecurityManager installed, its thread group is used; otherwise the group of
            // the thread that called init.
            group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "HttpManager-ResponseDeliveryPool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // A stack size of 0 leaves the stack size to the runtime.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread takes the daemon flag of the thread that creates it, so this forces
            // non-daemon even when the pool grows from a daemon thread.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }
}
