package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

/**
 * Helpers for building share message payloads
 */
public class ShareObjectFactory {
    public static TextObject createTextObject(String text) {
        var textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    public static ImageObject createImageObjectFromPath(String path) {
        var imageObject = new ImageObject();
        imageObject.imagePath = path;
        return imageObject;
    }

    public static ImageObject createImageObjectFromBitmap(Bitmap bitmap) {
        var imageObject = new ImageObject();
        imageObject.setImageData(bitmap);
        return imageObject;
    }

    /**
     * A null title or summary becomes an empty string, so title and description are never null
     * on objects built here. A fresh id from MediaIdGenerator goes into identify on each call, so
     * two calls with equal arguments still give different objects.
     */
    public static WebpageObject createWebpageObject(String title, String summary, String url, Bitmap image) {
        var webpageObject = new WebpageObject();
        webpageObject.identify = MediaIdGenerator.generateId();
        webpageObject.thumbData = toThumbData(image);
        webpageObject.actionUrl = url;
        if (title != null) {
            webpageObject.title = title;
        } else {
            webpageObject.title = "";
        }
        if (summary != null) {
            webpageObject.description = summary;
        } else {
            webpageObject.description = "";
        }
        return webpageObject;
    }

    public static MusicObject createMusicObject(String actionUrl, String targetUrl, int duration, Bitmap image, String title, String summary) {
        var musicObject = new MusicObject();
        musicObject.identify = MediaIdGenerator.generateId();
        musicObject.thumbData = toThumbData(image);
        musicObject.actionUrl = actionUrl;
        musicObject.dataUrl = targetUrl;
        // targetUrl is written to both dataUrl and dataHdUrl, while actionUrl goes only to actionUrl.
        musicObject.dataHdUrl = targetUrl;
        musicObject.duration = duration;
        if (title != null) {
            musicObject.title = title;
        } else {
            musicObject.title = "";
        }
        if (summary != null) {
            musicObject.description = summary;
        } else {
            musicObject.description = "";
        }
        return musicObject;
    }

    /** The thumbnail as JPEG bytes, as the SDK's setThumbImage made them; null for no bitmap. */
    private static byte[] toThumbData(Bitmap image) {
        if (image == null) {
            return null;
        }
        var out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
