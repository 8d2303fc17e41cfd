/*
 * Reports a completed safety verification from a web page by posting a SafetyVerifiedEvent with
 * the given type on the default EventBus, then finishing the activity. The type comes from a Model
 * via fetchParams when a handler exists, or from the type query parameter otherwise.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;
import unnamed.SafetyVerifiedEvent;
import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerified extends AccountJsFunction {
    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public boolean execute(Uri uri, final Activity activity, final CommonWebView commonWebView) {
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        if (script.hasHandler()) {
            script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                @Override
                protected void onModel(Model model) {
                    // With a null model, neither the event nor finish happens.
                    if (model != null) {
                        finishWithVerified(activity, model.type);
                    }
                }
            });
        } else {
            finishWithVerified(activity, getQueryParam(uri, "type"));
        }
        return true;
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    private void finishWithVerified(Activity activity, String type) {
        // The event is posted first, so it is still sent when the activity is null; finish follows
        // only for a non-null activity.
        EventBus.getDefault().post(new SafetyVerifiedEvent(type));
        if (activity != null) {
            activity.finish();
        }
    }

    public static class Model implements UnProguard {
        public String type;
    }
}
