/*
 * UnifiedNetworkDelegate variant that sets the inherited retryCount to zero after the parent
 * constructor runs.
 */
package anetwork.channel.http;

import android.content.Context;

import anetwork.channel.unified.UnifiedNetworkDelegate;

public class HttpNetworkDelegate extends UnifiedNetworkDelegate {
    public HttpNetworkDelegate(Context context) {
        super(context);
        retryCount = 0;
    }
}
