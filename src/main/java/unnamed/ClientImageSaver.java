package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.webview.core.CommonWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The page's "save to client" (prompt "MTJs:saveToClient"): the image it hands over, as base64
 * (a data: URL or bare) or as an http(s) URL, is saved in the web view's save folder (the
 * WebH5Config's, else the public Pictures folder) and shown to the gallery.
 */
public class ClientImageSaver {

    public static void saveToClient(final String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        final File folder = saveFolder();
        if (image.startsWith("http://") || image.startsWith("https://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    save(download(image), folder);
                }
            }, "ClientImageSaver").start();
        } else {
            save(decodeBase64(image), folder);
        }
    }

    static File saveFolder() {
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null && !TextUtils.isEmpty(config.getSavePath())) {
            return new File(config.getSavePath());
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * @return the saved file, or null when the data was no image or could not be written
     */
    static File save(byte[] bytes, File folder) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Context context = CommonWebView.getApplication();
        if (context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file;
    }

    static byte[] decodeBase64(String image) {
        String data = image;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
