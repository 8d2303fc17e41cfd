/*
 * No-op GuideListener, so callers override only the callbacks they need.
 */
package unnamed;

import android.view.View;

public class GuideListenerAdapter implements GuideListener {

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onTargetClick(View view) {

    }
}
