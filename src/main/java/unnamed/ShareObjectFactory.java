package unnamed;

import android.graphics.Bitmap;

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
        textObject.g = text;
        return textObject;
    }

    public static ImageObject createImageObjectFromPath(String path) {
        var imageObject = new ImageObject();
        imageObject.h = path;
        return imageObject;
    }

    public static ImageObject createImageObjectFromBitmap(Bitmap bitmap) {
        var imageObject = new ImageObject();
        imageObject.b(bitmap);
        return imageObject;
    }

    /**
     * A null title or summary becomes an empty string, so d and e are never null on objects built
     * here. A fresh id from MediaIdGenerator goes into c on each call, so two calls with equal
     * arguments still give different objects.
     */
    public static WebpageObject createWebpageObject(String title, String summary, String url, Bitmap image) {
        var webpageObject = new WebpageObject();
        webpageObject.c = MediaIdGenerator.generateId();
        webpageObject.a(image);
        webpageObject.a = url;
        if (title != null) {
            webpageObject.d = title;
        } else {
            webpageObject.d = "";
        }
        if (summary != null) {
            webpageObject.e = summary;
        } else {
            webpageObject.e = "";
        }
        return webpageObject;
    }

    public static MusicObject createMusicObject(String actionUrl, String targetUrl, int duration, Bitmap image, String title, String summary) {
        var musicObject = new MusicObject();
        musicObject.c = MediaIdGenerator.generateId();
        musicObject.a(image);
        musicObject.a = actionUrl;
        musicObject.i = targetUrl;
        // targetUrl is written to both i and j, while actionUrl goes only to a.
        musicObject.j = targetUrl;
        musicObject.k = duration;
        if (title != null) {
            musicObject.d = title;
        } else {
            musicObject.d = "";
        }
        if (summary != null) {
            musicObject.e = summary;
        } else {
            musicObject.e = "";
        }
        return musicObject;
    }
}
