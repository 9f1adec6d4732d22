/* Stand-in for the WeChat open SDK's BaseReq (not served): a request sent to WeChat. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    /** Writes the request into the bundle handed to the WeChat app. */
    public void toBundle(Bundle bundle) {
        // Only the transaction is written, under a plain key; the WeChat SDK also writes the
        // command type.
        bundle.putString("transaction", transaction);
    }
}
