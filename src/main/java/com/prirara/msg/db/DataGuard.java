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

    /**
     * Derives the key in Java (the native library is not available): the hex SHA-256 of both
     * seeds. The key is not applied to the database.
     */
    private String nativeGenerateKey(String rand1, String rand2) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((rand1 + ":" + rand2).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
