package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.renvozo.uue.R;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InnerBrowserFragmentTest {

    /**
     * The in-app browser as BrowserActivity hosts it: it loads the page, a failed page hides the
     * web view and reports the error (BrowserActivity then shows its retry view), the next
     * finished page shows it again with its title, and a retry without network reports the error
     * again instead of loading.
     */
    @Test
    public void browserLoadsThePageAndReportsErrorsAndRetries() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container_fl);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();

        InnerBrowserFragment fragment = InnerBrowserFragment.newInstance("https://h5.example/about.html");
        InnerBrowserFragment.Config config = new InnerBrowserFragment.Config();
        config.setRightVisible(false);
        config.setCacheMode(-1);
        config.setCallback(new InnerBrowserFragment.Callback() {
            @Override public void onPageStarted(String url, Bitmap favicon) { events.add("started " + url); }
            @Override public void onPageFinished(String url) { events.add("finished " + url); }
            @Override public void onTitleChanged(String title) { events.add("title " + title); }
            @Override public void onError(int errorCode, String description, String failingUrl) {
                events.add("error " + errorCode + " " + failingUrl);
            }
        });
        fragment.setConfig(config);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container_fl, fragment).commitNow();

        CommonWebView webView = fragment.getWebView();
        ShadowWebView page = shadowOf(webView.getView());
        assertEquals("https://h5.example/about.html", page.getLastLoadedUrl());

        page.getWebViewClient().onReceivedError(webView.getView(), WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
                "https://h5.example/about.html");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("error " + WebViewClient.ERROR_CONNECT + " https://h5.example/about.html", events.get(events.size() - 1));

        page.getWebChromeClient().onReceivedTitle(webView.getView(), "About");
        page.getWebViewClient().onPageFinished(webView.getView(), "https://h5.example/about.html");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(events.toString(), events.contains("title About"));
        assertEquals("finished https://h5.example/about.html", events.get(events.size() - 1));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.reload();
        assertEquals("error " + WebViewClient.ERROR_HOST_LOOKUP + " " + webView.getUrl(), events.get(events.size() - 1));
    }
}
