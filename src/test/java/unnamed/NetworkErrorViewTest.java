package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.uue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorViewTest {

    /** The browser's error placeholder: shown on a failed page, its retry button reloads. */
    @Test
    public void retryButtonCallsTheRetryListenerOncePerDebouncedClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final int[] retries = {0};

        NetworkErrorView placeholderView = new NetworkErrorView(activity);
        placeholderView.setRetryListener(new NetworkErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        });
        container.addView(placeholderView.getView());
        placeholderView.show();

        View retry = placeholderView.getView().findViewById(R.id.common_network_error_retry_tv);
        assertEquals(View.VISIBLE, placeholderView.getView().getVisibility());
        retry.performClick();
        retry.performClick();
        assertEquals("a second tap within 500 ms is dropped", 1, retries[0]);

        Thread.sleep(550);
        retry.performClick();
        assertEquals(2, retries[0]);

        placeholderView.hide();
        assertEquals(View.GONE, placeholderView.getView().getVisibility());
    }
}
