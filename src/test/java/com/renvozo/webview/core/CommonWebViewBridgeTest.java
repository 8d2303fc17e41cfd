package com.renvozo.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.renvozo.library.application.BaseApplication;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BridgeListener;
import unnamed.CommonWebViewListener;
import unnamed.RequestOptions;
import unnamed.WebFlags;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewBridgeTest {

    /** The web view as a page sees it: every URL it loads is kept. */
    static class RecordingWebView extends CommonWebView {
        final List<String> loaded = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }

        String last() {
            return loaded.isEmpty() ? null : loaded.get(loaded.size() - 1);
        }
    }

    /** The host's side of the bridge, recording what the scripts asked. */
    static class Host implements BridgeListener, CommonWebViewListener {
        final List<String> calls = new ArrayList<>();
        String response;

        @Override public boolean interceptAlbum(Context context, String data) { return false; }
        @Override public boolean interceptCamera(Context context, String data) { return false; }
        @Override public void openPage(Context context, boolean isLocal, String url, String data, WebFlags flags) {
            calls.add("openPage " + url);
        }
        @Override public void setLoading(Context context, boolean loading) { }
        @Override public String getRequest(Context context, String url, HashMap<String, String> headers, RequestOptions options) {
            calls.add("get " + url);
            return response;
        }
        @Override public String postRequest(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers, RequestOptions options) {
            calls.add("post " + url + " " + params);
            return response;
        }
        @Override public void showError(Context context, WebView webView, String url) { calls.add("error " + url); }
        @Override public void share(Context context, String imageUrl, String title, String content, String link, ShareListener listener) {
            calls.add("share " + title + " " + link);
        }
        @Override public void onSimpleRequest(Context context, String first, String second, LoadListener listener) { }
        @Override public void onPermissionRequest(Context context, String first, String second, int value, ShareListener listener) { }
        @Override public void onLoadRequest(Context context, String first, HashMap<String, String> params) { }
        @Override public void onProgress(Context context, boolean flag) { }

        @Override public boolean onWebViewReady(CommonWebView webView) { return false; }
        @Override public boolean onDownloadStart(String url, String ua, String cd, String mime, long length) { return false; }
        @Override public boolean onOpenUri(CommonWebView webView, Uri uri) { return false; }
        @Override public boolean onOpenExternalUri(CommonWebView webView, Uri uri) { return false; }
        @Override public void onPageStarted(WebView webView, String url, Bitmap favicon) { }
        @Override public void onPageFinished(WebView webView, String url) { calls.add("finished " + url); }
        @Override public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) { }
    }

    private Activity activity;
    private RecordingWebView webView;
    private ShadowWebView page;
    private Host host;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as SdkInitializer starts the web view library
        CommonWebView.setSoftId(44);
        CommonWebView.b(activity.getApplication());
        BaseApplication.a(activity.getApplication());
        webView = new RecordingWebView(activity);
        host = new Host();
        webView.setCommonWebViewListener(host);
        webView.setMTCommandScriptListener(host);
        page = shadowOf(webView.getView());
    }

    /** The page's MTJs.getParams(handler) answer, as the web view hands it back (a JSON string). */
    private void answerParams(String handler, JSONObject params) {
        assertEquals("MTJs.getParams(\"" + handler + "\")", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(params.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedPageGetsTheBridgeAndItsInitEventAndResumeIsTold() {
        page.getWebViewClient().onPageFinished(webView.getView(), "https://h5.example/index.html");

        assertEquals(2, webView.loaded.size());
        assertTrue(webView.loaded.get(0).startsWith("javascript:!function(a,b){"));
        assertTrue(webView.loaded.get(0).contains("a.MTJs=L"));
        String init = webView.loaded.get(1);
        assertTrue(init, init.startsWith("javascript:MTJs.dispatchEvent('_init_', {width:"));
        assertTrue(init, init.contains("softid:44"));
        assertTrue(host.calls.contains("finished https://h5.example/index.html"));

        webView.onResume();
        assertEquals("javascript:MTJs.dispatchEvent('_onResume_');", webView.last());
    }

    @Test
    public void commandUrlRunsItsScriptAndTheHandlerIsAnswered() throws Exception {
        boolean handled = page.getWebViewClient().shouldOverrideUrlLoading(webView.getView(),
                "mtcommand://openWebview?handler=3");
        assertTrue("a command URL is not loaded as a page", handled);

        answerParams("3", new JSONObject().put("url", "https://h5.example/next.html").put("type", 1));

        assertTrue(host.calls.toString(), host.calls.contains("openPage https://h5.example/next.html"));
        assertEquals("javascript:MTJs.postMessage({handler: \"3\"});", webView.last());
    }

    @Test
    public void getProxyCommandAnswersTheHandlerWithTheHostsResponse() throws Exception {
        host.response = "{\"code\":0,\"data\":{\"name\":\"uue\"}}";
        page.getWebViewClient().shouldOverrideUrlLoading(webView.getView(), "mtcommand://getproxy?handler=5");
        answerParams("5", new JSONObject().put("url", "https://api.example/v1/user.json")
                .put("data", new JSONObject().put("id", "7").toString()));

        String answer = "javascript:MTJs.postMessage({handler: 5, data: " + host.response + "});";
        long deadline = System.currentTimeMillis() + 5000;
        while (!answer.equals(webView.last()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answer, webView.last());
        assertEquals("get https://api.example/v1/user.json?id=7", host.calls.get(host.calls.size() - 1));
    }

    @Test
    public void failedProxyRequestAnswersCode110() throws Exception {
        host.response = null;
        page.getWebViewClient().shouldOverrideUrlLoading(webView.getView(), "mtcommand://postproxy?handler=6");
        answerParams("6", new JSONObject().put("url", "https://api.example/v1/save.json"));

        String answer = "javascript:MTJs.postMessage({handler: \"6\", data: { code:110}});";
        long deadline = System.currentTimeMillis() + 5000;
        while (!answer.equals(webView.last()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answer, webView.last());
    }

    @Test
    public void unknownCommandIsNotLoadedAndRunsNothing() {
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView.getView(), "mtcommand://noSuchCommand?handler=1"));
        assertEquals(null, page.getLastEvaluatedJavascript());
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(webView.getView(), "https://h5.example/other.html"));
    }

    private static JsPromptResult promptResult(final boolean[] confirmed) {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = true;
            }
        });
    }

    @Test
    public void promptSaveToClientSavesThePagesImage() throws Exception {
        File folder = new File(activity.getCacheDir(), "saved");
        CommonWebView.getWebH5Config().setSavePath(folder.getPath());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String dataUrl = "data:image/png;base64," + android.util.Base64.encodeToString(png, android.util.Base64.NO_WRAP);
        JsPromptResult result = promptResult(new boolean[1]);

        boolean handled = page.getWebChromeClient().onJsPrompt(webView.getView(), "https://h5.example/",
                "MTJs:saveToClient", dataUrl, result);

        assertTrue(handled);
        assertTrue("the prompt is closed without a dialog", shadowOf(result).wasCancelled());
        File[] files = folder.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertEquals(new String(png, "ISO-8859-1"), new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1"));
    }

    @Test
    public void promptWithACommandUrlRunsTheCommandAndOtherPromptsAreLeftToTheDialog() throws Exception {
        boolean handled = page.getWebChromeClient().onJsPrompt(webView.getView(), "https://h5.example/",
                "mtcommand://sharePageInfo?handler=2", "", promptResult(new boolean[1]));
        assertTrue(handled);
        answerParams("2", new JSONObject().put("title", "Hello").put("link", "https://h5.example/s"));
        assertTrue(host.calls.toString(), host.calls.contains("share Hello https://h5.example/s"));

        assertFalse(page.getWebChromeClient().onJsPrompt(webView.getView(), "https://h5.example/",
                "Your name?", "", promptResult(new boolean[1])));
    }
}
