// Stand-in for the maker's share library (libmtsns): the base of WeChat's callback activity. It
// hands the intent WeChat starts it with to the OpenSDK, which calls back handleRequest or
// handleResponse, then finishes.
package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        handleRequest(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        handleResponse(baseResp);
    }

    protected abstract void handleRequest(BaseReq baseReq);

    protected abstract void handleResponse(BaseResp baseResp);
}
