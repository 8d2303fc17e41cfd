/*
 * Wraps an inflated error layout whose retry text forwards debounced clicks to an optional
 * listener; show and hide switch the root between VISIBLE and GONE.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;

public class NetworkErrorView {
    private View rootView;
    private TextView retryText;

    private OnRetryListener retryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public NetworkErrorView(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the caller must add getView() to a layout for it to
        // appear.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_network_error_view, null);

        retryText = (TextView) rootView.findViewById(R.id.common_network_error_retry_tv);
        retryText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is read at click time, so it may be set after construction or
                // cleared with null.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public View getView() {
        return rootView;
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
