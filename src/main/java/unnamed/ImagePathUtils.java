/*
 * Builds target file paths for images. Camera images go to the save folder from the web view's H5
 * config, or to the public DCIM/Camera folder when none is set; web-view images go under the app
 * cache. Each builder creates the folder if it is missing and returns a .jpg path, but does not
 * create the file itself.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 建立存储图片的文件路径
 */
public class ImagePathUtils {

    /**
     * 默认指向系统的Camera文件夹中
     */
    public static String newCameraFilePath() {
        String path;
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null && !TextUtils.isEmpty(config.getSavePath())) {
            // 指定存储目录
            path = config.getSavePath();
        } else {
            // 默认存储到系统Camera文件夹
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .toString() + File.separator + "Camera";
        }
        if (!FileUtils.fileExists(path)) {
            FileUtils.makeDirs(path);
        }
        // Names have one-second resolution in the form MT_yyyyMMdd_HHmmss.jpg, so two calls within
        // the same second return the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = format.format(new Date());
        return path + File.separator + "MT_" + timeStamp + ".jpg";
    }

    /**
     * 生成基于某文件的照片名称
     */
    public static String newCameraFilePathNamed(String filePath) {
        String path;
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config != null && !TextUtils.isEmpty(config.getSavePath())) {
            // 指定存储目录
            path = config.getSavePath();
        } else {
            // 默认存储到系统Camera文件夹
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .toString() + File.separator + "Camera";
        }
        if (!FileUtils.fileExists(path)) {
            FileUtils.makeDirs(path);
        }
        // Unlike the timestamped variant, the same source path always maps to the same name, so
        // repeated calls for one file return one output path.
        String timeStamp = hashToBase36(filePath);
        return path + File.separator + "MT_" + timeStamp + ".jpg";
    }

    /**
     * 新建加载Web页面使用的图片
     */
    public static String newWebViewImagePath() {
        String path = StorageUtils.getCacheDir(BaseApplication.a()) + File.separator + "WebView";
        if (!FileUtils.fileExists(path)) {
            FileUtils.makeDirs(path);
        }
        // A millisecond timestamp keeps names apart unless two calls land in the same millisecond.
        return path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }


    /**
     * 由字符串的MD5生成36进制名称
     */
    static String hashToBase36(String fileId) {
        byte[] digest = md5(fileId.getBytes());
        // The 16-byte digest is read as a signed two's-complement number and abs() drops the sign,
        // so the result uses only digits and lowercase letters with no leading minus.
        BigInteger bi = new BigInteger(digest);
        return bi.abs().toString(36);
    }

    private static byte[] md5(byte[] bytes) {
        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            digest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }


}
