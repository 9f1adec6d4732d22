/*
 * Shows a list of apps whose ids come from the launching intent or from saved state. onCreate
 * restores the ids and pushId, inflates the list layout into BaseActivity's content area,
 * registers with the shared InstalledAppManager, and requests the details. AppListLoadCallback
 * stores the result in apps and calls showApps. State changes reach onInfoChanged and are posted
 * to AppListHandler, so refreshItem runs on the handler's thread and redraws only a row that is on
 * screen. The listener is removed in onDestroy.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drararia.push.download.DownloadCallback;
import com.drararia.push.R;
import com.drararia.push.adapter.AppListAdapter;
import com.drararia.push.applist.InstalledAppManager;
import com.drararia.push.bean.AppInfo;

import java.util.List;

public class AppListActivity extends  BaseActivity implements DownloadCallback {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    InstalledAppManager dataLoader;
    AppListAdapter adapter;

    List<AppInfo> apps;
    /**
     * Holds the ids to request. While it is null there is nothing to load, and loadApps does
     * nothing.
     */
    private String appIds[];
    int pushId;

    private Handler handler;
    /**
     * Message code for a single-item refresh, handled by AppListHandler.
     */
    static final int MSG_SHOW_ITEM = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadApps, which reads appIds.
        restoreState(savedInstanceState);
        setContentLayout(R.layout.activity_applist);
        dataLoader = InstalledAppManager.getInstance(this);
        dataLoader.addListener(this);
        initViews();
        loadApps();
        handler = new AppListHandler(this);
    }

    private void restoreState(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            String[] appArray = savedInstanceState.getStringArray(KEY_APP_ARRAY);
            pushId = savedInstanceState.getInt(KEY_PUSH_ID);
            if (appArray != null && appArray.length > 0) {
                appIds = appArray;
            }
        }

        // The intent is read after the saved bundle, so a non-empty intent array replaces the
        // restored ids. pushId is always taken from the intent, defaulting to 0.
        Intent intent = getIntent();
        if (intent != null) {
            String[] appArray = intent.getStringArrayExtra(KEY_APP_ARRAY);
            if (appArray != null && appArray.length > 0) {
                appIds = appArray;
            }
            pushId = intent.getIntExtra(KEY_PUSH_ID, 0);
        }

        // With no ids from either source, the "no data" error is shown without retry.
        if (appIds == null) {
            showError(R.drawable.empt, "没有数据", false);
        }
    }

    //初始化控件
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        findViewById(R.id.bt_back).setOnClickListener(new FinishOnClickListener(this));

    }


    private void loadApps() {
        // Shows the loading view and requests details for all ids. Both outcomes of
        // AppListLoadCallback hide the loading view again.
        if (appIds != null) {
            setLoadingVisible(true);
            dataLoader.requestAppDetails(appIds, new AppListLoadCallback(this));
        }
    }

    final void showApps() {
        // A new adapter is built on each successful load, including a load started by a retry.
        adapter = new AppListAdapter(apps, this, displayOptions);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRetry() {
        // A retry from the error view repeats the request with the same ids.
        loadApps();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (appIds != null) {
            outState.putStringArray(KEY_APP_ARRAY, appIds);
        }
        // pushId is saved even when there are no ids.
        outState.putInt(KEY_PUSH_ID, pushId);
    }

    @Override
    public void onInfoChanged(AppInfo appInfo) {
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_ITEM, appInfo));
    }

    void refreshItem(AppInfo appInfo) {
        // indexOf finds the row by AppInfo.equals.
        int pos = apps.indexOf(appInfo);
        try {
            if (pos >= layoutManager.findFirstVisibleItemPosition() && pos <= layoutManager.findLastVisibleItemPosition()) {
                // RecyclerView children start at the first visible row. With rows 5 to 9 visible
                // and pos 7, the row is child 2.
                int index = pos - layoutManager.findFirstVisibleItemPosition();
                View v = recyclerView.getChildAt(index);
                // A holder is wrapped around the existing row view, so updateState changes just
                // that row without rebinding the adapter.
                AppListAdapter.MyViewHolder holder = new AppListAdapter.MyViewHolder(v);
                adapter.updateState(appInfo, holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.removeListener(this);
        }
    }

}
