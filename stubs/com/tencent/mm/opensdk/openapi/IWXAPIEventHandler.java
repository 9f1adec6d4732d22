/* Stand-in for the WeChat open SDK's IWXAPIEventHandler (not served): gets WeChat's answers. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    /**
     * Only onResp; the WeChat SDK's handler also has onReq for requests from WeChat.
     */
    void onResp(BaseResp resp);
}
