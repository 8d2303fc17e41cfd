/*
 * Reports a wheel view's value change with its old and new values.
 */
package unnamed;

import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;

public interface WheelValueListener {
    void onValueChanged(AccountSdkWheelView wheel, int oldValue, int newValue);
}
