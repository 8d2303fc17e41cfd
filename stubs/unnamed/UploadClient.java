// Stand-in for the maker's analytics SDK upload client (not served): a plain HTTP POST of the
// bytes.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class UploadClient {

    public interface UploadListener {
        void onPrepare();

        void onStart();

        void onResponse(int code, String message, int extra);

        void onError(int code, String message, int extra);

        void onFinish();
    }

    public static class UploadResponse {
        private final int code;
        private final byte[] body;

        UploadResponse(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public byte[] getBody() {
            return body;
        }
    }

    public UploadResponse request(String url, byte[] data) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new UploadResponse(code, body.toByteArray());
        } catch (IOException e) {
            return new UploadResponse(0, null);
        }
    }

    public void upload(String url, byte[] data, UploadListener listener) {
        listener.onPrepare();
        listener.onStart();
        long start = System.currentTimeMillis();
        UploadResponse response = request(url, data);
        int spent = (int) (System.currentTimeMillis() - start);
        if (response.getBody() == null) {
            listener.onError(response.getCode(), "network error", spent);
        } else {
            listener.onResponse(response.getCode(), new String(response.getBody(), StandardCharsets.UTF_8), spent);
        }
        listener.onFinish();
    }
}
