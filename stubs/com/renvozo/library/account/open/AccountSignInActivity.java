// Stand-in for the maker's account SDK sign-in screen (not served): the user names the account to
// sign in as. Posts the SDK's lifecycle (1 on create, 2 on destroy), login-success and finish
// events.
package com.renvozo.library.account.open;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountActivityFinishEvent;
import unnamed.AccountLifecycleEvent;

public class AccountSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint("Account name");
        name.setTag("account_name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setTag("account_sign_in");
        signIn.setOnClickListener(v -> {
            String account = name.getText().toString().trim();
            if (!TextUtils.isEmpty(account)) {
                MTAccount.signIn(account);
                finish();
            }
        });
        root.addView(name);
        root.addView(signIn);
        setContentView(root);
        EventBus.getDefault().post(new AccountLifecycleEvent(1, this));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new AccountLifecycleEvent(2, this));
        EventBus.getDefault().post(new AccountActivityFinishEvent());
        super.onDestroy();
    }
}
