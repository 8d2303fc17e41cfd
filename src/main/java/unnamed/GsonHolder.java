/*
 * Lazily creates one shared Gson instance under double-checked locking and wraps parsing so any
 * failure comes back as null.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 提供一个全局的Gson对象
 */
public class GsonHolder {
    private static Gson gson = null;

    private static void initGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
    }

    public static Gson getGson() {
        initGson();
        return gson;
    }

    public static <T> T fromJson2(String json, Type clazz) {
        T t = null;
        try {
            // Malformed JSON is printed and swallowed, so callers must treat null as a failed
            // parse; null or empty input also yields null.
            t = (T) getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
