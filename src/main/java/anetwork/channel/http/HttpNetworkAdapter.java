/*
 * Builds a NetworkProxy for a context, always passing 0 as the second constructor argument.
 */
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.aidl.adapter.NetworkProxy;

public class HttpNetworkAdapter extends NetworkProxy {
    protected static final String LOG_TAG = "anet.HttpNetwork";

    public HttpNetworkAdapter(Context context) {
        super(context, 0);
    }
}
