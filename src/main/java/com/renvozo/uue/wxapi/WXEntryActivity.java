/*
 * Subclasses the base entry activity and overrides its request and response hooks with empty
 * bodies.
 */
package com.renvozo.uue.wxapi;

import com.renvozo.libmtsns.Weixin.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends WXBaseEntryActivity {

    @Override
    protected void handleRequest(BaseReq baseReq) {
    }

    @Override
    protected void handleResponse(BaseResp baseResp) {
    }
}
