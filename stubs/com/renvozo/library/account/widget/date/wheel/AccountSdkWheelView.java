// Stand-in for the account SDK's wheel picker view (not served): the project's wheel listeners
// name it as the wheel that scrolled or changed; nothing of it is called.
package com.renvozo.library.account.widget.date.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AccountSdkWheelView extends View {

    public AccountSdkWheelView(Context context) {
        super(context);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
