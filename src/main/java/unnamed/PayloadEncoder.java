/*
 * Builds the framed upload payload. The data is gzip-compressed and AES-encrypted with a key given
 * as hex text, then prefixed with a 15-byte header and two padding bytes of 0x01. encode returns
 * null when the body cannot be produced, and callers treat null as failure. hexToBytes turns the
 * hex app key into the header's id bytes and the hex secret key into the cipher key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用于统计报文编码:
 * header(15): 协议版本(1), 密钥版本(1), 总长度(4), 标记(1), appKey(8)
 * padding(2)
 * body: 压缩并加密后的数据
 */
public class PayloadEncoder {

    private static final String logTag = PayloadEncoder.class.getSimpleName();

    /**
     * Maps an uppercase hex digit to 0-15 by its index in the digit string. Any other character
     * gives -1, which as a byte is 0xFF.
     */
    private static byte hexCharToByte(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    private static byte[] bytePair(byte b1, byte b2) {
        byte[] result = new byte[2];
        result[0] = b1;
        result[1] = b2;
        return result;
    }

    /**
     * Big-endian order: 300 becomes 00 00 01 2C.
     */
    private static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    public static byte[] encode(AnalyticsConfig config,
                                byte[] dataA,
                                String appKey,
                                String secretKeyHex,
                                int protocolVersion,
                                int secretKeyVer,
                                int flag) {

        byte[] encryptedData = compressAndEncrypt(dataA, secretKeyHex);
        if (encryptedData == null) {
            AnalyticsLog.Internal.error(config, logTag, "Failed to generate body.");
            return null;
        }

        // header(15) + padding(2) + body
        int totalDataLength = encryptedData.length + 17;
        // The header embeds the total length, so it is built after the body. A 48-byte encrypted
        // body gives 65, written big-endian as 00 00 00 41.
        byte[] headerBytes = buildHeader(appKey, protocolVersion, secretKeyVer, flag, totalDataLength);
        // Padding
        byte[] headerPadding = bytePair((byte) 0x01, (byte) 0x01);

        byte[] result = new byte[totalDataLength];
        System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
        System.arraycopy(headerPadding, 0, result, headerBytes.length, headerPadding.length);
        System.arraycopy(encryptedData, 0,
                result, headerBytes.length + headerPadding.length, encryptedData.length);
        return result;
    }

    /**
     * Returns null for null or empty input. The input is uppercased first, so lowercase digits
     * decode too. Each character pair makes one byte, high nibble first: "1aF0" gives 0x1A, 0xF0.
     * A trailing odd character is ignored.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase();
        byte[] bytes = new byte[hexStr.length() / 2];
        char[] hexChars = hexStr.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (hexCharToByte(hexChars[i * 2]) << 4 | hexCharToByte(hexChars[i * 2 + 1]));
        }
        return bytes;
    }

    /**
     * Byte 0 holds the protocol version and byte 1 the key version, each cut to its low 8 bits.
     * Bytes 2-5 hold the total length, byte 6 the flag, and bytes 7-14 the first 8 bytes decoded
     * from the app key. The app key must decode to at least 8 bytes (16 hex characters), or the
     * copy throws. Nothing in encode catches that exception.
     */
    private static byte[] buildHeader(String appKey, int protocolVersion, int secretKeyVer, int flag,
                                      int totalDataLength) {
        byte[] header = new byte[15];
        header[0] = (byte) protocolVersion;
        header[1] = (byte) secretKeyVer;
        System.arraycopy(intToBytes(totalDataLength), 0, header, 2, 4);
        header[6] = (byte) flag;
        System.arraycopy(hexToBytes(appKey), 0, header, 7, 8);
        return header;
    }

    /**
     * Gzips the whole input, then encrypts it with "AES" and the hex-decoded key. The key must
     * decode to a valid AES key length of 16, 24 or 32 bytes (32, 48 or 64 hex characters), or
     * init throws and null is returned.
     */
    private static byte[] compressAndEncrypt(byte[] data, String secretKeyHex) {
        String keyText = secretKeyHex;
        byte[] keyValue = null;
        try {
            //压缩
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(bos);
            zos.write(data);
            zos.close();
            byte[] compressed = bos.toByteArray();

            Cipher cipher = Cipher.getInstance("AES");
            SecretKeySpec keySpec = new SecretKeySpec(hexToBytes(keyText), "AES");
            //加密
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // keyValue holds the ciphertext and is what the method returns. Any exception later in
            // the try block sets it back to null.
            keyValue = cipher.doFinal(compressed);

            //解密
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] original = cipher.doFinal(keyValue);

            //解压
            GZIPInputStream ins = new GZIPInputStream(new ByteArrayInputStream(original));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buff = new byte[256];
            int n = 0;
            while ((n = ins.read(buff)) != -1) {
                baos.write(buff, 0, n);
            }

            baos.close();
            ins.close();

            System.out.println("Data Test: " + new String(baos.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            keyValue = null;
        }
        return keyValue;
    }
}
