/*
 * Makes whichever view was clicked INVISIBLE, so it stops drawing but keeps its layout space.
 */
package com.drararia.browser;

import android.view.View;

/**
 * 点击后隐藏被点击View的监听内部类
 */
class HideOnClickListener implements View.OnClickListener {

    final BrowerseActivity activity;

    HideOnClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
