/*
 * Shares a link to QQ or Qzone through the Tencent SDK. setup needs a QQShareParams, and the app
 * key and activity must already be set. It creates the Tencent instance and packs the params into
 * a Bundle whose layout depends on the scene. It then posts a task to the SDK's main-thread
 * handler, so the share call itself runs after setup returns.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareHandler extends ShareHandler {

    /**
     * Public so that QQShareTask and QzoneShareTask can read it when they run; each setup call
     * replaces it.
     */
    public Tencent tencent;

    private QQShareParams params;

    @Override
    public void setup(ShareParams params) {
        super.setup(params);
        // The cast throws ClassCastException if a different ShareParams subclass is passed.
        this.params = (QQShareParams) params;

        this.tencent = Tencent.createInstance(this.getAppKey(),this.getActivity());

        // Only QQ takes the friend path; QQ_ZONE and a null scene both go to Qzone.
        if (this.params.getScene() == QQScene.QQ) {
            shareNewsToQQ();
        } else {
            shareNewsToQzone();
        }

    }

    private void shareNewsToQQ() {
        Bundle bundle = new Bundle();
        bundle.putString("title", this.params.getTitle());
        bundle.putString("targetUrl", this.params.getTargetUrl());
        // The summary key is filled from the content field; the summary field is not read here.
        bundle.putString("summary", this.params.getContent());
        bundle.putString("imageUrl", this.params.getImageUrl());
        bundle.putInt("req_type", 1);
        bundle.putInt("cflag", 0);

        postQQShare(bundle);
    }

    private void shareNewsToQzone(){
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", this.params.getTitle());
        bundle.putString("summary", this.params.getContent());
        bundle.putString("targetUrl", this.params.getTargetUrl());
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Qzone takes a list of image URLs, and this list always holds exactly the one imageUrl.
        imageUrls.add(this.params.getImageUrl() );

        bundle.putStringArrayList("imageUrl", imageUrls);

        postQzoneShare(bundle);
    }

    private void postQQShare(final Bundle bundle) {
        ThreadManager.getMainHandler().post(new QQShareTask(this,bundle));
    }

    private void postQzoneShare(final Bundle bundle) {
        ThreadManager.getMainHandler().post(new QzoneShareTask(this,bundle));
    }

}
