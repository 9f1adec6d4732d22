/*
 * Clears the browser view's history via its history manager, reaching the activity through the
 * given ClearHistoryListener.
 */
package com.drararia.browser;

/**
 * 清除历史Runnable类
 */
class ClearHistoryRunnable implements Runnable {

    final ClearHistoryListener listener;

    ClearHistoryRunnable(ClearHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.browserView.getHistoryManager().clearHistory();
    }
}
