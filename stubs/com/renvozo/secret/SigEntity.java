// Stand-in for the maker's request-signing library (com.renvozo.secret), which cannot be had.
// It signs with an MD5 of the inputs and the time; the local API server ignores the signature.
package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SigEntity {
    public String sig;
    public String sigTime;
    public String sigVersion;

    public static SigEntity generatorSig(String path, String[] values, String key, Context context) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = "1.0";
        StringBuilder sb = new StringBuilder(path);
        for (String value : values) {
            sb.append(value);
        }
        sb.append(key).append(entity.sigTime);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            entity.sig = hex.toString();
        } catch (Exception e) {
            entity.sig = "";
        }
        return entity;
    }
}
