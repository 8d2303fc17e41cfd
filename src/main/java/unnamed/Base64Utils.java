/*
 * Reads a whole file into memory and converts its bytes to a one-line Base64 string;
 * encodeFileToBase64 simply chains readFileBytes into toBase64.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Base64编码解码
 */
public class Base64Utils {
    public static String toBase64(byte[] bytes) throws Exception {
        // NO_WRAP keeps the output on a single line with no line breaks, so it can sit directly
        // inside a JSON string value.
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    public static String encodeFileToBase64(String file) throws Exception {
        return toBase64(readFileBytes(file));
    }

    public static byte[] readFileBytes(String file) throws Exception {
        // A file that does not exist gives this empty array rather than an exception, so encoding
        // it yields an empty string.
        byte[] buffer = new byte[0];
        File f = new File(file);
        if (f.exists()) {
            byte[] temp = new byte[1024];
            int bufferSize;
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
            try {
                while ((bufferSize = fis.read(temp)) != -1) {
                    bos.write(temp, 0, bufferSize);
                    bos.flush();
                }
            } finally {
                fis.close();
            }
            bos.close();
            buffer = bos.toByteArray();
        }
        return buffer;
    }
}
