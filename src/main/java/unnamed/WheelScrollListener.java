/*
 * Callbacks for the start and end of a wheel view's scroll.
 */
package unnamed;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public interface WheelScrollListener {
    void onScrollEnd(AccountSdkWheelView wheel);

    void onScrollStart(AccountSdkWheelView wheel);
}
