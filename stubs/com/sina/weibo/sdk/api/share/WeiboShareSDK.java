/*
 * Stand-in for the Sina Weibo SDK's WeiboShareSDK and share client (not served). A share goes to
 * the Weibo app (package com.sina.weibo) as an intent carrying the post; without Weibo the
 * listener gets "Weibo not installed".
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return installed();
            }

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                // Without the Weibo app this stub fails through the listener, while the Weibo
                // SDK's five-argument sendRequest falls back to a web share page that uses the
                // AuthInfo and token.
                if (!installed()) {
                    listener.onWeiboException(new WeiboException("Weibo not installed"));
                    return false;
                }
                WeiboMultiMessage message = request.multiMessage;
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                        .putExtra("appKey", appKey).putExtra("token", token)
                        .putExtra("transaction", request.transaction);
                if (message.textObject != null) {
                    intent.putExtra("text", message.textObject.text);
                }
                if (message.imageObject != null) {
                    intent.putExtra("image", message.imageObject.imageData);
                }
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
