package com.renvozo.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAlbumCommandTest {

    /**
     * openAlbum: the page asks for a picture 32 px wide; the album chooser is started for result
     * 681; the picked picture comes back through the web view, is scaled and handed to the page
     * as _getCameraData_ and as the handler's answer.
     */
    @Test
    public void pickedPictureIsScaledAndHandedToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewBridgeTest.RecordingWebView webView = new CommonWebViewBridgeTest.RecordingWebView(activity);
        webView.setMTCommandScriptListener(new CommonWebViewBridgeTest.Host());
        ShadowWebView page = shadowOf(webView.getView());

        page.getWebViewClient().shouldOverrideUrlLoading(webView.getView(), "mtcommand://openAlbum?handler=4");
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(
                JSONObject.quote(new JSONObject().put("width", 32).put("height", 0).toString()));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(681, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        webView.a(681, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        String answer = "javascript:MTJs.postMessage({handler: \"4\", data: [{width:32,height:24,img:'"
                + picture.getPath() + "_32x24'}]});";
        long deadline = System.currentTimeMillis() + 10000;
        while (!answer.equals(webView.last()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answer, webView.last());
        String event = webView.loaded.get(webView.loaded.size() - 2);
        assertTrue(event, event.startsWith("javascript:MTJs.dispatchEvent('_getCameraData_',[{width:32,height:24"));
        assertTrue("the scaled copy is saved beside the picture", new File(picture.getPath() + "_32x24").length() > 0);
    }
}
