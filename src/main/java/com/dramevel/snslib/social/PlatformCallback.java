/*
 * Three hooks a platform handler receives: selection, auth completion and a boolean query.
 */
package com.dramevel.snslib.social;

public interface PlatformCallback {
    void onPlatformSelected(AuthListener listener);

    void onAuthFinished(AuthStateListener callback);

    void onBooleanResult(BooleanCallback callback);
}
