/*
 * Sets up account login on a fresh launch and finishes when an ActionEvent of type 1 arrives on
 * EventBus; a recreated instance closes itself at once.
 */
package com.renvozo.uue.app.login.activity;

import android.os.Bundle;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoginManager2;
import unnamed.MtAccountHelper;
import unnamed.ActionEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With saved state the activity is being recreated by the system, so it finishes instead
        // of repeating the login reset and registration.
        if (savedInstanceState == null) {
            LoginManager2.getInstance().resetLoginState();

            // EventBus throws when an object registers twice, so the check guards repeat calls;
            // onDestroy undoes the registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // The helper gets the application context, not the activity, and registers with
            // EventBus before MTAccount.a is called.
            MtAccountHelper.getInstance().setContext(getApplicationContext());
            MtAccountHelper.getInstance().registerEventBus();
            MTAccount.a(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ActionEvent actionEvent) {
        // POSTING runs this on the thread that posted the event; types other than 1 are ignored.
        switch (actionEvent.getType()) {
            case 1:
                finish();
                break;
        }
    }
}
