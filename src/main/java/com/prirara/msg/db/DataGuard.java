package com.prirara.msg.db;

/**
 * 本地数据库加密器
 */

public class DataGuard {
    public static final String TAG = DataGuard.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile DataGuard instance = null;
    private String key;

    private DataGuard() {

    }

    public static DataGuard getInstance() {
        if(instance == null) {
            synchronized (DataGuard.class) {
                if(instance == null) {
                    instance = new DataGuard();
                }
            }
        }
        return instance;
    }

    public void initKey(String rand1, String rand2) {
        key = nativeGenerateKey(rand1, rand2);
    }

    private native String nativeGenerateKey(String rand1, String rand2);

    static {
        // Runs when the class initialises, so the native nativeGenerateKey is bound before any
        // instance can call it.
        System.loadLibrary("sqlitekey");
    }
}
