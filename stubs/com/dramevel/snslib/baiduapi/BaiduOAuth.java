/* Stand-in for the Baidu OAuth client's BaiduOAuth (not served): the sign-in answer's listener. */
package com.dramevel.snslib.baiduapi;

import android.os.Bundle;

public class BaiduOAuth {
    public interface AuthorizeListener {
        void onLoginSuccess(Bundle values);

        void onError(BaiduError error);

        void onFailure(BaiduAuthError error);

        void onCancel();
    }
}
